/*
 * Reports which entries of a fixed list of optimization mods are loaded, and applies a
 * GraphicsProfile to whichever of their config files exist, returning chat components that
 * describe the outcome. getStatusLines only inspects the loaded-mod list, while applyProfile calls
 * one updater per loaded mod. Each updater returns an UpdateResult of recognized and changed
 * option counts, and recordResult uses those counts to sort the mod's display name into an
 * updated, already-set or unavailable list. JSON configs are edited in place, and the "optifine"
 * settings go both into optionsof.txt and, by reflection, into the live options object. Shader
 * packs are handled by reading their shaders.properties profiles and writing the chosen profile's
 * values into the pack's own options file. Files are rewritten through writeAtomically, and only
 * when at least one value differs; most failures are logged and end as zero recognized options.
 */
package com.alderen.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class OptimizationModSupport {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Size cap of 524288 bytes on any shaders.properties read, checked for both directory packs
     * and ZIP entries.
     */
    private static final int MAX_SHADER_PROPERTIES_BYTES = 512 * 1024;
    /**
     * Matched as substrings of the normalized pack name, so "BSL_v8.2.zip" normalizes to
     * "bslv82zip", which contains "bsl" and counts as supported.
     */
    private static final List<String> SUPPORTED_SHADER_PACK_MARKERS = List.of(
            "complementary", "bsl", "sildur", "seusrenewed", "chocapic13",
            "makeupultrafast", "projectluma", "nostalgia");

    /**
     * List order is the order names appear in the detected status line; the boolean marks the four
     * renderer entries counted for the multiple-renderer warning.
     */
    private static final List<KnownMod> KNOWN_MODS = List.of(
            new KnownMod("embeddium", "Embeddium", true),
            new KnownMod("rubidium", "Rubidium", true),
            new KnownMod("sodium", "Sodium", true),
            new KnownMod("optifine", "OptiFine", true),
            new KnownMod("modernfix", "ModernFix", false),
            new KnownMod("entityculling", "Entity Culling", false),
            new KnownMod("ferritecore", "FerriteCore", false),
            new KnownMod("immediatelyfast", "ImmediatelyFast", false),
            new KnownMod("canary", "Canary", false),
            new KnownMod("radium", "Radium", false),
            new KnownMod("starlight", "Starlight", false),
            new KnownMod("memoryleakfix", "Memory Leak Fix", false),
            new KnownMod("saturn", "Saturn", false),
            new KnownMod("performant", "Performant", false));

    private OptimizationModSupport() {
    }

    /**
     * Warnings come first and the detected line is added last, so the result holds one to three
     * components depending on which warnings apply.
     */
    public static List<Component> getStatusLines() {
        List<KnownMod> loaded = KNOWN_MODS.stream().filter(mod -> isLoaded(mod.modId())).toList();
        List<Component> lines = new ArrayList<>();

        Component detected = loaded.isEmpty()
                ? Component.m_237115_("screen.alderen.status.none_detected")
                : Component.m_237110_(
                        "screen.alderen.status.detected",
                        joinVisibleNames(loaded));

        // For example, with "embeddium" and "optifine" both loaded the count is 2, which adds the
        // multiple_renderers line.
        long renderers = loaded.stream().filter(KnownMod::renderer).count();
        if (renderers > 1L) {
            lines.add(Component.m_237115_("screen.alderen.status.multiple_renderers"));
        }

        // Checked independently of the renderer count, so this pair can produce both warnings at
        // once.
        if (isLoaded("optifine") && isLoaded("immediatelyfast")) {
            lines.add(Component.m_237115_("screen.alderen.status.optifine_immediatelyfast"));
        }

        lines.add(detected);
        return lines;
    }

    // Shows at most three names, followed by "+N" for the rest.
    private static String joinVisibleNames(List<KnownMod> mods) {
        // With five loaded mods this shows the first three display names joined by ", " followed
        // by " +2"; the empty case never reaches here because the caller uses the none_detected
        // key instead.
        int shownCount = Math.min(3, mods.size());
        String names = mods.subList(0, shownCount).stream().map(KnownMod::displayName)
                .reduce((left, right) -> left + ", " + right).orElse("");
        if (mods.size() > shownCount) {
            names = names + " +" + (mods.size() - shownCount);
        }
        return names;
    }

    /**
     * Each loaded mod's updater runs in turn, and its result lands in exactly one of the three
     * lists by way of recordResult. The lists are then turned into at most six detail components
     * joined by single spaces. The restart notice is added only when some config actually changed,
     * and no_external_config appears only when every list, including the preserved-defaults list,
     * is empty.
     */
    public static Component applyProfile(Minecraft minecraft, GraphicsProfile profile) {
        List<String> updated = new ArrayList<>();
        List<String> already = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        Path configDir = FMLPaths.CONFIGDIR.get();

        // These three mod ids share the same option map from embeddiumOptions and differ only in
        // the config file name.
        if (isLoaded("embeddium")) {
            recordJsonResult("Embeddium", configDir.resolve("embeddium-options.json"),
                    embeddiumOptions(profile), updated, already, missing);
        }
        if (isLoaded("rubidium")) {
            recordJsonResult("Rubidium", configDir.resolve("rubidium-options.json"),
                    embeddiumOptions(profile), updated, already, missing);
        }
        if (isLoaded("sodium")) {
            recordJsonResult("Sodium", configDir.resolve("sodium-options.json"),
                    embeddiumOptions(profile), updated, already, missing);
        }
        if (isLoaded("entityculling")) {
            recordJsonResult("Entity Culling", configDir.resolve("entityculling.json"),
                    entityCullingOptions(profile), updated, already, missing);
        }
        // Skipped when "optifine" is also detected, so this config is left untouched in the same
        // combination that getStatusLines warns about.
        if (isLoaded("immediatelyfast") && !isLoaded("optifine")) {
            recordJsonResult("ImmediatelyFast", configDir.resolve("immediatelyfast.json"),
                    immediatelyFastOptions(), updated, already, missing);
        }
        if (isLoaded("optifine")) {
            Path optionsTxt = FMLPaths.GAMEDIR.get().resolve("optionsof.txt");
            // The object from minecraft.f_91066_ is handed over as the target whose fields are set
            // by reflection alongside the optionsof.txt edit.
            UpdateResult result = updateOptiFineOptions(optionsTxt, minecraft.f_91066_, profile);
            recordResult("OptiFine", result, updated, already, missing);

            // Runs whatever the previous result was, and is recorded under its own name so shader
            // outcomes are reported separately.
            UpdateResult shaderResult = updateOptiFineShaderOptions(FMLPaths.GAMEDIR.get(), profile);
            recordResult("OptiFine (shaders)", shaderResult, updated, already, missing);
        }

        // These mods get no config changes; they are only named in the message as keeping their
        // defaults.
        List<String> defaultsPreserved = new ArrayList<>();
        if (isLoaded("modernfix")) {
            defaultsPreserved.add("ModernFix");
        }
        if (isLoaded("ferritecore")) {
            defaultsPreserved.add("FerriteCore");
        }
        List<Component> details = new ArrayList<>();
        if (!updated.isEmpty()) {
            details.add(Component.m_237110_("screen.alderen.status.configs_updated",
                    String.join(", ", updated)));
        }
        if (!already.isEmpty()) {
            details.add(Component.m_237110_("screen.alderen.status.configs_already_set",
                    String.join(", ", already)));
        }
        if (!missing.isEmpty()) {
            details.add(Component.m_237110_("screen.alderen.status.configs_unavailable",
                    String.join(", ", missing)));
        }
        if (!defaultsPreserved.isEmpty()) {
            details.add(Component.m_237110_("screen.alderen.status.defaults_preserved",
                    String.join(", ", defaultsPreserved)));
        }
        if (updated.isEmpty() && already.isEmpty() && missing.isEmpty() && defaultsPreserved.isEmpty()) {
            details.add(Component.m_237115_("screen.alderen.status.no_external_config"));
        }
        if (!updated.isEmpty()) {
            details.add(Component.m_237115_("screen.alderen.status.restart_required"));
        }

        // Starts from an empty component and appends a " " separator before every entry except the
        // first.
        MutableComponent message = Component.m_237119_();
        for (int index = 0; index < details.size(); index++) {
            if (index > 0) {
                message.m_7220_(Component.m_237113_(" "));
            }
            message.m_7220_(details.get(index));
        }
        return message;
    }

    /**
     * Outer keys are JSON section names and inner keys are option names within them. For
     * PERFORMANCE this yields quality "FAST" with clouds disabled and both chunk-deferral flags
     * true; VISUAL yields "FANCY" with clouds on and deferral off.
     */
    private static Map<String, Map<String, Object>> embeddiumOptions(GraphicsProfile profile) {
        boolean performance = profile == GraphicsProfile.PERFORMANCE;
        String quality = switch (profile) {
            case PERFORMANCE -> "FAST";
            case BALANCED -> "DEFAULT";
            case VISUAL -> "FANCY";
        };

        Map<String, Map<String, Object>> updates = new LinkedHashMap<>();
        updates.put("quality", Map.of(
                "cloud_quality", quality,
                "weather_quality", quality,
                "leaves_quality", quality,
                "enable_clouds", !performance));
        updates.put("performance", Map.of(
                "animate_only_visible_textures", true,
                "use_entity_culling", true,
                "use_fog_occlusion", true,
                "use_block_face_culling", true,
                "always_defer_chunk_updates", performance,
                "always_defer_chunk_updates_v2", performance));
        return updates;
    }

    /**
     * The empty section key puts these options at the root of the JSON file; tickCulling is true
     * only for PERFORMANCE.
     */
    private static Map<String, Map<String, Object>> entityCullingOptions(GraphicsProfile profile) {
        Map<String, Map<String, Object>> updates = new LinkedHashMap<>();
        updates.put("", Map.of(
                "skipEntityCulling", false,
                "skipBlockEntityCulling", false,
                "blockEntityFrustumCulling", true,
                "tickCulling", profile == GraphicsProfile.PERFORMANCE));
        return updates;
    }

    /**
     * Profile-independent: every option is set to true regardless of the chosen profile.
     */
    private static Map<String, Map<String, Object>> immediatelyFastOptions() {
        Map<String, Map<String, Object>> updates = new LinkedHashMap<>();
        updates.put("", Map.of(
                "font_atlas_resizing", true,
                "map_atlas_generation", true,
                "fast_text_lookup", true,
                "avoid_redundant_framebuffer_switching", true,
                "fast_buffer_upload", true));
        return updates;
    }

    private static void recordJsonResult(String name, Path path,
            Map<String, Map<String, Object>> updates,
            List<String> updated, List<String> already, List<String> missing) {
        recordResult(name, updateJsonOptions(path, updates), updated, already, missing);
    }

    /**
     * Zero recognized options means the file was absent, unreadable, or had none of the keys, so
     * the name is reported as unavailable even when no error occurred; otherwise any change marks
     * it updated.
     */
    private static void recordResult(String name, UpdateResult result,
            List<String> updated, List<String> already, List<String> missing) {
        if (result.recognizedOptions() == 0) {
            missing.add(name);
        } else if (result.changedOptions() > 0) {
            updated.add(name);
        } else {
            already.add(name);
        }
    }

    /**
     * Only overwrites keys that already exist with a non-null value, and never adds keys or
     * sections, so a config missing an option keeps its own default. Sections that are absent or
     * not objects are skipped silently. A parse failure from Gson is a RuntimeException and is
     * caught below, so a malformed file reports as unavailable instead of throwing.
     */
    private static UpdateResult updateJsonOptions(Path path, Map<String, Map<String, Object>> updates) {
        if (!Files.isRegularFile(path)) {
            return UpdateResult.MISSING;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (!parsed.isJsonObject()) {
                return UpdateResult.MISSING;
            }
            JsonObject root = parsed.getAsJsonObject();
            int recognized = 0;
            int changed = 0;

            // An empty section key means the options live at the root of the file.
            for (Map.Entry<String, Map<String, Object>> sectionUpdate : updates.entrySet()) {
                JsonObject section;
                if (sectionUpdate.getKey().isEmpty()) {
                    section = root;
                } else {
                    JsonElement sectionElement = root.get(sectionUpdate.getKey());
                    if (sectionElement == null || !sectionElement.isJsonObject()) {
                        continue;
                    }
                    section = sectionElement.getAsJsonObject();
                }

                for (Map.Entry<String, Object> option : sectionUpdate.getValue().entrySet()) {
                    JsonElement current = section.get(option.getKey());
                    if (current == null || current.isJsonNull()) {
                        continue;
                    }
                    // Comparison is by JSON value, so a current string "true" does not equal a
                    // desired boolean true; it is replaced and counted as a change.
                    JsonElement desired = toJsonElement(option.getValue());
                    recognized++;
                    if (current.equals(desired)) {
                        continue;
                    }
                    section.add(option.getKey(), desired);
                    changed++;
                }
            }

            // The whole root is re-serialized with pretty printing, so formatting of the file may
            // change along with the edited values.
            if (changed > 0) {
                writeAtomically(path, GSON.toJson(root));
            }
            return new UpdateResult(recognized, changed);
        } catch (IOException | RuntimeException error) {
            LOGGER.warn("N\u00c3\u00a3o foi poss\u00c3\u00advel ajustar com seguran\u00c3\u00a7a a configura\u00c3\u00a7\u00c3\u00a3o em {}.",
                    path, error);
            return UpdateResult.MISSING;
        }
    }

    /**
     * Builds the full key-to-value map for the chosen profile, applies it to the live options
     * object first, then rewrites matching "key:value" lines in the file. For BALANCED, for
     * instance, ofClouds is "1", ofTrees "2", ofRain "1" and ofChunkUpdates "3", the animation
     * flags are "true", and water and lava animation are "0".
     */
    private static UpdateResult updateOptiFineOptions(Path path, Object options, GraphicsProfile profile) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("ofRenderDistanceChunks", Integer.toString(profile.getRenderDistance()));
        values.put("ofClouds", profile == GraphicsProfile.PERFORMANCE ? "3"
                : profile == GraphicsProfile.VISUAL ? "2" : "1");
        values.put("ofTrees", profile == GraphicsProfile.PERFORMANCE ? "1"
                : profile == GraphicsProfile.VISUAL ? "3" : "2");
        values.put("ofRain", profile == GraphicsProfile.PERFORMANCE ? "3"
                : profile == GraphicsProfile.VISUAL ? "2" : "1");
        values.put("ofChunkUpdates", profile == GraphicsProfile.PERFORMANCE ? "1"
                : profile == GraphicsProfile.VISUAL ? "5" : "3");

        boolean animations = profile != GraphicsProfile.PERFORMANCE;
        for (String key : List.of("ofAnimatedFire", "ofAnimatedPortal", "ofAnimatedRedstone",
                "ofAnimatedExplosion", "ofAnimatedFlame", "ofAnimatedSmoke", "ofVoidParticles",
                "ofWaterParticles", "ofPortalParticles", "ofPotionParticles", "ofDrippingWaterLava",
                "ofAnimatedTerrain", "ofAnimatedTextures", "ofAnimatedItems", "ofRainSplash")) {
            values.put(key, Boolean.toString(animations));
        }
        values.put("ofAnimatedWater", profile == GraphicsProfile.PERFORMANCE ? "2" : "0");
        values.put("ofAnimatedLava", profile == GraphicsProfile.PERFORMANCE ? "2" : "0");

        // The reflective pass runs even when optionsof.txt is absent, in which case its counts
        // alone are returned.
        UpdateResult runtime = updateOptiFineRuntimeOptions(options, values);
        if (!Files.isRegularFile(path)) {
            return runtime;
        }
        try {
            List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
            int recognized = 0;
            int changed = 0;
            List<String> output = new ArrayList<>(lines.size());

            for (String line : lines) {
                // A line with no colon, or with the colon in first position, has no usable key and
                // is copied unchanged.
                int separator = line.indexOf(':');
                if (separator <= 0) {
                    output.add(line);
                    continue;
                }
                String key = line.substring(0, separator).trim();
                String desired = values.get(key);
                if (desired == null) {
                    output.add(line);
                    continue;
                }
                recognized++;
                // Keeps everything up to and including the first colon and replaces the rest, so
                // "ofTrees:3" becomes "ofTrees:2" under BALANCED; a repeated key is rewritten and
                // counted each time.
                String updatedLine = line.substring(0, separator + 1) + desired;
                if (!updatedLine.equals(line)) {
                    changed++;
                }
                output.add(updatedLine);
            }

            if (changed > 0) {
                // Lines are joined with the platform line separator plus a trailing one, so the
                // file's original line endings are normalized on write.
                writeAtomically(path, String.join(System.lineSeparator(), output)
                        + System.lineSeparator());
            }
            // The file and the runtime object cover the same keys, so recognized takes the larger
            // count rather than the sum; with 20 file matches and 18 fields it reports 20, while
            // changes from both are added.
            return new UpdateResult(Math.max(recognized, runtime.recognizedOptions()),
                    changed + runtime.changedOptions());
        } catch (IOException | RuntimeException error) {
            LOGGER.warn("N\u00c3\u00a3o foi poss\u00c3\u00advel ajustar as op\u00c3\u00a7\u00c3\u00b5es do OptiFine em {}.",
                    path, error);
            // On a read or write failure the runtime changes are still reported, since they were
            // already applied.
            return runtime;
        }
    }

    // Applies the values directly to the in-memory options object via reflection.
    private static UpdateResult updateOptiFineRuntimeOptions(Object options, Map<String, String> values) {
        int recognized = 0;
        int changed = 0;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            try {
                Field field = findField(options.getClass(), entry.getKey());
                if (field == null) {
                    continue;
                }
                // Needed because the target fields may be private; a refusal here throws a
                // RuntimeException that the catch below logs at debug level.
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == boolean.class || type == Boolean.class) {
                    recognized++;
                    boolean desired = Boolean.parseBoolean(entry.getValue());
                    if (field.getBoolean(options) != desired) {
                        field.setBoolean(options, desired);
                        changed++;
                    }
                } else if (type == int.class || type == Integer.class) {
                    recognized++;
                    int desired = Integer.parseInt(entry.getValue());
                    if (field.getInt(options) != desired) {
                        field.setInt(options, desired);
                        changed++;
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException error) {
                LOGGER.debug("N\u00c3\u00a3o foi poss\u00c3\u00advel aplicar em mem\u00c3\u00b3ria a op\u00c3\u00a7\u00c3\u00a3o OptiFine {}.",
                        entry.getKey(), error);
            }
        }
        return new UpdateResult(recognized, changed);
    }

    /**
     * First sets renderResMul and shadowResMul in optionsshaders.txt, which must already exist.
     * Then, if the selected pack is named, supported and readable, it applies the matching profile
     * from the pack's shaders.properties to a per-pack options file, which is created when absent.
     * The result is the sum of both steps, or the global step's counts alone when any pack
     * condition fails.
     */
    private static UpdateResult updateOptiFineShaderOptions(Path gameDir, GraphicsProfile profile) {
        Path globalOptions = gameDir.resolve("optionsshaders.txt");
        if (!Files.isRegularFile(globalOptions)) {
            return UpdateResult.MISSING;
        }

        try {
            List<String> globalLines = Files.readAllLines(globalOptions, StandardCharsets.UTF_8);
            // The selected pack is read before the global update, which does not touch the
            // shaderPack key.
            String selectedPack = findOptionValue(globalLines, "shaderPack");

            String resolution = switch (profile) {
                case PERFORMANCE -> "0.5";
                case BALANCED -> "1.0";
                case VISUAL -> "1.4142135";
            };
            Map<String, String> globalUpdates = new LinkedHashMap<>();
            globalUpdates.put("renderResMul", resolution);
            globalUpdates.put("shadowResMul", resolution);
            UpdateResult global = updateKeyValueOptions(globalOptions, globalUpdates, false);

            // Each early return below keeps the global counts, so resolution changes are still
            // reported when the pack itself cannot be handled.
            if (selectedPack == null || selectedPack.isBlank() || isShaderPackOff(selectedPack)
                    || !isSupportedShaderPack(selectedPack)) {
                return global;
            }

            Path shaderPacksDir = gameDir.resolve("shaderpacks");
            // Rejects pack values such as "../other" or absolute paths that would resolve outside
            // the shaderpacks directory.
            Path selectedPath = safeChild(shaderPacksDir, selectedPack);
            if (selectedPath == null) {
                return global;
            }

            String properties = readShaderProperties(selectedPath);
            if (properties == null) {
                return global;
            }
            Map<String, String> packUpdates = findShaderProfile(properties, profile);
            if (packUpdates.isEmpty()) {
                return global;
            }

            // The per-pack options file is the pack file name plus ".txt", so "Pack.zip" maps to
            // "shaderpacks/Pack.zip.txt".
            Path packOptions = shaderPacksDir.resolve(selectedPath.getFileName() + ".txt");
            UpdateResult pack = updateKeyValueOptions(packOptions, packUpdates, true);
            return new UpdateResult(global.recognizedOptions() + pack.recognizedOptions(),
                    global.changedOptions() + pack.changedOptions());
        } catch (IOException | RuntimeException error) {
            LOGGER.warn("N\u00c3\u00a3o foi poss\u00c3\u00advel ajustar as op\u00c3\u00a7\u00c3\u00b5es de shaders do OptiFine.",
                    error);
            return UpdateResult.MISSING;
        }
    }

    /**
     * Accepts '=' or ':' as the separator, and when the key occurs on several lines the last one
     * wins; returns null when the key is absent.
     */
    private static String findOptionValue(List<String> lines, String key) {
        String value = null;
        for (String line : lines) {
            int separator = optionSeparator(line);
            if (separator <= 0 || !line.substring(0, separator).trim().equals(key)) {
                continue;
            }
            value = line.substring(separator + 1).trim();
        }
        return value;
    }

    /**
     * Normalization strips punctuation, so "(internal)" becomes "internal" and "OFF" becomes
     * "off", and both count as no pack selected.
     */
    private static boolean isShaderPackOff(String packValue) {
        String normalized = normalizeName(packValue);
        return normalized.isEmpty() || normalized.equals("off") || normalized.equals("none")
                || normalized.equals("internal") || normalized.equals("internalshaders");
    }

    private static boolean isSupportedShaderPack(String packValue) {
        String normalized = normalizeName(packValue);
        return SUPPORTED_SHADER_PACK_MARKERS.stream().anyMatch(normalized::contains);
    }

    private static String normalizeName(String value) {
        // Lowercases and then drops every character outside a-z and 0-9, so "Pack_v1.2" becomes
        // "packv12".
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    // Resolves the child path and rejects anything escaping the base directory.
    private static Path safeChild(Path base, String packValue) {
        try {
            Path normalizedBase = base.toAbsolutePath().normalize();
            Path child = normalizedBase.resolve(packValue).normalize();
            return child.startsWith(normalizedBase) ? child : null;
        } catch (RuntimeException error) {
            return null;
        }
    }

    /**
     * For a directory pack it tries shaders/shaders.properties directly, then the same path inside
     * each immediate subdirectory in Files.list order. For a file it scans ZIP entries in entry
     * order and returns the first entry named "shaders/shaders.properties" at the root or ending
     * in "/shaders/shaders.properties". Anything else, or oversized content, yields null.
     */
    private static String readShaderProperties(Path selectedPath) throws IOException {
        if (Files.isDirectory(selectedPath)) {
            Path direct = selectedPath.resolve("shaders").resolve("shaders.properties");
            String text = readTextFileIfSmall(direct);
            if (text != null) {
                return text;
            }
            try (Stream<Path> children = Files.list(selectedPath)) {
                for (Path child : children.filter(Files::isDirectory).toList()) {
                    text = readTextFileIfSmall(child.resolve("shaders").resolve("shaders.properties"));
                    if (text != null) {
                        return text;
                    }
                }
            }
            return null;
        }

        if (!Files.isRegularFile(selectedPath)) {
            return null;
        }
        try (ZipFile zip = new ZipFile(selectedPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Backslashes are converted to '/' so entries stored with Windows separators still
                // match the suffix checks.
                String name = entry.getName().replace('\\', '/');
                if (entry.isDirectory() || (!name.endsWith("/shaders/shaders.properties")
                        && !name.equals("shaders/shaders.properties"))) {
                    continue;
                }
                // The declared size can be -1 when unknown, which passes this check; the bounded
                // read below enforces the limit in that case.
                if (entry.getSize() > MAX_SHADER_PROPERTIES_BYTES) {
                    LOGGER.warn("Arquivo shaders.properties grande demais no pacote {}.", selectedPath.getFileName());
                    return null;
                }
                try (InputStream input = zip.getInputStream(entry)) {
                    // Reading one byte beyond the cap is what detects oversize content: a
                    // 524289-byte result means the entry is too large and null is returned.
                    byte[] bytes = input.readNBytes(MAX_SHADER_PROPERTIES_BYTES + 1);
                    if (bytes.length > MAX_SHADER_PROPERTIES_BYTES) {
                        return null;
                    }
                    return new String(bytes, StandardCharsets.UTF_8);
                }
            }
        } catch (ZipException exception) {
            LOGGER.debug("O pacote selecionado n\u00c3\u00a3o \u00c3\u00a9 um ZIP de shader v\u00c3\u00a1lido: {}",
                    selectedPath.getFileName());
        }
        return null;
    }

    /**
     * Returns null for a path that is not a regular file or exceeds the size cap, so callers can
     * move on to the next candidate.
     */
    private static String readTextFileIfSmall(Path path) throws IOException {
        if (!Files.isRegularFile(path) || Files.size(path) > MAX_SHADER_PROPERTIES_BYTES) {
            return null;
        }
        return Files.readString(path, StandardCharsets.UTF_8);
    }

    /**
     * Collects every "profile.<name>" entry from the properties text, skipping blank lines, lines
     * starting with '#' or '!', and keys ending in ".comment". It then picks a name for the
     * graphics profile and expands it into option values; an empty map means no usable profile was
     * found.
     */
    private static Map<String, String> findShaderProfile(String properties, GraphicsProfile profile) {
        Map<String, String> profiles = new LinkedHashMap<>();
        Set<String> duplicateNames = new LinkedHashSet<>();
        // The \R pattern splits on any line break, so CRLF and LF files parse the same way.
        for (String line : properties.split("\\R")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!")) {
                continue;
            }
            int separator = optionSeparator(trimmed);
            if (separator <= 0) {
                continue;
            }
            String key = trimmed.substring(0, separator).trim();
            if (!key.startsWith("profile.") || key.endsWith(".comment")) {
                continue;
            }
            String name = key.substring("profile.".length());
            String profileValue = trimmed.substring(separator + 1).trim();
            // putIfAbsent keeps the first definition, and the name is recorded so every definition
            // of it is removed below.
            String previous = profiles.putIfAbsent(name, profileValue);
            if (previous != null) {
                duplicateNames.add(name);
            }
        }
        // Profiles defined more than once are ambiguous and are ignored.
        duplicateNames.forEach(profiles::remove);

        String selected = chooseProfileName(profiles.keySet(), profile);
        if (selected == null) {
            return Collections.emptyMap();
        }
        return expandShaderProfile(selected, profiles, new LinkedHashSet<>());
    }

    /**
     * The outer loop runs over priorities, so an earlier priority wins regardless of the order of
     * names. With names "ULTRA" and "High" under VISUAL, "high" is checked first and "High" is
     * returned with its original casing. Matching is on the exact normalized name, so "Lowish"
     * does not match "low".
     */
    private static String chooseProfileName(Set<String> names, GraphicsProfile graphicsProfile) {
        List<String> priorities = switch (graphicsProfile) {
            case PERFORMANCE -> List.of("potato", "lowest", "low", "fast", "performance", "lite", "minimum");
            case BALANCED -> List.of("balanced", "medium", "med", "normal", "standard", "default");
            case VISUAL -> List.of("high", "higher", "highest", "ultra", "extreme", "quality", "cinematic", "max");
        };
        for (String priority : priorities) {
            for (String name : names) {
                if (normalizeName(name).equals(priority)) {
                    return name;
                }
            }
        }
        return null;
    }

    // Expands nested profile references; the visited set guards against cycles.
    private static Map<String, String> expandShaderProfile(
            String name, Map<String, String> profiles, Set<String> visited) {
        // A name already being expanded on the current path returns an empty map, which breaks
        // cycles like A referencing B referencing A.
        if (!visited.add(name)) {
            return Collections.emptyMap();
        }

        Map<String, String> values = new LinkedHashMap<>();
        String profileValue = profiles.get(name);
        if (profileValue == null) {
            // The name is removed again on every exit, so a profile reached twice through
            // different branches is expanded both times rather than treated as a cycle.
            visited.remove(name);
            return values;
        }

        // Tokens are processed left to right and later puts override earlier ones. With
        // LOW="profile.BASE !BLOOM SAMPLES=4" and BASE="BLOOM SAMPLES=8", the result is
        // BLOOM=false and SAMPLES=4.
        for (String token : profileValue.split("\\s+")) {
            if (token.isBlank()) {
                continue;
            }
            if (token.startsWith("profile.")) {
                values.putAll(expandShaderProfile(token.substring("profile.".length()), profiles, visited));
                continue;
            }
            // Tokens containing "program." are skipped, so they never become option keys.
            if (token.contains("program.")) {
                continue;
            }

            boolean negated = token.startsWith("!");
            String option = negated ? token.substring(1) : token;
            int separator = optionSeparator(option);
            if (separator > 0) {
                String key = option.substring(0, separator).trim();
                String value = option.substring(separator + 1).trim();
                if (!key.isEmpty() && !value.isEmpty()) {
                    values.put(key, value);
                }
            } else if (!option.isEmpty()) {
                // A bare token is a boolean option: "SHADOWS" becomes SHADOWS=true and "!SHADOWS"
                // becomes SHADOWS=false.
                values.put(option, Boolean.toString(!negated));
            }
        }

        visited.remove(name);
        return values;
    }

    /**
     * Rewrites existing "key=value" or "key:value" lines in place, keeping the original key text
     * and separator. When createMissing is set, absent keys are appended as "key=value" and the
     * file itself may be new. Recognized is the total number of matched lines plus appended keys.
     * For a new file with three updates, three lines are written and the result is 3 recognized
     * and 3 changed.
     */
    private static UpdateResult updateKeyValueOptions(
            Path path, Map<String, String> updates, boolean createMissing) {
        if (!Files.isRegularFile(path) && !createMissing) {
            return UpdateResult.MISSING;
        }
        try {
            List<String> lines = Files.isRegularFile(path)
                    ? Files.readAllLines(path, StandardCharsets.UTF_8)
                    : new ArrayList<>();
            Map<String, Integer> recognized = new LinkedHashMap<>();
            Set<String> missing = new LinkedHashSet<>(updates.keySet());
            int changed = 0;
            List<String> output = new ArrayList<>(lines.size() + updates.size());

            for (String line : lines) {
                int separator = optionSeparator(line);
                if (separator <= 0) {
                    output.add(line);
                    continue;
                }
                String key = line.substring(0, separator).trim();
                String desired = updates.get(key);
                if (desired == null) {
                    output.add(line);
                    continue;
                }
                // Counted per occurrence, so a key present on two lines contributes 2 to the
                // recognized total.
                recognized.merge(key, 1, Integer::sum);
                missing.remove(key);
                String updatedLine = line.substring(0, separator + 1) + desired;
                if (!updatedLine.equals(line)) {
                    changed++;
                }
                output.add(updatedLine);
            }

            if (createMissing) {
                for (String key : missing) {
                    output.add(key + "=" + updates.get(key));
                    recognized.put(key, 1);
                    changed++;
                }
            }

            if (changed > 0) {
                writeAtomically(path, String.join(System.lineSeparator(), output) + System.lineSeparator());
            }
            return new UpdateResult(recognized.values().stream().mapToInt(Integer::intValue).sum(), changed);
        } catch (IOException | RuntimeException error) {
            LOGGER.warn("N\u00c3\u00a3o foi poss\u00c3\u00advel ajustar as op\u00c3\u00a7\u00c3\u00b5es em {}.", path,
                    error);
            return UpdateResult.MISSING;
        }
    }

    // Returns the index of the first '=' or ':' in the line, or -1 if neither is present.
    private static int optionSeparator(String line) {
        int equals = line.indexOf('=');
        int colon = line.indexOf(':');
        if (equals < 0) {
            return colon;
        }
        if (colon < 0) {
            return equals;
        }
        return Math.min(equals, colon);
    }

    /**
     * Walks up the superclass chain because getDeclaredField only sees fields declared directly on
     * that class, private ones included; returns null when no class in the chain declares the
     * name.
     */
    private static Field findField(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Booleans and numbers become JSON primitives of the same kind, and anything else becomes its
     * string form, so "FAST" is compared and written as a JSON string.
     */
    private static JsonElement toJsonElement(Object value) {
        if (value instanceof Boolean bool) {
            return new JsonPrimitive(bool);
        }
        if (value instanceof Number number) {
            return new JsonPrimitive(number);
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    /**
     * The full content is written to a sibling temp file first, so a failed write leaves the
     * existing file as it was. When the file system cannot move atomically, it falls back to a
     * plain replacing move.
     */
    private static void writeAtomically(Path path, String content) throws IOException {
        Path temp = path.resolveSibling(path.getFileName() + ".otimizador.tmp");
        Files.writeString(temp, content, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE);
        try {
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // OptiFine may not be listed in ModList, so its main class is probed as a fallback.
    private static boolean isLoaded(String modId) {
        if ("optifine".equals(modId)) {
            if (ModList.get().isLoaded(modId)) {
                return true;
            }
            try {
                // Passing false means the class is only located and not initialized; a
                // LinkageError is treated the same as a missing class.
                Class.forName("net.optifine.Config", false,
                        OptimizationModSupport.class.getClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
                return false;
            }
        }
        return ModList.get().isLoaded(modId);
    }

    /**
     * The renderer flag marks mods that getStatusLines counts toward the multiple-renderer
     * warning.
     */
    private record KnownMod(String modId, String displayName, boolean renderer) {
    }

    /**
     * Counts how many of the requested options a file or object contained, and how many of those
     * had to change; MISSING, with zero for both, is what recordResult reports as unavailable.
     */
    private record UpdateResult(int recognizedOptions, int changedOptions) {
        private static final UpdateResult MISSING = new UpdateResult(0, 0);
    }
}
