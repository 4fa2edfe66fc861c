package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.blockentity.ContainmentChamberCoreBlockEntity;
import com.brameren.createhammerbid.item.SpecimenCapsuleItem;
import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Containment Chamber Core. Its front faces into the chamber, where ChamberValidator starts
 * the interior, and its back takes the shaft that powers it. Capsules go in and out by hand here,
 * or through the block entity's item handler.
 */
public class ContainmentChamberCoreBlock extends HorizontalKineticBlock implements IBE<ContainmentChamberCoreBlockEntity> {

    public ContainmentChamberCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The core is set into the shell from outside, so its front faces away from the placer,
        // into the chamber. Sneaking turns it round, for placing it from inside.
        Direction facing = context.getHorizontalDirection();
        Player player = context.getPlayer();
        if (player != null && player.isShiftKeyDown()) facing = facing.getOpposite();
        return defaultBlockState().setValue(HORIZONTAL_FACING, facing);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }

    @Override
    public boolean hasShaftTowards(BlockGetter world, BlockPos pos, BlockState state, Direction face) {
        // The shaft socket is on the back face only; the front belongs to the chamber.
        return face == state.getValue(HORIZONTAL_FACING).getOpposite();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(stack.getItem() instanceof SpecimenCapsuleItem)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof ContainmentChamberCoreBlockEntity core)) {
            return ItemInteractionResult.CONSUME;
        }
        // One capsule of the held stack is seated; the stack only loses it when the core took it.
        // A refusal has already told the player why.
        if (core.tryStartProcess(stack.copyWithCount(1), player)) stack.shrink(1);
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // An empty hand takes the seated capsule back, filled or not, even mid-process.
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        if (!(level.getBlockEntity(pos) instanceof ContainmentChamberCoreBlockEntity core)
                || core.getCapsule().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide) return InteractionResult.SUCCESS;
        player.getInventory().placeItemBackInInventory(core.ejectCapsule());
        return InteractionResult.SUCCESS;
    }

    @Override
    public Class<ContainmentChamberCoreBlockEntity> getBlockEntityClass() {
        return ContainmentChamberCoreBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ContainmentChamberCoreBlockEntity> getBlockEntityType() {
        return ModBlockEntities.CONTAINMENT_CHAMBER_CORE.get();
    }
}
