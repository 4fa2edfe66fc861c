/*
 * Drives whole capture and release cycles in a built chamber. Each test spawns a mob, gives the
 * core a rotation speed, clicks a capsule in and ticks the server until the core's process state
 * and the capsule's specimen data show the outcome. The messages told to the player and the
 * advancements granted are checked alongside. The last test reads capsule tooltips straight from
 * the item, without a chamber.
 */
package com.brameren.createhammerbid.containment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class CaptureTest {
    /**
     * Each call builds a new empty andesite capsule, so a test never reuses a stack that an
     * earlier click shrank.
     */
    private static ItemStack andesite() {
        return new ItemStack(ModItems.ANDESITE_SPECIMEN_CAPSULE.get());
    }

    /**
     * Returns null when the capsule holds no specimen; the tests use this to tell an empty capsule
     * from a filled one.
     */
    private static SpecimenData specimen(ItemStack capsule) {
        return capsule.get(ModDataComponents.SPECIMEN_DATA.get());
    }

    /** Job 3: one pig in a chamber turning fast enough ends up in the capsule after the configured ticks. */
    @Test
    void pigIsCapturedAfterTheConfiguredTicks() {
        Chamber c = new Chamber(3);
        Mob pig = c.spawn(EntityType.PIG, 2, 0, "Wilbur");
        c.core().setSpeed(32);
        // An empty message means the core accepted the capsule and started processing.
        assertEquals("", c.click(andesite()));
        // At 32 RPM the test expects capture to take half the configured base ticks. For example,
        // with a base of 200 the pig is still alive after 99 ticks and is captured on tick 100.
        int ticks = Config.CONTAINMENT_BASE_PROCESSING_TICKS.get() / 2;
        c.tick(ticks - 1);
        assertEquals(ProcessState.PROCESSING, c.core().getProcessState());
        assertTrue(pig.isAlive());
        c.tick(1);
        assertEquals(ProcessState.SUCCESS, c.core().getProcessState());
        assertTrue(pig.isRemoved());
        SpecimenData data = specimen(c.core().getCapsule());
        assertEquals(EntityType.PIG, data.type().orElseThrow());
        assertFalse(data.compressed());
        // The message uses the mob's custom name.
        assertEquals("Captured Wilbur", TestWorld.told(c.player));
        assertTrue(c.done("contained"));
        // A capture at 32 RPM is not counted as compressed, so only the plain capture advancement
        // is granted.
        assertFalse(c.done("under_pressure"));
    }

    /** Job 3: too slow (for the mob or the chamber's size) shatters the capsule; no mob, two mobs or an escape keep it. */
    @Test
    void failedAndAbortedCaptures() {
        Chamber c = new Chamber(3);
        Mob zombie = c.spawn(EntityType.ZOMBIE, 2, 0, null);
        c.core().setSpeed(16);
        c.click(andesite());
        // A whole base period at 16 RPM is expected to be too slow for a zombie: the capsule is
        // destroyed and the mob survives.
        c.tick(Config.CONTAINMENT_BASE_PROCESSING_TICKS.get());
        assertEquals(ProcessState.FAILED, c.core().getProcessState());
        assertTrue(c.core().getCapsule().isEmpty());
        assertTrue(zombie.isAlive());
        assertEquals("Not enough capture power: the capsule shattered", TestWorld.told(c.player));

        // Lets the failed state pass before the next click. A pig is then added beside the
        // still-living zombie, so two creatures are inside.
        c.tick(40);
        Mob pig = c.spawn(EntityType.PIG, 1, 1, null);
        assertEquals("Only one creature may be inside the chamber", c.click(andesite()));
        assertEquals(ProcessState.IDLE, c.core().getProcessState());
        // An empty-hand click takes the refused capsule back out, leaving the core free for the
        // next attempt.
        c.click(ItemStack.EMPTY);
        zombie.discard();
        pig.discard();
        assertEquals("There is no creature inside the chamber", c.click(andesite()));
        assertEquals(ProcessState.IDLE, c.core().getProcessState());
        c.click(ItemStack.EMPTY);

        Mob runner = c.spawn(EntityType.PIG, 2, 0, null);
        c.core().setSpeed(32);
        c.click(andesite());
        assertEquals(ProcessState.PROCESSING, c.core().getProcessState());
        // x 8.5 lies past the east wall of a 3-long chamber, whose interior ends at x 3.
        runner.moveTo(8.5, 64, 0.5, 0f, 0f);
        // The escape is only noticed at the core's once-a-second check, so the test ticks up to
        // that check rather than a fixed count.
        c.tickToSecond();
        assertEquals(ProcessState.IDLE, c.core().getProcessState());
        assertEquals("The creature escaped the chamber", TestWorld.told(c.player));
        // An escape leaves the capsule in the core unfilled, unlike a failure, which shatters it.
        assertTrue(c.core().getCapsule().is(ModItems.ANDESITE_SPECIMEN_CAPSULE.get()));
        assertNull(specimen(c.core().getCapsule()));

        // The same pig at the same speed fails in a 4-long chamber, so a larger interior raises
        // the speed a capture needs.
        Chamber wide = new Chamber(4);
        wide.spawn(EntityType.PIG, 2, 0, null);
        wide.core().setSpeed(16);
        wide.click(andesite());
        wide.tick(Config.CONTAINMENT_BASE_PROCESSING_TICKS.get());
        assertEquals(ProcessState.FAILED, wide.core().getProcessState());
        assertTrue(wide.core().getCapsule().isEmpty());
    }

    /** Job 3: a boss is held only by a netherite capsule; a capture far above the required speed is overcompressed. */
    @Test
    void bossNeedsNetheriteAndFastCaptureIsOvercompressed() {
        Chamber c = new Chamber(3);
        Mob wither = c.spawn(EntityType.WITHER, 2, 0, null);
        // 96 RPM is fast enough for the wither, so the only refusal comes from the kind of
        // capsule.
        c.core().setSpeed(96);
        assertEquals("This creature can only be held by a Netherite Capsule", c.click(andesite()));
        c.click(ItemStack.EMPTY);
        c.click(new ItemStack(ModItems.NETHERITE_SPECIMEN_CAPSULE.get()));
        c.tick(40);
        assertTrue(wither.isRemoved());
        assertEquals(EntityType.WITHER, specimen(c.core().getCapsule()).type().orElseThrow());
        assertTrue(c.done("boss_in_a_bottle"));

        c.click(ItemStack.EMPTY);
        c.spawn(EntityType.PIG, 2, 0, null);
        c.core().setSpeed(64);
        c.click(andesite());
        // 64 RPM is four times the pig's 16 RPM difficulty shown in the tooltip test, and the
        // capture is marked compressed.
        c.tick(50);
        assertTrue(specimen(c.core().getCapsule()).compressed());
        assertTrue(c.done("under_pressure"));
    }

    /** Job 4: a filled capsule brings the same mob back inside and is emptied; a mob too big is refused. */
    @Test
    void releasePutsTheSameMobBack() {
        Chamber c = new Chamber(3);
        Mob pig = c.spawn(EntityType.PIG, 1, -1, "Wilbur");
        // The lowered health lets the release prove that the stored data, not a fresh mob, comes
        // back.
        pig.setHealth(6);
        c.core().setSpeed(32);
        c.click(andesite());
        c.tick(100);
        // Takes the filled capsule back into the player's hand.
        c.click(ItemStack.EMPTY);
        // Consumes the capture message so that the next read returns only the release message.
        TestWorld.told(c.player);
        // Clicking with the filled capsule starts a release and leaves the hand empty.
        assertEquals("", c.click(c.player.getMainHandItem()));
        assertTrue(c.player.getMainHandItem().isEmpty());
        c.tick(100);
        // The box spans the interior of the 3-long chamber (x 1..3, y 64..66, z -1..1), so any mob
        // found here is inside it.
        List<Mob> inside = c.level.getEntitiesOfClass(Mob.class, new AABB(1, 64, -1, 4, 67, 2));
        assertEquals(1, inside.size());
        Mob back = inside.get(0);
        // A new entity is built from the stored data: a different object with the same type, name
        // and health.
        assertNotSame(pig, back);
        assertEquals(EntityType.PIG, back.getType());
        assertEquals("Wilbur", back.getCustomName().getString());
        assertEquals(6f, back.getHealth());
        assertNull(specimen(c.core().getCapsule()));
        assertEquals("Released Wilbur", TestWorld.told(c.player));
        assertTrue(c.done("catch_and_release"));

        c.click(ItemStack.EMPTY);
        ItemStack ghast = andesite();
        // A hand-built ghast specimen with an empty entity tag and no compression.
        ghast.set(ModDataComponents.SPECIMEN_DATA.get(), new SpecimenData(ResourceLocation.withDefaultNamespace("ghast"),
                new CompoundTag(), Optional.empty(), false, Optional.empty()));
        assertEquals("The creature is too big for this chamber", c.click(ghast));
        assertEquals(ProcessState.IDLE, c.core().getProcessState());
        // A refused release leaves the specimen in the capsule, which stays in the core.
        assertEquals(EntityType.GHAST, specimen(c.core().getCapsule()).type().orElseThrow());
    }

    /** Job 8: the tooltip shows an empty capsule's hints and a filled one's specimen. */
    @Test
    void capsuleTooltipShowsHintsOrSpecimen() {
        ServerLevel level = TestWorld.newServer().overworld();
        ItemStack capsule = andesite();
        // The hints follow the item name, so only the tail of the joined lines is compared.
        assertTrue(lines(capsule, level).endsWith("\nEmpty: insert into a Containment Chamber Core\nHolds a single creature"));

        Mob pig = EntityType.PIG.create(level);
        pig.setCustomName(Component.literal("Wilbur"));
        pig.setHealth(5);
        pig.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 1));
        SpecimenData data = SpecimenData.of(pig, false);
        capsule.set(ModDataComponents.SPECIMEN_DATA.get(), data);
        // Health reads current over maximum, here 5 of the pig's 10; an amplifier of 1 is shown as
        // level II.
        assertTrue(lines(capsule, level).endsWith("\nContains: Wilbur\nDifficulty: 16 RPM\nHealth: 5 / 10\nEffects: Speed II"));

        // Copies the stored entity data so the original specimen stays unchanged, then marks the
        // copy tamed and stores an owner name beside it.
        CompoundTag tamed = data.entityData().copy();
        tamed.putBoolean("Tame", true);
        capsule.set(ModDataComponents.SPECIMEN_DATA.get(), new SpecimenData(data.entityTypeId(), tamed,
                Optional.empty(), false, Optional.of("Alex")));
        assertTrue(lines(capsule, level).contains("\nTamed by Alex"));
    }

    /**
     * Joins each tooltip line's text with newlines so the expected output can be matched as one
     * string; no player is passed.
     */
    private static String lines(ItemStack stack, ServerLevel level) {
        return stack.getTooltipLines(Item.TooltipContext.of(level), null, TooltipFlag.NORMAL).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }
}
