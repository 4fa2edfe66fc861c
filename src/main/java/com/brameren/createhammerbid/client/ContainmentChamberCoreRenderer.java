/*
 * Supplies the rotating part for a kinetic renderer: a half-shaft partial model turned toward the
 * side opposite the block's horizontal facing, which the inherited renderer then spins with the
 * block entity.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.blockentity.ContainmentChamberCoreBlockEntity;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class ContainmentChamberCoreRenderer extends KineticBlockEntityRenderer<ContainmentChamberCoreBlockEntity> {

    public ContainmentChamberCoreRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(ContainmentChamberCoreBlockEntity be, BlockState state) {
        // The state must carry HORIZONTAL_FACING; asking a state without it for that property
        // throws.
        Direction back = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING).getOpposite();
        return CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state, back);
    }
}
