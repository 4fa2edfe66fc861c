// Stand-in for Create's GantryCarriageBlock: only what this mod calls.
package com.simibubi.create.content.contraptions.gantry;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A carriage on a gantry shaft; FACING points away from the shaft. Of the two axes across FACING
 * (in X, Y, Z order), AXIS_ALONG_FIRST_COORDINATE picks the carriage's own (pinion) axis; the
 * shaft it runs on lies along the other one.
 */
public class GantryCarriageBlock extends KineticBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");

    public GantryCarriageBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP).setValue(AXIS_ALONG_FIRST_COORDINATE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AXIS_ALONG_FIRST_COORDINATE);
        super.createBlockStateDefinition(builder);
    }

    private static Direction.Axis[] across(Direction facing) {
        return facing.getAxis() == Direction.Axis.X ? new Direction.Axis[] { Direction.Axis.Y, Direction.Axis.Z }
                : facing.getAxis() == Direction.Axis.Y ? new Direction.Axis[] { Direction.Axis.X, Direction.Axis.Z }
                : new Direction.Axis[] { Direction.Axis.X, Direction.Axis.Y };
    }

    public static Direction.Axis getValidGantryPinionAxis(BlockState state) {
        return across(state.getValue(FACING))[state.getValue(AXIS_ALONG_FIRST_COORDINATE) ? 0 : 1];
    }

    public static Direction.Axis getValidGantryShaftAxis(BlockState state) {
        return across(state.getValue(FACING))[state.getValue(AXIS_ALONG_FIRST_COORDINATE) ? 1 : 0];
    }

    /** The carriage can run on the shaft: the shaft lies along the carriage's valid shaft axis. */
    public static boolean isValidGantryShaftAxis(BlockState pinionState, BlockState gantryState) {
        return pinionState.getBlock() instanceof GantryCarriageBlock && gantryState.getBlock() instanceof GantryShaftBlock
                && getValidGantryShaftAxis(pinionState) == gantryState.getValue(GantryShaftBlock.FACING).getAxis();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) { return getValidGantryPinionAxis(state); }

    /** Faces away from the clicked face; when placed on a shaft, turns to run along it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getClickedFace();
        BlockState state = defaultBlockState().setValue(FACING, facing);
        BlockPos shaftPos = context.getClickedPos().relative(facing.getOpposite());
        BlockState shaft = context.getLevel().getBlockState(shaftPos);
        if (shaft.getBlock() instanceof GantryShaftBlock && !isValidGantryShaftAxis(state, shaft))
            state = state.setValue(AXIS_ALONG_FIRST_COORDINATE, true);
        return state;
    }
}
