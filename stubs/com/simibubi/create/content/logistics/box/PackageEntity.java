// Stand-in for Create's PackageEntity: only what this mod calls.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllEntityTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A package lying in the world as an entity. */
public class PackageEntity extends Entity {
    public ItemStack box = ItemStack.EMPTY;

    public PackageEntity(EntityType<?> type, Level level) { super(type, level); }

    /** A package entity at the position holding a copy of the package item stack (not yet added to the level). */
    public static PackageEntity fromItemStack(Level level, Vec3 position, ItemStack itemstack) {
        PackageEntity entity = new PackageEntity(AllEntityTypes.PACKAGE, level);
        entity.moveTo(position.x, position.y, position.z, 0, 0);
        entity.box = itemstack.copy();
        return entity;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!box.isEmpty()) tag.put("Box", box.save(level().registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        box = tag.contains("Box") ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Box")) : ItemStack.EMPTY;
    }
}
