/*
 * Adds a profiles button to each OptionsScreen on the client once Forge finishes that screen's
 * init. Pressing it hands a new ProfilesScreen, holding the options screen as its parent, to
 * Minecraft.m_91087_().m_91152_.
 */
package com.alderen.client;

import com.alderen.AldeRen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AldeRen.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onOptionsScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();

        // instanceof also lets subclasses of OptionsScreen through; any other screen is left
        // untouched.
        if (!(screen instanceof OptionsScreen)) {
            return;
        }

        // When f_96543_ is below 500 the button shrinks to the short label. For example, 480 gives
        // width 52 and the .short key, while 500 gives width 140 and the .full key.
        boolean compact = screen.f_96543_ < 500;
        int width = compact ? 52 : 140;
        String translationKey = compact
                ? "screen.alderen.open_profiles.short"
                : "screen.alderen.open_profiles.full";

        // The bounds 8 and f_96544_ - 28 keep the 20-high button near the lower-left corner
        // whatever the screen size.
        Button button = Button.m_253074_(Component.m_237115_(translationKey),
                        ignored -> Minecraft.m_91087_().m_91152_(new ProfilesScreen(screen)))
                .m_252987_(8, screen.f_96544_ - 28, width, 20)
                .m_253136_();

        event.addListener(button);
    }
}
