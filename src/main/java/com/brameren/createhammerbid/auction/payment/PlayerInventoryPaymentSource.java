/*
 * Takes payment straight from a server player's main inventory slots and gives refunds back there.
 * status reports ONLINE unconditionally. extract checks the total first, then shrinks matching
 * stacks in slot order. It returns fresh stacks built from the price template rather than the
 * removed stacks themselves.
 */
package com.brameren.createhammerbid.auction.payment;

import com.brameren.createhammerbid.auction.PriceSpec;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Player's own inventory as a payment source.
 */
public class PlayerInventoryPaymentSource implements PaymentSource {

    private final ServerPlayer player;

    public PlayerInventoryPaymentSource(ServerPlayer player) {
        this.player = player;
    }

    @Override
    public PaymentSource.Status status() {
        return PaymentSource.Status.ONLINE;
    }

    @Override
    public long countAvailable(PriceSpec spec) {
        long total = 0L;
        // Only the main items list is scanned, so armor and offhand slots never count toward the
        // total.
        for (ItemStack stack : player.getInventory().items) {
            if (spec.matches(stack)) total += stack.getCount();
        }
        return total;
    }

    @Override
    public List<ItemStack> extract(PriceSpec spec) {
        if (countAvailable(spec) < spec.count()) return List.of();
        Inventory inv = player.getInventory();
        long remaining = spec.count();
        for (int i = 0; i < inv.items.size() && remaining > 0; i++) {
            ItemStack stack = inv.items.get(i);
            if (!spec.matches(stack)) continue;
            // With 10 needed and matching stacks of 4 and then 64, the first slot empties and the
            // second drops to 58.
            int take = (int) Math.min(remaining, stack.getCount());
            stack.shrink(take);
            remaining -= take;
        }
        inv.setChanged();
        // The result totals spec.count() copies of the template, split at its max stack size. The
        // copies carry the template's data, not the data of the items removed.
        return PriceSpec.splitIntoStacks(spec.template(), spec.count());
    }

    @Override
    public List<ItemStack> insert(List<ItemStack> stacks) {
        // placeItemBackInInventory drops whatever doesn't fit, so nothing is reported as left over.
        for (ItemStack stack : stacks) {
            player.getInventory().placeItemBackInInventory(stack);
        }
        return List.of();
    }
}
