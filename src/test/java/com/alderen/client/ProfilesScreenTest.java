/*
 * Checks the profiles screen's stacked layout at narrow sizes: where the buttons start, when the
 * description shows, and that the status box stays below the last button.
 */
package com.alderen.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ProfilesScreenTest extends GameTest {
    @Test
    void stackedLayoutStartsHigherAndHidesTheDescriptionBelowHeight235() {
        openProfiles(400, 234);
        String shortScreen = apply("Visual");
        // Stacked buttons are 280 wide and centred, so (400 − 280) / 2 = 60. One more pixel of
        // height, 235, moves them from 58 to 68 and brings the description back.
        assertTrue(shortScreen.contains("button [Performance] at 60,58 size 280x20"), shortScreen);
        assertFalse(shortScreen.contains("Long distances"), shortScreen);

        String tallScreen = Main.command("size 400 235");
        assertTrue(tallScreen.contains("button [Performance] at 60,68 size 280x20"), tallScreen);
        assertTrue(tallScreen.contains("text \"Long distances, fancy graphics and clouds, all particles.\""), tallScreen);
    }

    @Test
    void statusBoxIsPushedBelowTheButtons() {
        String screen = openProfiles(400, 150);
        // The last button ends at 126, and the box starts 8 below it, its title 4 further down.
        assertTrue(screen.contains(" at 60,106 size 280x20"), screen);
        assertTrue(screen.contains("text \"Compatibility\" centred at 200,138"), screen);
    }
}
