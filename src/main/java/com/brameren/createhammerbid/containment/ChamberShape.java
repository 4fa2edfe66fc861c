package com.brameren.createhammerbid.containment;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The interior of a validated containment chamber: the flood-filled passable blocks and their
 * inclusive bounding corners.
 *
 * @see ChamberValidator
 */
public record ChamberShape(Set<BlockPos> interior, BlockPos min, BlockPos max) {

    /** The bounding box of the interior, covering the max corner's block as well. */
    public AABB toAABB() {
        return new AABB(Vec3.atLowerCornerOf(min), Vec3.atLowerCornerOf(max.offset(1, 1, 1)));
    }

    /**
     * An entity counts as inside when the middle of its body is in an interior block; the box
     * from {@link #toAABB()} alone would also take in wall blocks of a non-cuboid chamber.
     */
    public boolean contains(LivingEntity entity) {
        return interior.contains(BlockPos.containing(
                new Vec3(entity.getX(), entity.getY() + entity.getBbHeight() / 2, entity.getZ())));
    }

    /** Whether a body of the given size fits the interior's bounds. */
    public boolean fits(float width, float height) {
        return width <= Math.min(sizeX(), sizeZ()) && height <= sizeY();
    }

    /** The number of interior blocks, not the bounding box volume. */
    public int volume() {
        return interior.size();
    }

    /**
     * The middle of the bounding box at the interior's floor, where a released specimen stands.
     */
    public Vec3 center() {
        return new Vec3((min.getX() + max.getX() + 1) / 2.0, min.getY(), (min.getZ() + max.getZ() + 1) / 2.0);
    }

    public int sizeX() {
        return max.getX() - min.getX() + 1;
    }

    public int sizeY() {
        return max.getY() - min.getY() + 1;
    }

    public int sizeZ() {
        return max.getZ() - min.getZ() + 1;
    }
}
