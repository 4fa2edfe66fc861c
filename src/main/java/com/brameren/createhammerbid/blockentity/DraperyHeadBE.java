/*
 * Stores which controller position and structure id a drapery head belongs to, saves both, and
 * sends them to clients through the update tag and packet. getController resolves the link only
 * when the block entity at that position is a controller carrying the same id. On the server each
 * tick removes the head without drops once that lookup has failed on more than two ticks in a row
 * while the controller's chunk is loaded.
 */
package com.brameren.createhammerbid.blockentity;

import com.brameren.createhammerbid.registry.ModBlockEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Links a drapery head block to its controller. */
public class DraperyHeadBE extends BlockEntity {
    @Nullable private BlockPos controllerPos;
    @Nullable private UUID structureId;
    private int orphanTicks;

    public DraperyHeadBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRAPERY_HEAD.get(), pos, state);
    }

    public void initialize(BlockPos controllerPos, UUID structureId) {
        // Kept as an immutable position so the stored link does not depend on the caller's object.
        this.controllerPos = controllerPos.immutable();
        this.structureId = structureId;
        setChanged();
        // On the server a block update is sent so clients receive the new link through
        // getUpdatePacket.
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Nullable public BlockPos getControllerPos() { return controllerPos; }
    @Nullable public UUID getStructureId() { return structureId; }

    @Nullable
    public DraperyControllerBE getController() {
        if (level == null || controllerPos == null || structureId == null) return null;
        // A controller with a different id at the stored position counts as no controller.
        return level.getBlockEntity(controllerPos) instanceof DraperyControllerBE controller
            && structureId.equals(controller.getStructureId()) ? controller : null;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DraperyHeadBE be) {
        // A head without a link is never removed, and while the controller's chunk is not loaded
        // the counter is left unchanged rather than counting as orphaned.
        if (level.isClientSide || be.controllerPos == null || !level.hasChunkAt(be.controllerPos)) return;
        if (be.getController() != null) {
            be.orphanTicks = 0;
            return;
        }
        // Removes the head after a short grace period once its controller is gone.
        if (++be.orphanTicks > 2) level.setBlock(pos, Blocks.AIR.defaultBlockState(),
                Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_MOVE_BY_PISTON);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (controllerPos != null) tag.put("Controller", NbtUtils.writeBlockPos(controllerPos));
        if (structureId != null) tag.putUUID("StructureId", structureId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys leave the fields null, which getController and tick treat as unlinked.
        controllerPos = NbtUtils.readBlockPos(tag, "Controller").orElse(null);
        structureId = tag.hasUUID("StructureId") ? tag.getUUID("StructureId") : null;
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries exactly the fields that are saved, so the client receives the
        // controller link and id.
        CompoundTag tag = new CompoundTag(); saveAdditional(tag, registries); return tag;
    }

    @Override public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
