// Stand-in for Create's SmartBlockEntity: only what this mod calls.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity with behaviours, saved through write/read (clientPacket tells a sync from a save),
 * ticked by its IBE block's ticker, and destroyed when its block is removed.
 */
public abstract class SmartBlockEntity extends SyncedBlockEntity {
    private List<BlockEntityBehaviour> behaviours;
    private boolean initialized;

    protected SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /** The behaviours, asked for with addBehaviours on first use. */
    public List<BlockEntityBehaviour> getAllBehaviours() {
        if (behaviours == null) {
            behaviours = new ArrayList<>();
            addBehaviours(behaviours);
        }
        return behaviours;
    }

    public void initialize() { getAllBehaviours().forEach(BlockEntityBehaviour::initialize); }

    public void tick() {
        if (!initialized && level != null) {
            initialized = true;
            initialize();
        }
        getAllBehaviours().forEach(BlockEntityBehaviour::tick);
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        getAllBehaviours().forEach(b -> b.write(tag, registries, clientPacket));
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        getAllBehaviours().forEach(b -> b.read(tag, registries, clientPacket));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries, false);
    }

    @Override
    protected CompoundTag writeClient(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, true);
        return tag;
    }

    @Override
    protected void readClient(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, true);
    }

    /** Called when the block is removed (not moved): behaviours are destroyed. */
    public void destroy() { getAllBehaviours().forEach(BlockEntityBehaviour::destroy); }
}
