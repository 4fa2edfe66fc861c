/*
 * Keeps a drapery head carried by a Create contraption linked to its controller block entity. Each
 * hook resolves the controller from the head's saved "Controller" position and "StructureId" UUID,
 * and accepts only a loaded controller whose structure id matches. startMoving and stopMoving
 * switch the controller's moving flag for the head's side and queue a repair, and stopMoving also
 * settles the head at its final position. Each tick reports the head's position and sets
 * context.stall when the block ahead is foreign drapery or a solid obstruction. A head whose
 * controller can't be resolved while the controller's chunk is loaded is flagged "Orphaned" and
 * replaced with air on the contraption.
 */
package com.brameren.createhammerbid.compat;

import com.brameren.createhammerbid.block.DraperyHeadBlock;
import com.brameren.createhammerbid.block.DraperySide;
import com.brameren.createhammerbid.block.DraperyStructure;
import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Movement behaviour for a drapery head carried by a contraption: keeps the
 * owning controller informed of the head's position and stalls the
 * contraption when the head would move into an obstruction. A head whose
 * controller is gone is removed from the contraption.
 */
public class DraperyHeadMovementBehaviour implements MovementBehaviour {

    @Override
    public void startMoving(MovementContext context) {
        DraperyControllerBE controller = resolveController(context);
        if (controller != null) {
            controller.setHeadMoving(context.state.getValue(DraperyHeadBlock.SIDE), true);
            controller.queueRepair();
        }
    }

    @Override
    public void tick(MovementContext context) {
        // Orphaned heads are skipped for the rest of the move, and a null position leaves nothing
        // to check.
        if (context.data.getBoolean("Orphaned") || context.position == null) return;
        DraperyControllerBE controller = resolveController(context);
        if (controller == null) {
            // If the controller's chunk is unloaded, removeOrphanIfLoaded does nothing, so a head
            // is only dropped when its controller is known to be gone.
            removeOrphanIfLoaded(context);
            return;
        }

        // Stall is cleared at the start of each tick, so the contraption resumes once the block
        // ahead is clear.
        context.stall = false;
        DraperySide side = context.state.getValue(DraperyHeadBlock.SIDE);
        controller.setHeadMoving(side, true);
        controller.reportHead(side, context.position);

        BlockPos pos = BlockPos.containing(context.position);
        BlockState state = context.world.getBlockState(pos);
        if (DraperyStructure.isDrapery(state)) {
            DraperyControllerBE occupying = DraperyStructure.findController(context.world, pos);
            // Drapery from another structure, or drapery with no findable controller, blocks the
            // head.
            if (occupying == null || !controller.getStructureId().equals(occupying.getStructureId())) {
                context.stall = true;
                return;
            }
        }

        if (state.is(ModBlocks.DRAPERY_PART.get())) {
            // This structure's own drapery parts are cleared out of the head's path, and the state
            // is read again so the check below sees what remains.
            DraperyStructure.clearForMovingHead(context.world, pos, controller);
            state = context.world.getBlockState(pos);
        }
        // Air, replaceable blocks and drapery let the head pass; any other block stalls it.
        if (!state.isAir() && !state.canBeReplaced() && !DraperyStructure.isDrapery(state))
            context.stall = true;
    }

    @Override
    public void stopMoving(MovementContext context) {
        DraperyControllerBE controller = resolveController(context);
        if (controller == null) return;
        // The head is only settled when a position is known, but its moving flag is cleared either
        // way.
        if (context.position != null)
            controller.settleHead(context.state.getValue(DraperyHeadBlock.SIDE), context.position);
        controller.setHeadMoving(context.state.getValue(DraperyHeadBlock.SIDE), false);
        controller.queueRepair();
    }

    @Nullable
    private static DraperyControllerBE resolveController(MovementContext context) {
        CompoundTag blockEntityData = context.blockEntityData;
        if (blockEntityData == null) return null;
        BlockPos pos = NbtUtils.readBlockPos(blockEntityData, "Controller").orElse(null);
        UUID uuid = blockEntityData.hasUUID("StructureId") ? blockEntityData.getUUID("StructureId") : null;
        // The controller is only looked up when its chunk is loaded; otherwise this returns null.
        if (pos == null || uuid == null || !context.world.hasChunkAt(pos)) return null;
        // The structure id must match, so a different controller now standing at the saved
        // position is not used.
        return context.world.getBlockEntity(pos) instanceof DraperyControllerBE controller
                && uuid.equals(controller.getStructureId()) ? controller : null;
    }

    private static void removeOrphanIfLoaded(MovementContext context) {
        CompoundTag blockEntityData = context.blockEntityData;
        if (blockEntityData == null) return;
        BlockPos pos = NbtUtils.readBlockPos(blockEntityData, "Controller").orElse(null);
        if (pos == null || !context.world.hasChunkAt(pos)) return;

        // The flag is set before removal, so later ticks return early on both sides even though
        // only the server replaces the block.
        context.data.putBoolean("Orphaned", true);
        if (!context.world.isClientSide && context.contraption.entity != null)
            context.contraption.entity.setBlock(context.localPos,
                    new StructureTemplate.StructureBlockInfo(
                            context.localPos, Blocks.AIR.defaultBlockState(), null));
    }
}
