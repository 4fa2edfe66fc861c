/*
 * Hangs a multi-block drapery beneath a pair of adjacent, downward-facing gantry carriages. useOn
 * validates the click and picks the front from the player's side of the rail. It then pairs the
 * clicked carriage with a neighbour and checks the shafts above, the clearance beside the top row
 * and the free height below. Placement records every target cell, fills a width×height grid with
 * part blocks, then writes a controller at the bottom-left cell and two heads under the carriages.
 * These are initialized with one shared random structure id, and any failed write restores the
 * recorded states. On success an advancement trigger fires and one kit is used up unless the
 * player is in creative.
 */
package com.brameren.createhammerbid.item;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.block.DraperyControllerBlock;
import com.brameren.createhammerbid.block.DraperyHeadBlock;
import com.brameren.createhammerbid.block.DraperyPartBlock;
import com.brameren.createhammerbid.block.DraperySide;
import com.brameren.createhammerbid.block.DraperyStructure;
import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.brameren.createhammerbid.blockentity.DraperyHeadBE;
import com.brameren.createhammerbid.item.data.DraperyColorData;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModTriggers;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places a drapery below two adjacent, downward-facing gantry carriages, facing the player.
 * The clicked carriage is used as the left one when its right neighbour is a carriage,
 * otherwise as the right one.
 */
public class DraperyKitItem extends Item {

    /**
     * The canvas width in blocks. Width 4 gives columns 0 to 3 with the heads at columns 1 and 2.
     */
    private final int width;

    public DraperyKitItem(int width, Item.Properties properties) {
        super(properties);
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // A kit with no colour component is treated as white.
        DyeColor color = stack.getOrDefault(ModDataComponents.DRAPERY_COLOR.get(),
                new DraperyColorData(DyeColor.WHITE)).color();
        tooltip.add(Component.translatable("color.minecraft." + color.getName()));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.FAIL;
        }
        BlockPos clickedPos = context.getClickedPos();
        BlockState clickedCarriage = level.getBlockState(clickedPos);
        // The bottom face of a downward-facing carriage must be clicked. The check runs on both
        // sides, so the client also shows the message.
        if (context.getClickedFace() != Direction.DOWN || !AllBlocks.GANTRY_CARRIAGE.has(clickedCarriage)
                || clickedCarriage.getValue(GantryCarriageBlock.FACING) != Direction.DOWN) {
            return fail(player, "message.create_hammer_bid.drapery.click_left_carriage");
        }
        // The client stops here; all checks that read neighbours and all placement run on the
        // server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        Direction.Axis railAxis = GantryCarriageBlock.getValidGantryShaftAxis(clickedCarriage);
        // A vertical shaft axis gives no horizontal rail to hang across, so the kit is refused.
        if (railAxis == Direction.Axis.Y) {
            return fail(player, "message.create_hammer_bid.drapery.needs_two_carriages");
        }
        // The front points across the rail toward the player. right is its counter-clockwise turn;
        // with the front NORTH, right is WEST, which is the player's right as they face the
        // drapery.
        Direction facing = frontTowardPlayer(player, clickedPos, railAxis);
        Direction right = facing.getCounterClockWise();
        Direction left = right.getOpposite();

        BlockPos leftCarriagePos;
        BlockPos rightCarriagePos;
        // The right neighbour is tried first, so when carriages sit on both sides the clicked one
        // becomes the left.
        if (isDownCarriage(level, clickedPos.relative(right))) {
            leftCarriagePos = clickedPos;
            rightCarriagePos = clickedPos.relative(right);
        } else if (isDownCarriage(level, clickedPos.relative(left))) {
            leftCarriagePos = clickedPos.relative(left);
            rightCarriagePos = clickedPos;
        } else {
            return fail(player, "message.create_hammer_bid.drapery.needs_two_carriages");
        }
        // Check the shafts above both carriages, running outward across half the width.
        if (!validateRails(level, leftCarriagePos, rightCarriagePos, left, right)) {
            return fail(player, "message.create_hammer_bid.drapery.invalid_rails");
        }

