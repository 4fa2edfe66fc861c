package com.brameren.createhammerbid.auction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * The currency unit used to bid: any item whose {@code is(template.getItem())}
 * matches counts toward {@code count}, regardless of NBT.
 */
public record PriceSpec(ItemStack template, long count) {

    /** Whether {@code stack} contributes to this price (right item type, any NBT). */
    public boolean matches(ItemStack stack) {
        return !stack.isEmpty() && stack.is(template.getItem());
    }

    /**
     * Splits {@code total} of {@code template} into a list of ItemStacks each capped
     * at the item's per-stack max.
     */
    public static List<ItemStack> splitIntoStacks(ItemStack template, long total) {
        List<ItemStack> out = new ArrayList<>();
        // The floor of 1 keeps the loop below from running forever on a zero stack size. Example:
        // 130 of an item that stacks to 64 gives 64, 64, 2. A total of 0 or less gives an empty
        // list.
        int cap = Math.max(1, template.getMaxStackSize());
        long remaining = total;
        while (remaining > 0) {
            int n = (int) Math.min(remaining, cap);
            out.add(template.copyWithCount(n));
            remaining -= n;
        }
        return out;
    }
}
