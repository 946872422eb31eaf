// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component, not the real class: only
// what the mod calls, resolving its text from the loaded language entries.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    /**
     * The text as shown: an unknown key shows as the key, as in the game.
     */
    String getString();

    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(() -> Language.format(key, args));
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