        // Each head sits directly under its carriage. topLeft is the top-left canvas cell,
        // width/2-1 cells further left; for width 4 that is one cell left of the left head.
        BlockPos leftHead = leftCarriagePos.below();
        BlockPos topLeft = leftHead.relative(left, width / 2 - 1);
        // The cells just past both ends of the top row must also be free; relative(right, width)
        // is one past the last column.
        if (!isAvailable(level, player, topLeft.relative(left), context.getItemInHand())
                || !isAvailable(level, player, topLeft.relative(right, width), context.getItemInHand())) {
            return fail(player, "message.create_hammer_bid.drapery.head_clearance");
        }
        // A result of -1 means an unloaded or out-of-world cell, and 0 means the top row is
        // blocked. A result of 1 gives only one row, and at least two are needed.
        int height = detectHeight(level, player, topLeft, right, context.getItemInHand());
        if (height < 0) {
            return fail(player, "message.create_hammer_bid.drapery.unloaded");
        }
        if (height == 0) {
            return fail(player, "message.create_hammer_bid.drapery.width_blocked", width);
        }
        if (height < 2) {
            return fail(player, "message.create_hammer_bid.drapery.height_blocked");
        }

        // The same white default as the tooltip applies here.
        DyeColor color = context.getItemInHand().getOrDefault(ModDataComponents.DRAPERY_COLOR.get(),
                new DraperyColorData(DyeColor.WHITE)).color();
        if (!placeStructure(level, topLeft, right, facing, height, color)) {
            return fail(player, "message.create_hammer_bid.drapery.place_failed");
        }
        if (player instanceof ServerPlayer serverPlayer) {
            ModTriggers.PLACED_DRAPERY.get().trigger(serverPlayer);
        }
        if (!player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    private static boolean isDownCarriage(Level level, BlockPos pos) {
        // A cell counts only if it is a gantry carriage facing down.
        BlockState state = level.getBlockState(pos);
        return AllBlocks.GANTRY_CARRIAGE.has(state) && state.getValue(GantryCarriageBlock.FACING) == Direction.DOWN;
    }

    private static Direction frontTowardPlayer(Player player, BlockPos carriage, Direction.Axis railAxis) {
        // The front axis is the horizontal axis across the rail. The sign of the player's offset
        // from the carriage centre picks the direction. With an X rail, a player at z 10.2 and a
        // carriage at z 12 give -2.3, so the result is NORTH; an offset of exactly 0 gives the
        // positive side.
        Direction.Axis frontAxis = railAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        double delta = frontAxis == Direction.Axis.X
                ? player.getX() - (carriage.getX() + 0.5)
                : player.getZ() - (carriage.getZ() + 0.5);
        Direction.AxisDirection axisDirection = delta < 0.0
                ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE;
        return Direction.fromAxisAndDirection(frontAxis, axisDirection);
    }

    private boolean validateRails(Level level, BlockPos leftCarriage, BlockPos rightCarriage, Direction left, Direction right) {
        // Steps run from 0 to width/2 inclusive, so width 4 checks three shafts per side: one
        // above each carriage and two outward. Each shaft must face outward on its side. At step 0
        // the carriage must also accept that shaft's axis. An unloaded chunk fails, and is
        // reported as invalid rails.
        for (int step = 0; step <= width / 2; step++) {
            BlockPos leftShaftPos = leftCarriage.relative(left, step).above();
            BlockPos rightShaftPos = rightCarriage.relative(right, step).above();
            if (!level.hasChunkAt(leftShaftPos) || !level.hasChunkAt(rightShaftPos)) {
                return false;
            }
            BlockState leftShaft = level.getBlockState(leftShaftPos);
            BlockState rightShaft = level.getBlockState(rightShaftPos);
            if (!AllBlocks.GANTRY_SHAFT.has(leftShaft) || !AllBlocks.GANTRY_SHAFT.has(rightShaft)
                    || leftShaft.getValue(GantryShaftBlock.FACING) != left
                    || rightShaft.getValue(GantryShaftBlock.FACING) != right
                    || step == 0 && (!GantryCarriageBlock.isValidGantryShaftAxis(level.getBlockState(leftCarriage), leftShaft)
                    || !GantryCarriageBlock.isValidGantryShaftAxis(level.getBlockState(rightCarriage), rightShaft))) {
                return false;
            }
        }
        return true;
    }

    private int detectHeight(Level level, Player player, BlockPos topLeft, Direction right, ItemStack stack) {
        // Rows are counted from the top and stop at the first row with any blocked cell, capped by
        // the config maximum. With width 4, max 8 and a solid cell in row 3, the height is 3.
        int max = Config.MAX_DRAPERY_HEIGHT.get();
        int height = 0;
        for (int row = 0; row < max; row++) {
            boolean clear = true;
            // Count rows from the top that are free across the full width; -1 if any cell is unloaded.
            for (int column = 0; column < width; column++) {
                BlockPos pos = topLeft.relative(right, column).below(row);
                // A cell below the world's bounds also returns -1 and is reported as unloaded.
                if (!level.isInWorldBounds(pos) || !level.hasChunkAt(pos)) {
                    return -1;
                }
                if (!isAvailable(level, player, pos, stack)) {
                    clear = false;
                    break;
                }
            }
            if (!clear) {
                break;
            }
            height++;
        }
        return height;
    }

    private static boolean isAvailable(Level level, Player player, BlockPos pos, ItemStack stack) {
        // A cell must be replaceable, and the player must be allowed both to interact there and to
        // use the kit there.
        return level.getBlockState(pos).canBeReplaced()
                && level.mayInteract(player, pos)
                && player.mayUseItemAt(pos, Direction.UP, stack);
    }

    private boolean placeStructure(Level level, BlockPos topLeft, Direction right, Direction facing,
                                   int height, DyeColor color) {
        // The whole placement, rollback included, runs inside DraperyStructure.suppressCallbacks,
        // and its boolean result is passed back.
        return DraperyStructure.suppressCallbacks(() ->
                placeStructureSuppressed(level, topLeft, right, facing, height, color));
    }

    private boolean placeStructureSuppressed(Level level, BlockPos topLeft, Direction right, Direction facing,
                                             int height, DyeColor color) {
        // Capture every cell before placing anything so a failed setBlock cannot leave a torn canvas.
        Map<BlockPos, BlockState> originals = new LinkedHashMap<>();
        // The LinkedHashMap keeps row-major order, top row first and left to right, for both
        // placing and rollback.
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                BlockPos pos = topLeft.relative(right, column).below(row);
                originals.put(pos, level.getBlockState(pos));
            }
        }

