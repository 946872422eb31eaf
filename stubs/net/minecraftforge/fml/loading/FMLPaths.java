// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLPaths, not the real enum: the game dir
// set by the stand-in launcher before any mod class loads, and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Path.of("").toAbsolutePath();

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
