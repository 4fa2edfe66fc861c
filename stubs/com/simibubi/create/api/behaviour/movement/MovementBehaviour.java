// Stand-in for Create's MovementBehaviour: only what this mod calls.
package com.simibubi.create.api.behaviour.movement;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/** What a block does while carried by a contraption; the contraption entity calls these. */
public interface MovementBehaviour {
    SimpleRegistry<Block, MovementBehaviour> REGISTRY = SimpleRegistry.create();

    default void startMoving(MovementContext context) {}
    default void visitNewPosition(MovementContext context, BlockPos pos) {}
    default void tick(MovementContext context) {}
    default void stopMoving(MovementContext context) {}
}
