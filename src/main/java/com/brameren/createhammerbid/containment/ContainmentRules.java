package com.brameren.createhammerbid.containment;

import com.brameren.createhammerbid.Config;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Central tunables of the containment system: which entities can be captured,
 * which difficulty each entity family requires (via entity type tags), and the
 * capture-power / overcompression / stability formulas.
 */
public final class ContainmentRules {

    /**
     * All tags live in the create_hammer_bid namespace.
     */
    public static final TagKey<Block> CONTAINMENT_WALL = BlockTags.create(rl("containment_wall"));
    public static final TagKey<EntityType<?>> BOSS = entityTag("containment/boss");
    public static final TagKey<EntityType<?>> BLACKLISTED = entityTag("containment/blacklisted");

    /** Checked from hardest to easiest; the first matching tag wins. */
    private static final List<DifficultyTier> DIFFICULTY_TIERS = List.of(
            new DifficultyTier(entityTag("containment/tier_256"), 256),
            new DifficultyTier(entityTag("containment/tier_128"), 128),
            new DifficultyTier(entityTag("containment/tier_64"), 64),
            new DifficultyTier(entityTag("containment/tier_32"), 32),
            new DifficultyTier(entityTag("containment/tier_16"), 16));

    private record DifficultyTier(TagKey<EntityType<?>> tag, int requiredRpm) {
    }

    private ContainmentRules() {
    }

    /**
     * Tiers are checked from hardest to easiest, so a type in several tier tags needs the highest
     * RPM. Untagged types use the configured default.
     */
    public static int requiredRpm(EntityType<?> type) {
        for (DifficultyTier tier : DIFFICULTY_TIERS) {
            if (type.is(tier.tag())) return tier.requiredRpm();
        }
        return Config.CONTAINMENT_DEFAULT_DIFFICULTY.get();
    }

    /** The entity kinds that can ever be captured: alive non-player mobs. */
    public static boolean isCapturable(LivingEntity entity) {
        // Players are never capturable, even when not blacklisted.
        return !(entity instanceof Player) && entity.isAlive() && !entity.getType().is(BLACKLISTED);
    }

    /** Boss-class entities only hold inside a Netherite capsule. */
    public static boolean needsNetherite(EntityType<?> type) {
        return type.is(BOSS);
    }

    /**
     * The sign of speed is only direction. -64 RPM in a sturdy capsule gives 128.
     */
    public static float capturePower(float speed, CapsuleTier tier) {
        return Math.abs(speed) * tier.powerMultiplier;
    }

    public static boolean isOvercompressed(float speed, int requiredRpm) {
        // With required 32 and a factor of 2, overcompression starts at 64 RPM in either
        // direction.
        return Math.abs(speed) >= requiredRpm * Config.CONTAINMENT_OVERCOMPRESSION_FACTOR.get();
    }

    /** Max interior volume (block count) the given rotation keeps stable. */
    public static int maxStableVolume(float speed) {
        // Thresholds match the difficulty tiers. 100 RPM reaches the 64 step, which allows 7*7*7 =
        // 343 blocks.
        float rpm = Math.abs(speed);
        if (rpm >= 256) return 11 * 11 * 11;
        if (rpm >= 128) return 9 * 9 * 9;
        if (rpm >= 64) return 7 * 7 * 7;
        if (rpm >= 32) return 5 * 5 * 5;
        if (rpm >= 16) return 3 * 3 * 3;
        return 0; // below 16 RPM: nothing is stable
    }

    /**
     * A block that seals the containment field: a containment wall that is not
     * open.
     */
    public static boolean isSealing(BlockState state) {
        if (!state.is(CONTAINMENT_WALL)) return false;
        // A wall without an OPEN property always seals. One with the property seals only while
        // closed.
        return !state.hasProperty(BlockStateProperties.OPEN) || !state.getValue(BlockStateProperties.OPEN);
    }

    /** Whether the block is air or has no collision shape. */
    public static boolean isInteriorPassable(BlockGetter level, BlockPos pos, BlockState state) {
        // Air passes without a collision shape lookup.
        return state.isAir() || state.getCollisionShape(level, pos).isEmpty();
    }

    private static TagKey<EntityType<?>> entityTag(String path) {
        return TagKey.create(Registries.ENTITY_TYPE, rl(path));
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("create_hammer_bid", path);
    }
}
