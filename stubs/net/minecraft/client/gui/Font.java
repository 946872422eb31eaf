// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font, not the real class: a fixed 6 px a
// character, no glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHARACTER_WIDTH = 6;

    /**
     * Word-wraps the text to the width; a word longer than a line keeps a line of its own.
     */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        int perLine = Math.max(1, width / CHARACTER_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
