// Stand-in for Minecraft's Mob: only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A living entity that can be leashed and made persistent. The vanilla mob types of the stand-in are plain Mobs. */
public class Mob extends LivingEntity implements Leashable {
    @Nullable
    private Entity leashHolder;
    @Nullable
    private UUID leashHolderId;
    private boolean persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    @Override
    public Entity getLeashHolder() {
        if (leashHolder == null && leashHolderId != null && level() instanceof ServerLevel server) {
            leashHolder = server.getEntity(leashHolderId);
        }
        return leashHolder;
    }

    @Override
    public void setLeashedTo(Entity holder, boolean broadcast) {
        // This method and dropLeash ignore broadcast; Minecraft sends the lead change to tracking
        // clients when it is true.
        leashHolder = holder;
        leashHolderId = holder.getUUID();
    }

    @Override
    public void dropLeash(boolean broadcast, boolean dropItem) {
        boolean wasLeashed = getLeashHolder() != null || leashHolderId != null;
        leashHolder = null;
        leashHolderId = null;
        if (wasLeashed && dropItem && !level().isClientSide) spawnAtLocation(new ItemStack(Items.LEAD));
    }

    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        UUID holder = leashHolder != null ? leashHolder.getUUID() : leashHolderId;
        if (holder != null) {
            CompoundTag leash = new CompoundTag();
            leash.putUUID("UUID", holder);
            tag.put("leash", leash);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        CompoundTag leash = tag.getCompound("leash");
        leashHolder = null;
        leashHolderId = leash.hasUUID("UUID") ? leash.getUUID("UUID") : null;
    }
}
