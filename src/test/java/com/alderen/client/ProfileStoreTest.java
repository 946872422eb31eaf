package com.alderen.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * A JVM of its own, so ProfileStore reads the saved profile as at the game's start.
 */
class ProfileStoreTest extends GameTest {
    @Test
    void wronglyCasedSavedNameGivesNoActiveProfile() throws IOException {
        write("config/otimizador-grafico.properties", "activeProfile=Balanced\n");
        String screen = openProfiles();
        assertTrue(screen.contains("text \"No active profile\""), screen);
        assertTrue(screen.contains("button [Balanced] at"), screen);
        assertTrue(screen.contains("text \"Apply a profile to also tune detected mods' configs.\""), screen);
    }
}
