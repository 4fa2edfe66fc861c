/*
 * Static helpers for a multiblock drapery: they find the controller that owns a position, recolour
 * the structure with dye, tear the whole structure down into one kit item, and clear single part
 * blocks. A per-thread flag, set inside suppressCallbacks, makes destroyAt return at once, so
 * block changes made by these helpers cannot start a second teardown.
 */
package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.brameren.createhammerbid.blockentity.DraperyHeadBE;
import com.brameren.createhammerbid.item.data.DraperyColorData;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.brameren.createhammerbid.registry.ModTriggers;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class DraperyStructure {
    /**
     * Bounds of the controller search: candidate offsets run 0 to 13 sideways and 0 to 15
     * vertically.
     */
    private static final int MAX_WIDTH = 14;
    private static final int MAX_HEIGHT = 16;
    /**
     * Starts false on each thread and is true only while a suppressCallbacks action runs.
     */
    private static final ThreadLocal<Boolean> REMOVING = ThreadLocal.withInitial(() -> false);

    private DraperyStructure() {}

    public static boolean isRemoving() { return REMOVING.get(); }

    /**
     * The previous value is restored in finally, so a nested call leaves an outer true in place
     * and an exception cannot leave the flag stuck on.
     */
    public static <T> T suppressCallbacks(Supplier<T> action) {
        boolean prev = REMOVING.get();
        REMOVING.set(true);
        try { return action.get(); } finally { REMOVING.set(prev); }
    }

    @Nullable
    public static DraperyControllerBE findController(BlockGetter level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof DraperyControllerBE controller) return controller;
        if (level.getBlockEntity(pos) instanceof DraperyHeadBE head) return head.getController();

        for (Direction horizontal : Direction.Plane.HORIZONTAL) {
            Direction right = horizontal.getCounterClockWise();
            for (int dy = 0; dy < MAX_HEIGHT; dy++) {
                for (int dx = 0; dx < MAX_WIDTH; dx++) {
                    BlockPos topLeft = pos.below(dy).relative(right.getOpposite(), dx);
                    // Skip candidates whose chunk is not loaded
                    if (level instanceof Level lvl && !lvl.hasChunkAt(topLeft)) continue;
                    if (level.getBlockEntity(topLeft) instanceof DraperyControllerBE candidate
                            && candidate.contains(pos)) return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Without a controller this fails. When the colour already matches it returns SUCCESS but uses
     * no dye. Only the server changes the colour, fires the advancement trigger and takes one dye
     * from non-creative players.
     */
    public static ItemInteractionResult dyeAt(Level level, BlockPos pos, Player player, ItemStack stack, DyeColor color) {
        DraperyControllerBE controller = findController(level, pos);
        if (controller == null) return ItemInteractionResult.FAIL;
        if (controller.getColor() == color) return ItemInteractionResult.SUCCESS;
        if (!level.isClientSide) {
            controller.setColor(color);
            if (player instanceof ServerPlayer serverPlayer) {
                ModTriggers.DYED_DRAPERY.get().trigger(serverPlayer);
            }
            if (!player.isCreative()) stack.shrink(1);
        }
        return ItemInteractionResult.SUCCESS;
    }

    public static void destroyAt(Level level, BlockPos sourcePos, BlockPos popPos, boolean dropKit) {
        if (isRemoving()) return;
        DraperyControllerBE controller = findController(level, sourcePos);
        if (controller == null) return;

        // These values are read before any block is cleared, so the steps below do not depend on
        // the controller's block still being in the world.
        ItemStack kit = createKitStack(controller);
        UUID structureId = controller.getStructureId();
        BlockPos topLeft = controller.getTopLeft();
        Direction right = controller.getRightDirection();

        suppressCallbacks(() -> {
            // Drops are suppressed for every cleared block, so the kit is the only item produced.
            int flags = Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS;
            // Walks the width×height grid rightward and downward from the top-left, removing only
            // drapery blocks, so other blocks in the area survive.
            for (int y = 0; y < controller.getHeight(); y++) {
                for (int x = 0; x < controller.getWidth(); x++) {
                    BlockPos pos = topLeft.relative(right, x).below(y);
                    BlockState state = level.getBlockState(pos);
                    if (isDrapery(state)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), flags);
                }
            }
            // Heads are checked one column past each edge: for width 3, x runs from -1 to 3, which
            // is five positions. Only heads with this structure's id are removed, so a
            // neighbouring drapery keeps its heads.
            for (int x = -1; x <= controller.getWidth(); x++) {
                BlockPos pos = topLeft.relative(right, x);
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof DraperyHeadBE head && structureId.equals(head.getStructureId())) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), flags);
                }
            }
            return null;
        });

        if (dropKit) Block.popResource(level, popPos, kit);
    }

    public static ItemStack createKitStack(DraperyControllerBE controller) {
        // The kit item is chosen by width. White adds no colour component, so a white kit carries
        // none.
        ItemStack stack = new ItemStack(ModItems.getDraperyKit(controller.getWidth()));
        if (controller.getColor() != DyeColor.WHITE) {
            stack.set(ModDataComponents.DRAPERY_COLOR.get(), new DraperyColorData(controller.getColor()));
        }
        return stack;
    }

    public static boolean isDrapery(BlockState state) {
        return state.is(ModBlocks.DRAPERY_CONTROLLER.get())
            || state.is(ModBlocks.DRAPERY_PART.get())
            || state.is(ModBlocks.DRAPERY_HEAD.get());
    }

    public static void clearForMovingHead(Level level, BlockPos pos, DraperyControllerBE controller) {
        // Runs only on the server, and only for a drapery part block inside this controller's
        // area.
        if (level.isClientSide || !controller.contains(pos) || !level.getBlockState(pos).is(ModBlocks.DRAPERY_PART.get())) return;
        suppressCallbacks(() -> {
            // The piston-move flag is included with the no-drop update for this single removal.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_MOVE_BY_PISTON);
            return null;
        });
    }
}
