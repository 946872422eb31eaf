// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language, not the real class: the loaded
// language entries that components resolve against.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private Language() {
    }

    public static void load(InputStream json) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(
                new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
            ENTRIES.put(entry.getKey(), entry.getValue().getAsString());
        }
    }

    /**
     * The entry for the key, or the key itself when there is none; %s takes the arguments, which
     * are resolved themselves.
     */
    public static String format(String key, Object... args) {
        String template = ENTRIES.getOrDefault(key, key);
        Object[] resolved = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            resolved[index] = args[index] instanceof Component component ? component.getString() : args[index];
        }
        try {
            return String.format(template, resolved);
        } catch (IllegalFormatException error) {
            return template;
        }
    }
}
