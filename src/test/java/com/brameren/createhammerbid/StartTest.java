/*
 * Runs the start entry point once on a new temporary world folder and compares the per-registry
 * counts it reports with fixed numbers, so adding or removing registered content fails here until
 * the counts are updated.
 */
package com.brameren.createhammerbid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import start.Start;

class StartTest {
    /** The start constructs the mod and its client entry, registers its content and runs a server. */
    @Test
    void startRegistersTheModsContent() throws Exception {
        Start.main(new String[] {Files.createTempDirectory("hammer_bid_start").toString()});
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("minecraft:data_component_type", 7);
        // Eighteen is the two auction, seven brass framed, three drapery and six containment
        // blocks that ModBlocks registers.
        expected.put("minecraft:block", 18);
        expected.put("minecraft:item", 31);
        expected.put("minecraft:block_entity_type", 6);
        expected.put("minecraft:menu", 3);
        expected.put("minecraft:trigger_type", 11);
        expected.put("minecraft:creative_mode_tab", 1);
        expected.put("create:display_source", 1);
        expected.put("create:arm_interaction_point_type", 2);
        expected.put("payloads", 4);
        expected.put("creative tab entries", 31);
        // Map equality ignores insertion order, so the LinkedHashMap order only helps reading.
        assertEquals(expected, Start.registeredCounts());
    }
}
