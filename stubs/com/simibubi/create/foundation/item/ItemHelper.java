// Stand-in for Create's ItemHelper: only what this mod calls.
package com.simibubi.create.foundation.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.IItemHandler;

public final class ItemHelper {
    private ItemHelper() {}

    /** Copies of every slot of the handler (empty slots kept), as container contents. */
    public static ItemContainerContents containerContentsFromHandler(IItemHandler handler) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < handler.getSlots(); i++) stacks.add(handler.getStackInSlot(i).copy());
        return ItemContainerContents.fromItems(stacks);
    }
}
