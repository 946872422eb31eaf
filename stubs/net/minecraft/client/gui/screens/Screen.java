// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen, as Forge patches it, not
// the real class: only what the mod calls, and an init and widget list for the stand-in launcher.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    public int f_96543_;
    public int f_96544_;
    protected final Font f_96547_ = new Font();
    protected final Component f_96539_;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.m_232761_();
    }

    /**
     * Clears the widgets, calls m_7856_, then posts Forge's ScreenEvent.Init.Post.
     */
    protected void m_232761_() {
        this.widgets.clear();
        this.m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::m_142416_));
    }

    protected void m_7856_() {
    }

    protected <T extends Button> T m_142416_(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    public List<Button> children() {
        return this.widgets;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Button widget : this.widgets) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }
}
