/*
 * Starts a test server, checks that the mod's ponder plugin is registered, then runs every
 * storyboard in the mod's namespace against the overworld. Each run must find its schematic, reach
 * its end and show texts that resolve through the lang file. The scene ids collected along the way
 * are then used to check which scenes each item opens, and in what order.
 */
package com.brameren.createhammerbid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.ponder.HammerBidPonderPlugin;
import com.brameren.createhammerbid.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderIndex.StoryBoard;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PonderTest {

    /**
     * Job 2: the client setup adds the plugin; its 11 scenes in 6 storyboards, bound to the mod's items, run to
     * their end and show their title and texts from the lang file, not as keys.
     */
    @Test
    void everySceneRunsToItsEndAndShowsItsTexts() {
        MinecraftServer server = TestWorld.newServer();
        assertTrue(PonderIndex.getPlugins().stream().anyMatch(p -> p instanceof HammerBidPonderPlugin));
        // Boards from other namespaces are left out, so the counts below cover this mod alone.
        List<StoryBoard> boards = PonderIndex.getStoryboards().stream()
                .filter(b -> b.namespace().equals("create_hammer_bid")).toList();
        assertEquals(11, boards.size());
        // Boards share schematics, so the 11 boards use only 6 distinct schematic files.
        assertEquals(6, boards.stream().map(StoryBoard::schematic).distinct().count());
        Map<StoryBoard, String> ids = new HashMap<>();
        for (StoryBoard board : boards) {
            assertFalse(board.components().isEmpty());
            board.components().forEach(c -> assertNotNull(BuiltInRegistries.ITEM.get(c), c.toString()));
            PonderScene scene = PonderIndex.run(board, server.overworld());
            assertTrue(scene.schematicExists(), scene.schematicPath());
            assertTrue(scene.finished, scene.id + " runs to its end");
            assertFalse(scene.texts.isEmpty(), scene.id);
            // A title or text that still starts with the lang prefix means its translation was not
            // found and the raw key is shown.
            Stream.concat(Stream.of(scene.title), scene.textStrings().stream())
                    .forEach(t -> assertFalse(t.startsWith("create_hammer_bid.ponder."), scene.id + " shows the key " + t));
            // The id comes from the scene that was run, not from the board, so this map is what
            // lets sceneIds turn an item's boards back into names.
            ids.put(board, scene.id);
        }
        // Eleven distinct ids mean no two boards run the same scene.
        assertEquals(11, ids.values().stream().distinct().count());
        // Order matters here: the packing station's boards must come back as the basics scene
        // first, then the packing station scene.
        assertEquals(List.of("auction_basics", "packing_station"), sceneIds(ModItems.AUCTION_PACKING_STATION.getId(), ids));
        assertEquals(List.of("drapery_setup", "drapery_color"), sceneIds(ModItems.AUCTION_DRAPERY_14_WIDE.getId(), ids));
        assertEquals(3, sceneIds(ModItems.CONTAINMENT_CHAMBER_CORE.getId(), ids).size());
        assertEquals(2, sceneIds(ModItems.NETHERITE_SPECIMEN_CAPSULE.getId(), ids).size());
        server.stop();
    }

    /**
     * Looks up the boards registered for the item and maps each one to the scene id recorded while
     * running it, keeping the index's order.
     */
    private static List<String> sceneIds(ResourceLocation item, Map<StoryBoard, String> ids) {
        return PonderIndex.getStoryboards(item).stream().map(ids::get).toList();
    }
}
