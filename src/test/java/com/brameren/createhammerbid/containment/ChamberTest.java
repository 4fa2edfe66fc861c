/*
 * Checks the chamber's structure rules and how the core handles a capture: validator messages,
 * putting a capsule in and out by hand or with a mechanical arm, stress impact by interior volume,
 * and persistence across a restart. Each test builds its own Chamber, so no world is shared
 * between tests.
 */
package com.brameren.createhammerbid.containment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.blockentity.ContainmentChamberCoreBlockEntity;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ChamberTest {
    private static ItemStack capsule(int count) {
        return new ItemStack(ModItems.ANDESITE_SPECIMEN_CAPSULE.get(), count);
    }

    /** What the player is told clicking the core with a capsule; the capsule is taken back after. */
    private static String problem(Chamber c) {
        // Taking the capsule back out after each check leaves the core empty, so the next problem
        // can be read with a fresh click.
        String told = c.click(capsule(1));
        c.click(ItemStack.EMPTY);
        return told;
    }

    /** Job 1: a built chamber validates; the goggles show its size and volume. */
    @Test
    void builtChamberShowsSizeInGoggles() {
        Chamber c = new Chamber(3);
        // Reads the client's copy of the core, so the check also covers the size reaching the
        // client.
        var client = (ContainmentChamberCoreBlockEntity) Minecraft.getInstance().level.getBlockEntity(Chamber.CORE);
        List<Component> tooltip = new ArrayList<>();
        client.addToGoggleTooltip(tooltip, false);
        // 3 wide, 3 high and 3 long gives 27 interior blocks.
        assertEquals("Chamber: 3×3×3 (27 blocks)", tooltip.get(0).getString().trim());
        // A valid chamber with no mob passes the structure checks and stops at the creature check.
        assertEquals("There is no creature inside the chamber", problem(c));
    }

    /** Job 1: every problem the validator finds is told to the player. */
    @Test
    void eachValidatorProblemHasItsMessage() {
        Chamber c = new Chamber(3);
        // Using the door opens it and breaks the seal; using it again closes it, and the chamber
        // validates again.
        TestWorld.useOn(c.player, c.door);
        assertTrue(problem(c).startsWith("The chamber is not sealed at "));
        TestWorld.useOn(c.player, c.door);
        assertEquals("There is no creature inside the chamber", problem(c));

        BlockPos roof = new BlockPos(2, 67, -1);
        // Planks are not a chamber block, so swapping one roof block for them breaks the seal at
        // exactly that position.
        TestWorld.place(c.level, roof, ModBlocks.BRASS_FRAMED_PLANKS.get());
        assertEquals("The chamber is not sealed at 2, 67, -1", problem(c));
        TestWorld.place(c.level, roof, ModBlocks.CONTAINMENT_WALL.get());

        // A wall directly east of the core blocks its front.
        TestWorld.place(c.level, new BlockPos(1, 65, 0), ModBlocks.CONTAINMENT_WALL.get());
        assertEquals("There is no open space in front of the Core, at 1, 65, 0", problem(c));
        TestWorld.place(c.level, new BlockPos(1, 65, 0), Blocks.AIR);

        // Filling the top layer leaves a 3×2×3 interior of 18 blocks, which is reported as too
        // small.
        for (int x = 1; x <= 3; x++) {
            for (int z = -1; z <= 1; z++) TestWorld.place(c.level, new BlockPos(x, 66, z), ModBlocks.CONTAINMENT_WALL.get());
        }
        assertEquals("The chamber is too small", problem(c));
        for (int x = 1; x <= 3; x++) {
            for (int z = -1; z <= 1; z++) TestWorld.place(c.level, new BlockPos(x, 66, z), Blocks.AIR);
        }

        // The second core replaces the roof vent at z 0; it is left in place because this chamber
        // is not used again.
        TestWorld.place(c.level, new BlockPos(2, 67, 0), ModBlocks.CONTAINMENT_CHAMBER_CORE.get());
        assertEquals("The chamber has another Core at 2, 67, 0", problem(c));

        // A 12-long chamber is refused as too large, and the message names where the interior
        // reaches.
        assertTrue(problem(new Chamber(12)).startsWith("The chamber is too large, reaching 12, "));
    }

    /** Job 2: one capsule of the held stack goes in by hand, a second is refused, an empty hand takes it back. */
    @Test
    void capsuleGoesInAndOutByHand() {
        Chamber c = new Chamber(3);
        // The same stack object is clicked twice, so its count shows how many capsules the core
        // took.
        ItemStack held = capsule(3);
        c.click(held);
        assertEquals(2, held.getCount());
        assertEquals(ModItems.ANDESITE_SPECIMEN_CAPSULE.get(), c.core().getCapsule().getItem());
        // Refused while the core is occupied; the stack keeps its remaining two capsules.
        assertEquals("The Core already holds a capsule", c.click(held));
        assertEquals(2, held.getCount());
        c.click(ItemStack.EMPTY);
        assertTrue(c.core().getCapsule().isEmpty());
        // The returned capsule lands in the player's inventory, which held none before.
        assertEquals(1, c.player.getInventory().countItem(ModItems.ANDESITE_SPECIMEN_CAPSULE.get()));
    }

    /** Job 5: a mechanical arm puts a capsule in and takes the filled one out, never while processing. */
    @Test
    void armInsertsAndExtractsThroughTheCore() {
        Chamber c = new Chamber(3);
        c.spawn(EntityType.PIG, 2, 0, null);
        c.core().setSpeed(32);
        ArmInteractionPoint arm = ArmInteractionPoint.create(c.level, Chamber.CORE, c.level.getBlockState(Chamber.CORE));
        // insert returns what was not accepted: of two capsules, one goes in and one comes back.
        assertEquals(1, arm.insert(capsule(2), false).getCount());
        // An occupied core takes nothing, so the single capsule comes back whole.
        assertEquals(1, arm.insert(capsule(1), false).getCount());
        // After an arm insert, processing only starts at the core's once-a-second check.
        c.tickToSecond();
        assertEquals(ProcessState.PROCESSING, c.core().getProcessState());
        // Extraction returns nothing while processing.
        assertTrue(arm.extract(0, 1, false).isEmpty());
        c.tick(100);
        assertEquals(ProcessState.SUCCESS, c.core().getProcessState());
        // Taking the filled capsule out resets the core to idle.
        ItemStack out = arm.extract(0, 1, false);
        assertTrue(out.has(ModDataComponents.SPECIMEN_DATA.get()));
        assertTrue(c.core().getCapsule().isEmpty());
        assertEquals(ProcessState.IDLE, c.core().getProcessState());
    }

    /** Job 6: the stress impact is the base plus a share per interior block, the base alone for a broken chamber. */
    @Test
    void stressImpactFollowsInteriorVolume() {
        Chamber c = new Chamber(3);
        ContainmentChamberCoreBlockEntity core = c.core();
        double base = Config.CONTAINMENT_STRESS_BASE.get();
        double perBlock = Config.CONTAINMENT_STRESS_PER_BLOCK.get();
        core.setSpeed(32);
        // With no capsule, only the base impact applies.
        assertEquals(base, core.getOrCreateNetwork().members.get(core), 1e-4);
        c.spawn(EntityType.PIG, 2, 0, null);
        c.click(capsule(1));
        // Inserting a capsule with a pig inside starts a process, and the impact grows by the
        // share for all 27 interior blocks. For example, a base of 4 with 0.5 per block gives
        // 17.5.
        assertEquals(base + perBlock * 27, core.getOrCreateNetwork().members.get(core), 1e-4);
        // Removing a roof block breaches the chamber. The breach is found at the next
        // once-a-second check, after which the impact falls back to the base.
        TestWorld.place(c.level, new BlockPos(2, 67, -1), Blocks.AIR);
        c.tickToSecond();
        assertEquals("The chamber was breached; the process stopped", TestWorld.told(c.player));
        assertEquals(base, core.getOrCreateNetwork().members.get(core), 1e-4);
    }

    /** Job 7: a restart keeps the running process and its capsule; breaking the core drops the capsule. */
    @Test
    void coreSurvivesRestartAndDropsCapsuleWhenBroken() {
        Chamber c = new Chamber(3);
        c.spawn(EntityType.PIG, 2, 0, "Wilbur");
        c.core().setSpeed(32);
        c.click(capsule(1));
        // Half the expected capture time passes before the restart; the other 50 ticks after it
        // finish the capture, which shows the progress was kept.
        c.tick(50);
        c.restart();
        assertEquals(ProcessState.PROCESSING, c.core().getProcessState());
        assertEquals(ModItems.ANDESITE_SPECIMEN_CAPSULE.get(), c.core().getCapsule().getItem());
        c.tick(50);
        assertEquals("Captured Wilbur", TestWorld.told(c.player));
        // Breaking the core as the player must drop the filled capsule next to it.
        c.player.gameMode.destroyBlock(Chamber.CORE);
        List<ItemEntity> drops = c.level.getEntitiesOfClass(ItemEntity.class, new AABB(Chamber.CORE).inflate(1));
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(ModItems.ANDESITE_SPECIMEN_CAPSULE.get())
                && d.getItem().has(ModDataComponents.SPECIMEN_DATA.get())));
    }
}
