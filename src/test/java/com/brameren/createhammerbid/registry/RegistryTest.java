/*
 * Boots one test server for the whole class and checks the mod's main creative tab. The display
 * items, reduced to registry paths, must match a fixed list in order. Each block item among them
 * is then held by a logged-in player and used on a floor block, and must place its own block
 * directly above that floor.
 */
package com.brameren.createhammerbid.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.CreateHammerBid;
import com.brameren.createhammerbid.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegistryTest {
    /**
     * Shared by every test in the class, so tests see a world already changed by earlier
     * placements.
     */
    private static MinecraftServer server;

    @BeforeAll
    static void start() {
        server = TestWorld.newServer();
    }

    /** The creative tab lists the 31 items in order, and each block item places its block. */
    @Test
    void creativeTabListsEveryItemAndBlockItemsPlaceTheirBlocks() {
        // Only the path of each registry key is kept, so the comparison ignores the namespace.
        List<String> ids = CreateHammerBid.MAIN_TAB.get().getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
        assertEquals(List.of("auction_display_case", "auction_packing_station", "brass_framed_wood",
                "brass_framed_planks", "brass_framed_trim", "brass_framed_pillar", "brass_framed_glass",
                "brass_framed_stairs", "brass_framed_slab", "drapery_fabric", "auction_drapery_4_wide",
                "auction_drapery_6_wide", "auction_drapery_8_wide", "auction_drapery_10_wide",
                "auction_drapery_12_wide", "auction_drapery_14_wide", "auctioneer_ledger", "bidder_paddle",
                "vault_account_card", "auction_ticket", "auction_package", "containment_chamber_core",
                "containment_wall", "containment_glass", "containment_door", "containment_vent",
                "containment_lamp", "andesite_specimen_capsule", "brass_specimen_capsule",
                "sturdy_specimen_capsule", "netherite_specimen_capsule"), ids);

        ServerLevel level = server.overworld();
        ServerPlayer player = TestWorld.login(server, "Builder");
        int x = 0;
        for (ItemStack stack : CreateHammerBid.MAIN_TAB.get().getDisplayItems()) {
            // Items that are not BlockItems get no placement check.
            if (!(stack.getItem() instanceof BlockItem blockItem)) {
                continue;
            }
            // x += 3 advances before use, so the floors sit at x = 3, 6, 9 and so on at y = 60,
            // one per block item.
            BlockPos floor = new BlockPos(x += 3, 60, 0);
            // Gives each held item a block to be used on; the placed block is expected one above
            // it.
            TestWorld.place(level, floor, ModBlocks.CONTAINMENT_WALL.get());
            // A copy is held so that placing does not change the tab's own display stack.
            TestWorld.hold(player, stack.copy());
            TestWorld.useOn(player, floor);
            // The failure message lists every tab id rather than naming the item that failed.
            assertTrue(level.getBlockState(floor.above()).is(blockItem.getBlock()), ids.toString());
        }
    }
}
