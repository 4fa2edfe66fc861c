// Stand-in for Create's CreativeMotorBlock: only what this mod calls.
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A motor whose shaft points along FACING; its speed is set on its KineticBlockEntity. */
public class CreativeMotorBlock extends KineticBlock implements IBE<KineticBlockEntity> {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * Places the motor facing the clicked face; Create's block instead prefers to face an adjacent
     * shaft unless the player sneaks.
     */
    public CreativeMotorBlock(Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) { return state.getValue(FACING).getAxis(); }

    /**
     * Create's motor gives its own CreativeMotorBlockEntity, with a speed setting; this stub gives
     * the plain KineticBlockEntity.
     */
    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() { return KineticBlockEntity.class; }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.MOTOR; }
}
