// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.OptionsScreen, not the real
// class: its title, and none of the game's own option buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("options.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(this.lastScreen);
    }
}
