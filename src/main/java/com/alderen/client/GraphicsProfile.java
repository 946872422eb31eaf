/*
 * Defines three fixed graphics presets, each bundling ten client option values, and pushes a
 * preset's values into an Options object through apply. Display name and description are
 * translation components whose keys are built from the constant's name, so each preset needs
 * matching translation entries rather than stored text. Constant order is the order in which
 * ProfilesScreen lays out its buttons.
 */
package com.alderen.client;

import java.util.Locale;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.network.chat.Component;

public enum GraphicsProfile {
    /**
     * Arguments follow the constructor order: render distance, simulation distance, entity
     * distance, graphics, clouds, particles, ambient occlusion, entity shadows, mipmap levels and
     * biome blend radius. For example, PERFORMANCE turns both booleans off and uses 0 for mipmaps
     * and blend radius, while VISUAL uses 4 for both.
     */
    PERFORMANCE(6, 5, 0.5D, GraphicsStatus.FAST, CloudStatus.OFF, ParticleStatus.MINIMAL, false, false, 0, 0),
    BALANCED(10, 8, 1.0D, GraphicsStatus.FANCY, CloudStatus.FAST, ParticleStatus.DECREASED, true, true, 2, 2),
    VISUAL(16, 12, 1.5D, GraphicsStatus.FANCY, CloudStatus.FANCY, ParticleStatus.ALL, true, true, 4, 4);

    private final int renderDistance;
    private final int simulationDistance;
    /**
     * Unlike the other numeric settings, this is a double; the presets use 0.5, 1.0 and 1.5.
     */
    private final double entityDistance;
    private final GraphicsStatus graphics;
    private final CloudStatus clouds;
    private final ParticleStatus particles;
    private final boolean ambientOcclusion;
    private final boolean entityShadows;
    private final int mipmapLevels;
    private final int biomeBlendRadius;

    GraphicsProfile(
            int renderDistance,
            int simulationDistance,
            double entityDistance,
            GraphicsStatus graphics,
            CloudStatus clouds,
            ParticleStatus particles,
            boolean ambientOcclusion,
            boolean entityShadows,
            int mipmapLevels,
            int biomeBlendRadius
    ) {
        this.renderDistance = renderDistance;
        this.simulationDistance = simulationDistance;
        this.entityDistance = entityDistance;
        this.graphics = graphics;
        this.clouds = clouds;
        this.particles = particles;
        this.ambientOcclusion = ambientOcclusion;
        this.entityShadows = entityShadows;
        this.mipmapLevels = mipmapLevels;
        this.biomeBlendRadius = biomeBlendRadius;
    }

    public Component getDisplayName() {
        // The key comes from the lowercased constant name, e.g. BALANCED gives
        // screen.alderen.profile.balanced.name. Renaming a constant needs matching
        // translation entries.
        return Component.m_237115_("screen.alderen.profile." + this.name().toLowerCase(Locale.ROOT) + ".name");
    }

    public Component getDescription() {
        return Component.m_237115_("screen.alderen.profile." + this.name().toLowerCase(Locale.ROOT) + ".description");
    }

    public int getRenderDistance() {
        return this.renderDistance;
    }

    /**
     * Passes each of the ten stored values, in field order, to m_231514_ on the matching Options
     * accessor. The follow-up m_92169_ call and persisting the choice happen in
     * ProfileStore.apply, not here.
     */
    public void apply(Options options) {
        options.m_231984_().m_231514_(this.renderDistance);
        options.m_232001_().m_231514_(this.simulationDistance);
        options.m_232018_().m_231514_(this.entityDistance);
        options.m_232060_().m_231514_(this.graphics);
        options.m_232050_().m_231514_(this.clouds);
        options.m_231929_().m_231514_(this.particles);
        options.m_232070_().m_231514_(this.ambientOcclusion);
        options.m_231818_().m_231514_(this.entityShadows);
        options.m_232119_().m_231514_(this.mipmapLevels);
        options.m_232121_().m_231514_(this.biomeBlendRadius);
    }
}
