// Stand-in for Create's SlidingDoorBlockEntity: only what this mod calls.
package com.simibubi.create.content.decoration.slidingDoor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Animates a sliding door half: how far open it is (0 closed, 1 open), moving a tenth per tick. */
public class SlidingDoorBlockEntity extends SmartBlockEntity {
    public static final float STEP = 0.1f;
    public float animation;

    public SlidingDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public static boolean isOpen(BlockState state) { return state.hasProperty(DoorBlock.OPEN) && state.getValue(DoorBlock.OPEN); }

    /** Moves the panel toward the OPEN state; on the server, shows the block model again once fully closed. */
    @Override
    public void tick() {
        super.tick();
        BlockState state = getBlockState();
        float target = isOpen(state) ? 1 : 0;
        animation = animation < target ? Math.min(target, animation + STEP) : Math.max(target, animation - STEP);
        if (target == 0 && animation == 0 && level != null && !level.isClientSide && state.hasProperty(SlidingDoorBlock.VISIBLE)
                && !state.getValue(SlidingDoorBlock.VISIBLE))
            level.setBlock(worldPosition, state.setValue(SlidingDoorBlock.VISIBLE, true), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }
}
