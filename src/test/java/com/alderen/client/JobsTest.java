/*
 * Checks each job end to end through the game. A test writes any config files first, opens the
 * profiles screen with some mods counted as loaded and presses a profile. It then compares the
 * described screen, the rewritten files in the game directory or the mod's summary text.
 */
package com.alderen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/**
 * One test a job of ../shared/jobs.md, each through the stand-in game as the launcher joins it.
 */
class JobsTest extends GameTest {
    private static void assertShows(String screen, String... lines) {
        for (String line : lines) {
            // Each expected line only has to occur as a substring, so a button's label and
            // position can match without its size. The failure message is built only when the
            // check fails.
            assertTrue(screen.contains(line), () -> "missing " + line + " in\n" + screen);
        }
    }

    @Test
    void launcherLoadsTheModAndItsOptionsButton() {
        // START_SCREEN is the description taken right after start, before any test has resized or
        // changed the screen.
        assertShows(START_SCREEN, "== OptionsScreen 427x240", "button [Profiles] at 8,212 size 52x20");
    }

    @Test
    void optionsButtonFitsTheWidthAndOpensProfilesWithOptionsAsParent() {
        assertTrue(openProfiles(499, 240).startsWith("== ProfilesScreen 499x240"));
        assertShows(Main.command("esc"), "== OptionsScreen", "button [Profiles] at 8,212 size 52x20");

        assertFalse(openProfiles(500, 300).contains("[Graphics Profiles...]"), "only the options screen gets it");
        // Here and in the 240-high start screen the button sits 28 above the bottom edge: 240 − 28
        // = 212 and 300 − 28 = 272.
        assertShows(Main.command("esc"), "== OptionsScreen", "button [Graphics Profiles...] at 8,272 size 140x20");
    }

    @Test
    void profilesScreenShowsProfilesStatusAndGoesBack() {
        openProfiles();
        // Centred texts use half the width, 427 / 2 = 213 by integer division. The three buttons
        // step by 134, which is their width of 126 plus a gap of 8. With no other mods loaded, the
        // status reports none detected and no external config.
        assertShows(apply("Visual"),
                "text \"Graphics Profiles\" centred at 213,21",
                "text \"Active profile: Visual\" centred at 213,43",
                "button [Performance] at 16,76 size 126x22",
                "button [Balanced] at 150,76 size 126x22",
                "button [Visual (current)] at 284,76 size 126x22",
                "text \"Long distances, fancy graphics and clouds, all particles.\" centred at 213,105",
                "text \"Compatibility\" centred at 213,174",
                "text \"No known optimization mods detected.\" centred at 213,186",
                "text \"No external config found.\" centred at 213,195");
        assertTrue(Main.command("click Back").startsWith("== OptionsScreen"));
    }

    @Test
    void applyingAProfileSetsSavesAndReloads() throws IOException {
        openProfiles();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The game's reload request prints to System.out, so it is captured here; the finally
        // restores the console even if apply throws.
        System.setOut(new PrintStream(printed));
        String screen;
        try {
            screen = apply("Performance");
        } finally {
            System.setOut(console);
        }

        assertShows(printed.toString(), "resource reload requested");
        assertShows(screen, "button [Performance (current)]");
        // The exact list holds because Options writes these ten lines in a fixed order. The values
        // are the Performance profile's, changed from defaults such as renderDistance 12.
        assertEquals(List.of("renderDistance:6", "simulationDistance:5", "entityDistanceScaling:0.5",
                "graphicsMode:FAST", "renderClouds:OFF", "particles:MINIMAL", "ao:false", "entityShadows:false",
                "mipmapLevels:0", "biomeBlendRadius:0"), lines("options.txt"));
        // The profile is saved by its upper-case name; ProfileStoreTest shows that a differently
        // cased saved name gives no active profile.
        assertShows(read("config/otimizador-grafico.properties"), "activeProfile=PERFORMANCE");
    }

    @Test
    void compatibilityStatusPutsWarningsBeforeTheDetectedMods() {
        // With five mods counted as loaded, both warnings come first. The detected line then names
        // three mods, not in the order given here, and folds the remaining two into +2.
        openProfiles("saturn", "immediatelyfast", "optifine", "embeddium", "modernfix");
        assertEquals(List.of("Warning: more than one renderer mod is loaded.",
                        "Warning: OptiFine with ImmediatelyFast; ImmediatelyFast is left alone.",
                        "Detected: Embeddium, OptiFine, ModernFix +2"),
                OptimizationModSupport.getStatusLines().stream().map(Component::getString).toList());
    }

