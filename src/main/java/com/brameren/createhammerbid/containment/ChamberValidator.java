package com.brameren.createhammerbid.containment;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.block.ContainmentChamberCoreBlock;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scans a containment chamber from a core block: an interior body of
 * air/pass-through blocks enclosed entirely by containment walls. A wall block
 * that is open counts as an opening, not a sealing block.
 *
 * @see ChamberShape
 */
public final class ChamberValidator {

    public enum Problem {
        OK,
        /** Nothing usable directly in front of the core. */
        NO_INTERIOR,
        /** The interior touches a block that is neither passable nor a containment wall. */
        NOT_SEALED,
        TOO_SMALL,
        TOO_LARGE,
        /** A second core that is not this one borders the interior. */
        MULTIPLE_CORES
    }

    public record Result(@Nullable ChamberShape shape, Problem problem, @Nullable BlockPos problemPos) {
        public boolean ok() {
            return problem == Problem.OK;
        }

        static Result fail(Problem problem, @Nullable BlockPos pos) {
            return new Result(null, problem, pos);
        }
    }

    /** Flood-fills from the block in front of the core facing. */
    public static Result validate(Level level, BlockPos corePos, Direction coreFacing) {
        // The interior starts at the block the core faces. If that block is not passable, there is
        // no chamber.
        BlockPos start = corePos.relative(coreFacing);
        BlockState startState = level.getBlockState(start);
        if (!ContainmentRules.isInteriorPassable(level, start, startState)) {
            return Result.fail(Problem.NO_INTERIOR, start);
        }

        int max = Config.CONTAINMENT_MAX_INTERIOR_SIZE.get();
        int min = Config.CONTAINMENT_MIN_INTERIOR_SIZE.get();
        // Defensive cap so a missing wall can never flood-fill the whole world.
        int cap = max * max * max;

        // The interior set also serves as the visited set. Wall blocks are never added, so they
        // can be read again from other neighbours.
        Set<BlockPos> interior = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        interior.add(start);
        queue.add(start);

        int minX = start.getX(), minY = start.getY(), minZ = start.getZ();
        int maxX = minX, maxY = minY, maxZ = minZ;

        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.relative(dir);
                if (interior.contains(next)) continue;

                BlockState state = level.getBlockState(next);
                if (ContainmentRules.isSealing(state)) {
                    // The core itself counts as a wall. Any other core touching the interior fails
                    // the scan.
                    if (state.getBlock() instanceof ContainmentChamberCoreBlock && !next.equals(corePos)) {
                        return Result.fail(Problem.MULTIPLE_CORES, next);
                    }
                    continue; // containment wall: bounds the interior
                }
                // The first non-passable, non-sealing block found is reported as the leak. An open
                // wall lands here unless it has no collision shape.
                if (!ContainmentRules.isInteriorPassable(level, next, state)) {
                    return Result.fail(Problem.NOT_SEALED, next);
                }

                int newMinX = Math.min(minX, next.getX());
                int newMaxX = Math.max(maxX, next.getX());
                int newMinY = Math.min(minY, next.getY());
                int newMaxY = Math.max(maxY, next.getY());
                int newMinZ = Math.min(minZ, next.getZ());
                int newMaxZ = Math.max(maxZ, next.getZ());
                // Extents are tested before they are stored, so the reported position is the first
                // block that would make any axis span more than max blocks.
                if (newMaxX - newMinX + 1 > max || newMaxY - newMinY + 1 > max
                        || newMaxZ - newMinZ + 1 > max || interior.size() >= cap) {
                    return Result.fail(Problem.TOO_LARGE, next);
                }
                minX = newMinX;
                maxX = newMaxX;
                minY = newMinY;
                maxY = newMaxY;
                minZ = newMinZ;
                maxZ = newMaxZ;
                interior.add(next);
                queue.add(next);
            }
        }

        // The minimum applies to each axis of the bounding box, not to volume. With min 3, a 3x3x2
        // interior is too small.
        if (maxX - minX + 1 < min || maxY - minY + 1 < min || maxZ - minZ + 1 < min) {
            return Result.fail(Problem.TOO_SMALL, null);
        }
        // The interior set is copied into an immutable set for the shape.
        return new Result(new ChamberShape(Set.copyOf(interior),
                new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ)), Problem.OK, null);
    }

    private ChamberValidator() {
    }
}
