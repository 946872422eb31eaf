// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft, not the game: no window or
// renderer, only the options, the current screen at a GUI size, and what the mod calls.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static Minecraft instance;

    public final Options f_91066_;
    private Screen screen;
    private int guiWidth;
    private int guiHeight;

    public Minecraft(Path gameDir, int guiWidth, int guiHeight) {
        instance = this;
        this.f_91066_ = new Options(gameDir.resolve("options.txt"));
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Screen screen() {
        return this.screen;
    }

    /**
     * Sets the screen and inits it at the GUI size; null closes it.
     */
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, this.guiWidth, this.guiHeight);
        }
    }

    /**
     * A new GUI size; the current screen is initialized again at it.
     */
    public void resize(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.m_91152_(this.screen);
    }

    public CompletableFuture<Void> m_91391_() {
        System.out.println("[stand-in] resource reload requested: no resource packs here, done at once");
        return CompletableFuture.completedFuture(null);
    }
}