    @Test
    void sodiumFamilyConfigGetsTheProfileValues() throws IOException {
        // Parsing both sides before comparing ignores spacing and layout, so only the values
        // count; Performance flips every key listed here.
        write("config/embeddium-options.json", "{\"quality\": {\"cloud_quality\": \"FANCY\", \"enable_clouds\": true},"
                + " \"performance\": {\"always_defer_chunk_updates\": false}}");
        openProfiles("embeddium");
        apply("Performance");

        assertEquals(JsonParser.parseString("{\"quality\": {\"cloud_quality\": \"FAST\", \"enable_clouds\": false},"
                        + " \"performance\": {\"always_defer_chunk_updates\": true}}"),
                JsonParser.parseString(read("config/embeddium-options.json")));
        assertEquals("Updated: Embeddium. Restart required.", summary());
    }

    @Test
    void entityCullingAndImmediatelyFastConfigsUnlessOptiFine() throws IOException {
        write("config/entityculling.json", "{\"tickCulling\": false, \"skipEntityCulling\": true}");
        write("config/immediatelyfast.json", "{\"fast_text_lookup\": false}");
        openProfiles("entityculling", "immediatelyfast");
        apply("Performance");
        assertEquals(JsonParser.parseString("{\"tickCulling\": true, \"skipEntityCulling\": false}"),
                JsonParser.parseString(read("config/entityculling.json")));
        assertEquals(JsonParser.parseString("{\"fast_text_lookup\": true}"),
                JsonParser.parseString(read("config/immediatelyfast.json")));

        write("config/immediatelyfast.json", "{\"fast_text_lookup\": false}");
        // openProfiles replaces the loaded list, so entityculling no longer counts and OptiFine
        // now does. The file is then compared as raw text, which shows it was not rewritten at
        // all.
        openProfiles("immediatelyfast", "optifine");
        apply("Balanced");
        assertEquals("{\"fast_text_lookup\": false}", read("config/immediatelyfast.json"));
    }

    @Test
    void optiFineOptionsGetTheProfileValues() throws IOException {
        // Only the keys the profile sets change. ofFastRender keeps its value and every line keeps
        // its place, as the list comparison below requires.
        write("optionsof.txt", "ofRenderDistanceChunks:12\nofClouds:0\nofAnimatedFire:true\nofAnimatedWater:0\nofFastRender:true\n");
        openProfiles("optifine");
        apply("Performance");
        assertEquals(List.of("ofRenderDistanceChunks:6", "ofClouds:3", "ofAnimatedFire:false", "ofAnimatedWater:2",
                "ofFastRender:true"), lines("optionsof.txt"));
    }

    @Test
    void optiFineShaderPackGetsItsMatchingProfile() throws IOException {
        write("optionsshaders.txt", "shaderPack=BSL_v8.2.zip\nrenderResMul=1.0\nshadowResMul=1.0\n");
        // Performance takes the pack's LOW profile, not HIGH. Its settings go to the text file
        // beside the zip, where every shadowMapResolution line gets 1024. volumetricLight, which
        // had no line, is added as volumetricLight=false from its ! prefix.
        zip("shaderpacks/BSL_v8.2.zip", "shaders/shaders.properties",
                "profile.LOW=shadowMapResolution=1024 !volumetricLight\nprofile.HIGH=shadowMapResolution=4096\n");
        write("shaderpacks/BSL_v8.2.zip.txt", "shadowMapResolution=512\nshadowMapResolution=256\n");
        openProfiles("optifine");
        apply("Performance");

        // Both resolution multipliers drop from 1.0 to 0.5 while the shaderPack line stays as it
        // was.
        assertEquals(List.of("shaderPack=BSL_v8.2.zip", "renderResMul=0.5", "shadowResMul=0.5"),
                lines("optionsshaders.txt"));
        assertEquals(List.of("shadowMapResolution=1024", "shadowMapResolution=1024", "volumetricLight=false"),
                lines("shaderpacks/BSL_v8.2.zip.txt"));
    }

    @Test
    void applySummaryReportsEachOutcome() throws IOException {
        write("config/embeddium-options.json", "{\"quality\": {\"leaves_quality\": \"FANCY\"}}");
        write("config/sodium-options.json", "{\"quality\": {\"leaves_quality\": \"FAST\"}}");
        openProfiles("embeddium", "sodium", "entityculling", "modernfix", "ferritecore");
        // Each mod gives one outcome. Embeddium's leaves change from FANCY, Sodium's are already
        // FAST, Entity Culling has no config file, and ModernFix and FerriteCore are reported
        // under Defaults kept. The summary lists the outcomes in that order and then asks for a
        // restart.
        apply("Performance");
        assertEquals("Updated: Embeddium. Already set: Sodium. Unavailable: Entity Culling."
                + " Defaults kept: ModernFix, FerriteCore. Restart required.", summary());
    }
}
