package com.alderen.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * A JVM of its own, so ProfileStore reads the saved profile as at the game's start.
 */
class RememberProfileTest extends GameTest {
    @Test
    void savedProfileIsShownAtStart() throws IOException {
        write("config/otimizador-grafico.properties", "activeProfile=BALANCED\n");
        String screen = openProfiles();
        assertTrue(screen.contains("text \"Active profile: Balanced\""), screen);
        assertTrue(screen.contains("button [Balanced (current)]"), screen);
    }
}
