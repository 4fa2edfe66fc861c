// Stand-in for Create's GantryShaftBlock: only what this mod calls.
package com.simibubi.create.content.kinetics.gantry;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A rail for gantry carriages, lying along its FACING axis; PART tells where it sits in a line of shafts. */
public class GantryShaftBlock extends KineticBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);
    /**
     * Nothing in this stub ever sets POWERED, so it stays at its default of false; in Create a
     * redstone signal reaching the shaft line sets it.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public enum Part implements StringRepresentable {
        START, MIDDLE, END, SINGLE;

        @Override
        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    public GantryShaftBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP).setValue(PART, Part.SINGLE).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, POWERED);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) { return state.getValue(FACING).getAxis(); }

    /** START has a shaft of the same facing only ahead (along FACING), END only behind, MIDDLE both. */
    public static Part partAt(BlockGetter level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        boolean ahead = sameLine(level.getBlockState(pos.relative(facing)), facing);
        boolean behind = sameLine(level.getBlockState(pos.relative(facing.getOpposite())), facing);
        return ahead && behind ? Part.MIDDLE : ahead ? Part.START : behind ? Part.END : Part.SINGLE;
    }

    private static boolean sameLine(BlockState other, Direction facing) {
        return other.getBlock() instanceof GantryShaftBlock && other.getValue(FACING) == facing;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState().setValue(FACING, context.getClickedFace());
        return state.setValue(PART, partAt(context.getLevel(), context.getClickedPos(), state));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return direction.getAxis() == state.getValue(FACING).getAxis() ? state.setValue(PART, partAt(level, pos, state)) : state;
    }
}
