// Stand-in for Minecraft 1.20.1's client launcher with Forge, not the real one: it does Forge's part
// (each classpath root holding META-INF/mods.toml: its mods' English language file, @Mod class and
// client-side FORGE-bus subscribers) and the game's part (the options screen, driven by typed
// commands), and no more.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Main {
    private static final String MODS_TOML = "META-INF/mods.toml";

    private static Minecraft minecraft;

    private Main() {
    }

    /**
     * --gameDir DIR, --width W --height H (the GUI-scaled size), --mods id,id (other mods to count
     * as loaded); then one command a line: click LABEL, size W H, esc, quit.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("");
        int width = 427;
        int height = 240;
        List<String> mods = List.of();
        // Options are read in pairs and an unknown one throws, whereas Minecraft's own launcher
        // ignores options it does not recognise; a last option with no value gets an empty string.
        for (int index = 0; index < args.length; index += 2) {
            String value = index + 1 < args.length ? args[index + 1] : "";
            switch (args[index]) {
                case "--gameDir" -> gameDir = Path.of(value);
                case "--width" -> width = Integer.parseInt(value);
                case "--height" -> height = Integer.parseInt(value);
                case "--mods" -> mods = List.of(value.split(","));
                default -> throw new IllegalArgumentException("Unknown argument " + args[index]);
            }
        }
        start(gameDir, width, height, mods);
        System.out.println(describe());

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.strip().equals("quit"); line = input.readLine()) {
            System.out.println(command(line));
        }
    }

    /**
     * Loads the mods as Forge does and opens the options screen.
     */
    public static void start(Path gameDir, int width, int height, List<String> otherMods) throws Exception {
        FMLPaths.setGameDir(gameDir);
        ClassLoader loader = Main.class.getClassLoader();
        try (InputStream language = loader.getResourceAsStream("assets/minecraft/lang/en_us.json")) {
            Language.load(language);
        }

        Map<String, String> rootsByMod = new LinkedHashMap<>();
        for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
            String root = toml.toString().substring(0, toml.toString().length() - MODS_TOML.length());
            try (InputStream in = toml.openStream()) {
                modIds(new String(in.readAllBytes(), StandardCharsets.UTF_8)).forEach(id -> rootsByMod.put(id, root));
            }
        }
        Set<String> loaded = new LinkedHashSet<>(rootsByMod.keySet());
        loaded.addAll(otherMods);
        ModList.get().setLoaded(loaded);

        for (Map.Entry<String, String> mod : rootsByMod.entrySet()) {
            loadMod(mod.getKey(), URI.create(mod.getValue()), loader);
        }

        minecraft = new Minecraft(gameDir, width, height);
        minecraft.m_91152_(new OptionsScreen(null, minecraft.f_91066_));
    }

    private static List<String> modIds(String toml) {
        List<String> ids = new ArrayList<>();
        String table = "";
        for (String line : toml.split("\\R")) {
            line = line.strip();
            if (line.startsWith("[")) {
                table = line;
            } else if (table.equals("[[mods]]") && line.matches("modId\\s*=\\s*\"[^\"]+\".*")) {
                ids.add(line.replaceAll("modId\\s*=\\s*\"([^\"]+)\".*", "$1"));
            }
        }
        return ids;
    }

    private static void loadMod(String modId, URI root, ClassLoader loader) throws Exception {
        Path base = Path.of(root);
        Path language = base.resolve("assets/" + modId + "/lang/en_us.json");
        if (Files.isRegularFile(language)) {
            try (InputStream in = Files.newInputStream(language)) {
                Language.load(in);
            }
        }

        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (!name.contains("-")) {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }

        Class<?> modClass = classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("Mod " + modId + " has no @Mod class"));
        modClass.getDeclaredConstructor().newInstance();
        System.out.println("Loaded mod " + modId + ": " + modClass.getName());

        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Only FORGE-bus subscribers are registered. Forge also registers MOD-bus subscribers
            // on each mod's own event bus, which this launcher does not have.
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)
                    && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
    }

    /**
     * Runs one command and gives the screen it leaves, or says what was wrong with it.
     */
    public static String command(String line) {
        String[] words = line.strip().split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        Screen screen = minecraft.screen();
        switch (words[0]) {
            case "click" -> {
                Button button = screen == null ? null : screen.children().stream()
                        .filter(candidate -> candidate.getMessage().getString().equals(argument))
                        .findFirst().orElse(null);
                if (button == null) {
                    return "No button labelled \"" + argument + "\"";
                }
                button.onPress();
            }
            case "size" -> {
                String[] size = argument.split("\\s+");
                if (size.length != 2 || !size[0].matches("\\d+") || !size[1].matches("\\d+")) {
                    return "Usage: size <width> <height>";
                }
                minecraft.resize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            }
            case "esc" -> {
                if (screen != null) {
                    screen.m_7379_();
                }
            }
            default -> {
                return "Unknown command: " + line.strip();
            }
        }
        return describe();
    }

    /**
     * The current screen: its class, size, each text it draws and each button.
     */
    public static String describe() {
        Screen screen = minecraft.screen();
        if (screen == null) {
            return "== no screen";
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        return "== " + screen.getClass().getSimpleName() + " " + screen.f_96543_ + "x" + screen.f_96544_
                + System.lineSeparator() + String.join(System.lineSeparator(), graphics.drawn());
    }
}
