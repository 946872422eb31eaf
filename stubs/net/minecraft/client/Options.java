// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options, not the real class: the ten video
// options the mod sets, saved to options.txt.
package net.minecraft.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;

public class Options {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path file;
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", 12);
    private final OptionInstance<Integer> simulationDistance = new OptionInstance<>("simulationDistance", 12);
    private final OptionInstance<Double> entityDistanceScaling = new OptionInstance<>("entityDistanceScaling", 1.0D);
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>("graphicsMode", GraphicsStatus.FANCY);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>("renderClouds", CloudStatus.FANCY);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("particles", ParticleStatus.ALL);
    private final OptionInstance<Boolean> ambientOcclusion = new OptionInstance<>("ao", true);
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>("entityShadows", true);
    private final OptionInstance<Integer> mipmapLevels = new OptionInstance<>("mipmapLevels", 4);
    private final OptionInstance<Integer> biomeBlendRadius = new OptionInstance<>("biomeBlendRadius", 2);

    public Options(Path file) {
        this.file = file;
    }

    public OptionInstance<Integer> m_231984_() {
        return this.renderDistance;
    }

    public OptionInstance<Integer> m_232001_() {
        return this.simulationDistance;
    }

    public OptionInstance<Double> m_232018_() {
        return this.entityDistanceScaling;
    }

    public OptionInstance<GraphicsStatus> m_232060_() {
        return this.graphicsMode;
    }

    public OptionInstance<CloudStatus> m_232050_() {
        return this.cloudStatus;
    }

    public OptionInstance<ParticleStatus> m_231929_() {
        return this.particles;
    }

    public OptionInstance<Boolean> m_232070_() {
        return this.ambientOcclusion;
    }

    public OptionInstance<Boolean> m_231818_() {
        return this.entityShadows;
    }

    public OptionInstance<Integer> m_232119_() {
        return this.mipmapLevels;
    }

    public OptionInstance<Integer> m_232121_() {
        return this.biomeBlendRadius;
    }

    /**
     * Writes the options to options.txt, one name:value a line.
     */
    public void m_92169_() {
        // Values are written through toString, so enums appear by name, such as graphicsMode:FAST.
        // The game's own save writes every option and stores graphicsMode and particles as
        // numbers.
        List<String> lines = List.of(this.renderDistance, this.simulationDistance, this.entityDistanceScaling,
                this.graphicsMode, this.cloudStatus, this.particles, this.ambientOcclusion, this.entityShadows,
                this.mipmapLevels, this.biomeBlendRadius).stream().map(OptionInstance::toString).toList();
        try {
            Files.createDirectories(this.file.getParent());
            Files.write(this.file, lines);
        } catch (IOException exception) {
            LOGGER.error("Failed to save options", exception);
        }
    }
}
