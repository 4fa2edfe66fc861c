// Stand-in for Create's KineticBlockEntity: only what this mod calls.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity turning at a speed (RPM). Nothing propagates rotation in the stand-in: a run (or a
 * Ponder scene) sets the speed with setSpeed; a turning block joins a network that keeps its stress.
 */
public class KineticBlockEntity extends SmartBlockEntity {
    protected float speed;
    protected float lastStressApplied;
    @Nullable protected KineticNetwork network;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public float getSpeed() { return speed; }

    /** Sets the speed; a turning block reports its stress to its network, a stopped one leaves it. Syncs to the client. */
    public void setSpeed(float speed) {
        float previous = this.speed;
        this.speed = speed;
        if (speed != 0) getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
        else if (network != null) { network.remove(this); network = null; }
        if (previous != speed) {
            setChanged();
            sendData();
        }
    }

    public boolean hasNetwork() { return network != null; }

    public KineticNetwork getOrCreateNetwork() {
        if (network == null) {
            network = new KineticNetwork();
            network.add(this);
        }
        return network;
    }

    /** Stress impact per RPM: the value registered in BlockStressValues for this block. */
    public float calculateStressApplied() {
        float impact = (float) BlockStressValues.getImpact(getBlockState().getBlock());
        lastStressApplied = impact;
        return impact;
    }

    /** Adds the stress this block puts on the network (impact x |speed|) while it turns. */
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        float impact = calculateStressApplied();
        if (impact == 0 || speed == 0) return false;
        CreateLang.builder().add(Component.translatable("create.gui.goggles.kinetic_stats")).forGoggles(tooltip);
        CreateLang.builder().add(Component.translatable("create.tooltip.stressImpact").withStyle(ChatFormatting.GRAY)).forGoggles(tooltip);
        CreateLang.builder().add(Component.literal(String.format("%.1fsu", impact * Math.abs(speed))).withStyle(ChatFormatting.AQUA)).forGoggles(tooltip);
        return true;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("Speed", speed);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = tag.getFloat("Speed");
        if (speed != 0) getOrCreateNetwork();
        super.read(tag, registries, clientPacket);
    }
}
