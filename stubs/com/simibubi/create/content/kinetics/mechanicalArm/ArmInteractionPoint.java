// Stand-in for Create's ArmInteractionPoint: only what this mod calls.
package com.simibubi.create.content.kinetics.mechanicalArm;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** A place a mechanical arm puts items into or takes them from, through the item handler offered there. */
public class ArmInteractionPoint {
    public final ArmInteractionPointType type;
    protected final Level level;
    protected final BlockPos pos;
    protected BlockState cachedState;

    public ArmInteractionPoint(ArmInteractionPointType type, Level level, BlockPos pos, BlockState state) {
        this.type = type;
        this.level = level;
        this.pos = pos;
        this.cachedState = state;
    }

    /** A point for the block at pos from the first registered type accepting it, or null. */
    @Nullable
    public static ArmInteractionPoint create(Level level, BlockPos pos, BlockState state) {
        ArmInteractionPointType type = ArmInteractionPointType.getPrimaryType(level, pos, state);
        return type == null ? null : type.createPoint(level, pos, state);
    }

    public ArmInteractionPointType getType() { return type; }
    public BlockPos getPos() { return pos; }

    /** Whether the block there is still one this point's type accepts. */
    public boolean isValid() { return type.canCreatePoint(level, pos, level.getBlockState(pos)); }

    @Nullable
    protected IItemHandler getHandler() { return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null); }

    /** Inserts what fits; returns the rest (all of it when there is no handler). */
    public ItemStack insert(ItemStack stack, boolean simulate) {
        IItemHandler handler = getHandler();
        return handler == null ? stack : ItemHandlerHelper.insertItemStacked(handler, stack, simulate);
    }

    public ItemStack extract(int slot, int amount, boolean simulate) {
        IItemHandler handler = getHandler();
        return handler == null ? ItemStack.EMPTY : handler.extractItem(slot, amount, simulate);
    }

    public int getSlotCount() {
        IItemHandler handler = getHandler();
        return handler == null ? 0 : handler.getSlots();
    }
}
