// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button, not the real class:
// only what the mod calls, and a press and a render for the stand-in launcher.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Button(Builder builder) {
        this.message = builder.message;
        this.onPress = builder.onPress;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return this.message;
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.record("button [" + this.message.getString() + "] at " + this.x + "," + this.y
                + " size " + this.width + "x" + this.height);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * If m_252987_ is never called, the size stays 0x0 here, whereas the game's builder starts
         * at 150 by 20.
         */
        private int x;
        private int y;
        private int width;
        private int height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(this);
        }
    }
}
