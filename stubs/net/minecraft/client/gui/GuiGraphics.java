// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics, not the real class: no
// renderer, it records each text and widget drawn with its position so a run can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public void m_280509_(int left, int top, int right, int bottom, int color) {
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        this.record("text \"" + text.getString() + "\" centred at " + centerX + "," + y);
    }

    public void m_280364_(Font font, FormattedCharSequence text, int centerX, int y, int color) {
        this.record("text \"" + text.text() + "\" centred at " + centerX + "," + y);
    }

    public void record(String line) {
        this.drawn.add(line);
    }

    public List<String> drawn() {
        return this.drawn;
    }
}