        // UPDATE_SUPPRESS_DROPS stops the replaced blocks from dropping items.
        int flags = Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS;
        BlockState part = ModBlocks.DRAPERY_PART.get().defaultBlockState()
                .setValue(DraperyPartBlock.FACING, facing);
        for (BlockPos pos : originals.keySet()) {
            // On the first failed write every recorded cell is restored, including cells not yet
            // written.
            if (!level.setBlock(pos, part, flags)) {
                rollback(level, originals);
                return false;
            }
        }

        UUID structureId = UUID.randomUUID();
        // The controller overwrites the bottom-left part block, and the two heads overwrite
        // top-row part blocks directly under the carriages.
        BlockPos controllerPos = topLeft.below(height - 1);
        BlockPos leftHeadPos = topLeft.relative(right, width / 2 - 1);
        BlockPos rightHeadPos = leftHeadPos.relative(right);
        BlockState controllerState = ModBlocks.DRAPERY_CONTROLLER.get().defaultBlockState()
                .setValue(DraperyControllerBlock.FACING, facing);
        BlockState leftHeadState = ModBlocks.DRAPERY_HEAD.get().defaultBlockState()
                .setValue(DraperyHeadBlock.FACING, facing)
                .setValue(DraperyHeadBlock.SIDE, DraperySide.LEFT);
        BlockState rightHeadState = leftHeadState.setValue(DraperyHeadBlock.SIDE, DraperySide.RIGHT);

        // Each block entity must exist and have the expected type, or the whole grid is rolled
        // back. The pattern variables can be used below only because every test passed.
        if (!level.setBlock(controllerPos, controllerState, flags)
                || !level.setBlock(leftHeadPos, leftHeadState, flags)
                || !level.setBlock(rightHeadPos, rightHeadState, flags)
                || !(level.getBlockEntity(controllerPos) instanceof DraperyControllerBE controller)
                || !(level.getBlockEntity(leftHeadPos) instanceof DraperyHeadBE leftHead)
                || !(level.getBlockEntity(rightHeadPos) instanceof DraperyHeadBE rightHead)) {
            rollback(level, originals);
            return false;
        }
        // The controller gets the id, size and colour, and both heads get the controller position
        // and the same id.
        controller.initialize(structureId, width, height, color);
        leftHead.initialize(controllerPos, structureId);
        rightHead.initialize(controllerPos, structureId);
        return true;
    }

    private static void rollback(Level level, Map<BlockPos, BlockState> originals) {
        int flags = Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS;
        // Results of the restore writes are not checked.
        originals.forEach((pos, state) -> level.setBlock(pos, state, flags));
    }

    private static InteractionResult fail(Player player, String key, Object... args) {
        // The reason is shown on the action bar, and FAIL is returned to the caller.
        player.displayClientMessage(Component.translatable(key, args), true);
        return InteractionResult.FAIL;
    }
}
