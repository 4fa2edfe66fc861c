// Stand-in for Create's AbstractContraptionEntity: only what this mod calls.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

/**
 * An entity carrying a contraption. Its position is the world position of the anchor block's lower
 * corner; each tick it moves by its motion (unless an actor stalls it or the move is refused) and
 * then gives every actor its new position (visitNewPosition on entering a block) and its tick.
 */
public abstract class AbstractContraptionEntity extends Entity {
    @Nullable protected Contraption contraption;
    protected Vec3 motion = Vec3.ZERO;

    protected AbstractContraptionEntity(EntityType<?> type, Level level) { super(type, level); }

    @Nullable
    public Contraption getContraption() { return contraption; }

    /** Takes the contraption, places this entity at its anchor and starts its actors moving. */
    protected void startMoving(Contraption contraption) {
        this.contraption = contraption;
        contraption.entity = this;
        moveTo(contraption.anchor.getX(), contraption.anchor.getY(), contraption.anchor.getZ(), 0, 0);
        for (MovementContext ctx : List.copyOf(contraption.getActors())) {
            ctx.position = toGlobalVector(Vec3.atCenterOf(ctx.localPos), 1);
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(ctx.state.getBlock());
            if (behaviour != null) behaviour.startMoving(ctx);
        }
    }

    /** Blocks per tick the contraption moves by from now on. */
    public void setContraptionMotion(Vec3 motion) { this.motion = motion; }

    /** Local vector to world space at the anchor interpolated between last tick and now. */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        return new Vec3(xo, yo, zo).lerp(position(), partialTicks).add(localVec);
    }

    /** Local vector to world space at last tick's anchor (prevAnchor) or this tick's. */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks, boolean prevAnchor) {
        return (prevAnchor ? new Vec3(xo, yo, zo) : position()).add(localVec);
    }

    /** Replaces a carried block; air removes it (and its actor). */
    public void setBlock(BlockPos localPos, StructureBlockInfo info) {
        if (contraption == null) return;
        if (info.state().isAir()) {
            contraption.blocks.remove(localPos);
            contraption.actors.remove(localPos);
            return;
        }
        contraption.blocks.put(localPos, info);
        MovementContext ctx = contraption.actors.get(localPos);
        if (ctx != null) { ctx.state = info.state(); ctx.blockEntityData = info.nbt(); }
    }

    /** Whether the contraption may move by this step (always, unless a subclass has a track). */
    protected boolean canMoveBy(Vec3 step) { return true; }

    @Override
    public void tick() {
        super.tick();
        if (contraption == null || isRemoved()) return;
        boolean stalled = contraption.getActors().stream().anyMatch(c -> c.stall);
        Vec3 step = stalled || motion.lengthSqr() == 0 || !canMoveBy(motion) ? Vec3.ZERO : motion;
        if (step != Vec3.ZERO) setPos(position().add(step));
        for (MovementContext ctx : List.copyOf(contraption.getActors())) {
            if (contraption.actors.get(ctx.localPos) != ctx) continue;
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(ctx.state.getBlock());
            if (behaviour == null) continue;
            BlockPos before = ctx.position == null ? null : BlockPos.containing(ctx.position);
            ctx.motion = step;
            ctx.position = toGlobalVector(Vec3.atCenterOf(ctx.localPos), 1);
            BlockPos now = BlockPos.containing(ctx.position);
            if (!now.equals(before)) behaviour.visitNewPosition(ctx, now);
            behaviour.tick(ctx);
        }
    }

    /** Stops the actors and puts every carried block back at its nearest block position, then goes away. */
    public void disassemble() {
        if (contraption == null || isRemoved()) return;
        Level level = level();
        for (MovementContext ctx : List.copyOf(contraption.getActors())) {
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(ctx.state.getBlock());
            ctx.position = toGlobalVector(Vec3.atCenterOf(ctx.localPos), 1);
            if (behaviour != null) behaviour.stopMoving(ctx);
        }
        for (StructureBlockInfo info : List.copyOf(contraption.getBlocks().values())) {
            BlockPos target = BlockPos.containing(toGlobalVector(Vec3.atCenterOf(info.pos()), 1));
            level.setBlock(target, info.state(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
            BlockEntity be = level.getBlockEntity(target);
            if (be != null && info.nbt() != null) {
                CompoundTag tag = info.nbt().copy();
                tag.putInt("x", target.getX());
                tag.putInt("y", target.getY());
                tag.putInt("z", target.getZ());
                be.loadWithComponents(tag, level.registryAccess());
                be.setChanged();
                level.sendBlockUpdated(target, info.state(), info.state(), Block.UPDATE_CLIENTS);
            }
        }
        discard();
    }
}
