/*
 * Keeps the selected GraphicsProfile both in memory and in a properties file under the Forge
 * config directory, loading it once when the class initializes. apply is the path for switching:
 * it pushes the preset into the game options, records the summary returned by
 * OptimizationModSupport, calls m_92169_ on the options, then updates the in-memory profile and
 * writes its name to disk. All state is static and shared by every caller.
 */
package com.alderen.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ProfileStore {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Path PROFILE_FILE = FMLPaths.CONFIGDIR.get().resolve("otimizador-grafico.properties");

    /**
     * Static fields initialize in text order, so LOGGER and PROFILE_FILE must stay declared above
     * this line because loadProfile reads both. A null here means no valid profile was saved.
     */
    private static GraphicsProfile activeProfile = loadProfile();
    /**
     * This hint is shown until the first apply in a session replaces it with
     * OptimizationModSupport's summary; it is never written to the file.
     */
    private static Component lastExternalConfigSummary = Component.m_237115_(
            "screen.alderen.status.apply_profile_hint"
    );

    private ProfileStore() {
    }

    public static GraphicsProfile getActiveProfile() {
        return activeProfile;
    }

    public static Component getLastExternalConfigSummary() {
        return lastExternalConfigSummary;
    }

    /**
     * The steps run in this order so that activeProfile changes only after the option writes, the
     * support call and m_92169_ have all returned; if any of them throws, the old profile stays
     * active and nothing is saved. A failed save is only logged, so memory can then hold a newer
     * profile than the file.
     */
    public static void apply(Minecraft minecraft, GraphicsProfile profile) {
        profile.apply(minecraft.f_91066_);
        lastExternalConfigSummary = OptimizationModSupport.applyProfile(minecraft, profile);
        minecraft.f_91066_.m_92169_();
        activeProfile = profile;
        saveProfile(profile);
    }

    private static GraphicsProfile loadProfile() {
        // A missing file is the normal first-run case and yields null without logging.
        if (!Files.exists(PROFILE_FILE)) {
            return null;
        }

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(PROFILE_FILE, StandardCharsets.UTF_8)) {
            properties.load(reader);
            String savedProfile = properties.getProperty("activeProfile");
            // valueOf needs the exact constant name that saveProfile writes. BALANCED loads, but
            // balanced or a removed constant throws IllegalArgumentException, which the catch
            // turns into null.
            return savedProfile == null ? null : GraphicsProfile.valueOf(savedProfile);
        } catch (IOException | IllegalArgumentException exception) {
            LOGGER.warn("NÃ£o foi possÃ­vel ler o perfil salvo do Otimizador GrÃ¡fico.", exception);
            return null;
        }
    }

    private static void saveProfile(GraphicsProfile profile) {
        Properties properties = new Properties();
        properties.setProperty("activeProfile", profile.name());

        try {
            // Creates the config directory if it is absent; an existing directory is accepted.
            Files.createDirectories(PROFILE_FILE.getParent());
            // TRUNCATE_EXISTING drops the old content, so after each save the file holds only this
            // one key.
            try (Writer writer = Files.newBufferedWriter(
                    PROFILE_FILE,
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE
            )) {
                properties.store(writer, "Perfil grÃ¡fico selecionado no Otimizador GrÃ¡fico");
            }
        } catch (IOException exception) {
            LOGGER.warn("NÃ£o foi possÃ­vel salvar o perfil selecionado do Otimizador GrÃ¡fico.", exception);
        }
    }
}
