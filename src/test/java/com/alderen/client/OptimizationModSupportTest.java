/*
 * Covers edge cases of the config editing. JSON files change only where an object root already
 * holds a key, shader settings come only from packs inside shaderpacks and not from oversized
 * entries, and a pack's profile is chosen and expanded into plain settings. Each test writes its
 * files, opens the profiles screen with the mods and presses a profile.
 */
package com.alderen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class OptimizationModSupportTest extends GameTest {
    @Test
    void jsonConfigsChangeOnlyPresentKeysOfObjectRoots() throws IOException {
        // The key holds the string "true" while the parsed comparison below expects a boolean, so
        // a present key is overwritten whatever its type and the file counts as updated.
        write("config/embeddium-options.json", "{\"performance\": {\"use_entity_culling\": \"true\"}}");
        // A key set to null is left as it is and the file stays byte for byte; the summary reports
        // it as unavailable, as it does the array root below.
        write("config/entityculling.json", "{\"other\": 1, \"tickCulling\": null}");
        write("config/sodium-options.json", "[{\"quality\": {}}]");
        // Compact text compared exactly shows that a file already holding the values is not
        // rewritten.
        String alreadySet = "{\"fast_text_lookup\":true,\"fast_buffer_upload\":true}";
        write("config/immediatelyfast.json", alreadySet);
        openProfiles("embeddium", "entityculling", "sodium", "immediatelyfast");
        apply("Visual");

        assertEquals(JsonParser.parseString("{\"performance\": {\"use_entity_culling\": true}}"),
                JsonParser.parseString(read("config/embeddium-options.json")));
        assertEquals("{\"other\": 1, \"tickCulling\": null}", read("config/entityculling.json"));
        assertEquals(alreadySet, read("config/immediatelyfast.json"));
        assertEquals("Updated: Embeddium. Already set: ImmediatelyFast. Unavailable: Sodium, Entity Culling."
                + " Restart required.", summary());
    }

    @Test
    void shaderPropertiesAreReadFromPacksInsideShaderpacksOnly() throws IOException {
        String properties = "profile.LOW=shadowMapResolution=1024\n";
        // The properties sit two folders deep inside the pack folder and are still found; the
        // result goes to BSL.txt beside that folder.
        write("shaderpacks/BSL/BSL v8/shaders/shaders.properties", properties);
        write("optionsshaders.txt", "shaderPack=BSL\n");
        openProfiles("optifine");
        apply("Performance");
        assertEquals(List.of("shadowMapResolution=1024"), lines("shaderpacks/BSL.txt"));

        write("Sildur/shaders/shaders.properties", properties);
        // A pack name climbing out of shaderpacks gives no file. The screen was not reopened, so
        // apply presses Performance (current) here.
        write("optionsshaders.txt", "shaderPack=../Sildur\n");
        apply("Performance");
        assertFalse(Files.exists(GAME_DIR.resolve("shaderpacks/Sildur.txt")));

        // The entry is padded past 512 KiB, and such a pack gets no settings file.
        zip("shaderpacks/BSL_big.zip", "shaders/shaders.properties", properties + "#".repeat(512 * 1024));
        write("optionsshaders.txt", "shaderPack=BSL_big.zip\n");
        apply("Performance");
        assertFalse(Files.exists(GAME_DIR.resolve("shaderpacks/BSL_big.zip.txt")));
    }

    @Test
    void shaderProfileIsChosenByPriorityAndExpanded() throws IOException {
        write("optionsshaders.txt", "shaderPack=BSL\n");
        // Performance settles on Low here. Base gives fog=true, clouds=off and shadowRes=2048, and
        // the self-referring Loop adds waves without looping. Then shadowRes=512 replaces 2048 in
        // its first place and !bloom adds bloom=false, while the program. entry gives no line.
        write("shaderpacks/BSL/shaders/shaders.properties", String.join("\n",
                "profile.POTATO=shadowRes=128",
                "profile.POTATO=shadowRes=64",
                "profile.HIGH=shadowRes=4096",
                "profile.Low=profile.Base profile.Loop shadowRes=512 !bloom program.world0/deferred.enabled=false",
                "profile.Base=fog clouds:off shadowRes=2048",
                "profile.Loop=profile.Loop waves"));
        openProfiles("optifine");
        apply("Performance");
        assertEquals(List.of("fog=true", "clouds=off", "shadowRes=512", "waves=true", "bloom=false"),
                lines("shaderpacks/BSL.txt"));
    }
}
