/*
 * Runs one game per JVM in a temporary directory that every test of the class shares. The static
 * block starts it with no extra mods at 427x240 and keeps its first screen. Each test then gets an
 * emptied game directory, writes the files it needs, opens the mod's screen through openProfiles,
 * presses profiles with apply and reads the results back from the same directory.
 */
package com.alderen.client;

import com.alderen.AldeRen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.main.Main;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in game once a JVM (surefire forks one a test class) in a temporary game dir.
 */
abstract class GameTest {
    static final Path GAME_DIR;
    static final String START_SCREEN;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("alderen");
            Main.start(GAME_DIR, 427, 240, List.of());
            START_SCREEN = Main.describe();
        } catch (Exception exception) {
            // A static initializer cannot throw checked exceptions; wrapping the failure makes the
            // class fail to initialise, so each test in it errors instead of running.
            throw new ExceptionInInitializerError(exception);
        }
    }

    @BeforeEach
    void emptyGameDir() throws IOException {
        try (Stream<Path> files = Files.walk(GAME_DIR)) {
            // Reverse order puts every file ahead of the directory holding it, so each directory
            // is already empty when it is deleted. The root is kept because the running game still
            // points at it.
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(GAME_DIR))
                    .forEach(path -> path.toFile().delete());
        }
    }

    /**
     * Counts the mods as loaded, as --mods does, opens the options screen at the size and presses
     * the mod's button.
     */
    static String openProfiles(int width, int height, String... mods) {
        List<String> loaded = new ArrayList<>(List.of(mods));
        loaded.add(AldeRen.MOD_ID);
        // This replaces the whole loaded list, so mods from an earlier call do not carry over; the
        // mod itself is always added.
        ModList.get().setLoaded(loaded);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new OptionsScreen(null, minecraft.f_91066_));
        // Resizing initialises the fresh screen again, so its buttons are laid out for the
        // requested size.
        minecraft.resize(width, height);
        // Labels must match exactly: 499 wide gives Profiles and 500 gives Graphics Profiles....
        return Main.command("click " + (width < 500 ? "Profiles" : "Graphics Profiles..."));
    }

    static String openProfiles(String... mods) {
        return openProfiles(427, 240, mods);
    }

    /**
     * Presses the profile's button, whether or not it is marked current.
     */
    static String apply(String profile) {
        // click compares whole labels, so a profile already marked current has to be pressed by
        // its longer label.
        String label = Main.describe().contains("[" + profile + " (current)]") ? profile + " (current)" : profile;
        return Main.command("click " + label);
    }

    static String summary() {
        return ProfileStore.getLastExternalConfigSummary().getString();
    }

    static Path write(String path, String text) throws IOException {
        Path file = GAME_DIR.resolve(path);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    static String read(String path) throws IOException {
        return Files.readString(GAME_DIR.resolve(path));
    }

    static List<String> lines(String path) throws IOException {
        return Files.readAllLines(GAME_DIR.resolve(path));
    }

    static void zip(String path, String entry, String text) throws IOException {
        // Creates the parent folders and an empty file, which the zip stream then overwrites.
        Path file = write(path, "");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
