package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.blockentity.DraperyHeadBE;
import com.brameren.createhammerbid.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One of the two heads hanging under the gantry carriages. A contraption carries it to open and
 * close the curtain, so it never collides.
 */
public class DraperyHeadBlock extends AbstractDraperyBlock implements EntityBlock {
    /**
     * Which half of the curtain this head pulls. The controller and the movement behaviour read it
     * to know which head reported.
     */
    public static final EnumProperty<DraperySide> SIDE = EnumProperty.create("side", DraperySide.class);

    public DraperyHeadBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.defaultBlockState().setValue(SIDE, DraperySide.LEFT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SIDE);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DraperyHeadBE(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is what removes a head whose controller is gone; DraperyHeadBE.tick returns
        // at once on the client.
        return type == ModBlockEntities.DRAPERY_HEAD.get()
                ? (lvl, pos, st, be) -> DraperyHeadBE.tick(lvl, pos, st, (DraperyHeadBE) be)
                : null;
    }
}
