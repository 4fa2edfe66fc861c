// Stand-in for Create's SlidingDoorBlock: only what this mod calls.
package com.simibubi.create.content.decoration.slidingDoor;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A door that slides: opening or closing sets OPEN on both halves. While open (and while closing)
 * the block model is hidden (VISIBLE false) and the block entity animates the panel; it shows the
 * model again once the close animation ends. No collision while open.
 */
public class SlidingDoorBlock extends DoorBlock implements IBE<SlidingDoorBlockEntity> {
    public static final BooleanProperty VISIBLE = BooleanProperty.create("visible");

    /**
     * The folds argument is ignored in this stub, so folding and sliding doors act alike; Create
     * keeps it to tell folding doors apart.
     */
    public SlidingDoorBlock(Properties properties, BlockSetType type, boolean folds) {
        super(type, properties);
        registerDefaultState(defaultBlockState().setValue(VISIBLE, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(VISIBLE);
    }

    /**
     * Unlike vanilla DoorBlock.setOpen, this stub raises no open or close game event, and it
     * writes both halves itself instead of writing one half and leaving the other to updateShape.
     */
    @Override
    public void setOpen(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.is(this) || state.getValue(OPEN) == open) return;
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        for (BlockPos p : new BlockPos[] { pos, other }) {
            BlockState s = level.getBlockState(p);
            if (!s.is(this)) continue;
            s = s.setValue(OPEN, open);
            level.setBlock(p, open ? s.setValue(VISIBLE, false) : s, UPDATE_CLIENTS | UPDATE_IMMEDIATE | UPDATE_KNOWN_SHAPE);
        }
        level.playSound(entity instanceof Player p ? p : null, pos, open ? type().doorOpen() : type().doorClose(), SoundSource.BLOCKS, 1f, 1f);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(OPEN) ? Shapes.empty() : super.getCollisionShape(state, level, pos, context);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!movedByPiston) IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public Class<SlidingDoorBlockEntity> getBlockEntityClass() { return SlidingDoorBlockEntity.class; }

    @Override
    public BlockEntityType<? extends SlidingDoorBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.SLIDING_DOOR; }
}
