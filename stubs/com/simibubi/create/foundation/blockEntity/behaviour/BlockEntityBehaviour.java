// Stand-in for Create's BlockEntityBehaviour: only what this mod calls.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** A reusable piece of a SmartBlockEntity: ticked, saved and destroyed with it. */
public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity be) { this.blockEntity = be; }

    public void initialize() {}
    public void tick() {}
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}
    public void destroy() {}
}
