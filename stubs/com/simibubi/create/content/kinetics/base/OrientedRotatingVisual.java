// Stand-in for Create's OrientedRotatingVisual: only what this mod calls.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A rotating partial model turned from pointing {@code from} to pointing {@code to}, spinning at the block entity's speed. */
public class OrientedRotatingVisual<T extends KineticBlockEntity> {
    public final T blockEntity;
    public final PartialModel model;
    public final Direction from, to;

    public OrientedRotatingVisual(T blockEntity, PartialModel model, Direction from, Direction to) {
        this.blockEntity = blockEntity;
        this.model = model;
        this.from = from;
        this.to = to;
    }

    public float getSpeed() { return blockEntity.getSpeed(); }

    /** Visuals pointing the model (modelled facing south) out of the back of a horizontally facing block. */
    public static <T extends KineticBlockEntity> SimpleBlockEntityVisualizer.Factory<T> backHorizontal(PartialModel model) {
        return (be, partialTick) -> {
            BlockState state = be.getBlockState();
            return new OrientedRotatingVisual<>(be, model, Direction.SOUTH, state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite());
        };
    }
}
