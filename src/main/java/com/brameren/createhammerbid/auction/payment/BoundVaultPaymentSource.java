/*
 * Draws payment items from a Create item vault located by a stored global position, and puts them
 * back there. Each operation first looks up the level, checks that the chunk is loaded and that
 * the block entity is still a vault, and then uses the block's item handler capability. extract
 * checks the total, plans a per-slot drain by simulating each extraction, and then commits the
 * plan. If the commit differs from the plan, it pushes the taken items back through insert and
 * returns an empty list.
 */
package com.brameren.createhammerbid.auction.payment;

import com.brameren.createhammerbid.auction.PriceSpec;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * {@link PaymentSource} backed by a Create {@link ItemVaultBlockEntity}.
 *
 * <p><b>Position-as-handle</b>: the source captures the vault's
 * {@link GlobalPos} at construction and re-resolves the block entity
 * on every operation instead of caching it.
 */
public class BoundVaultPaymentSource implements PaymentSource {

    private final MinecraftServer server;
    private final GlobalPos vaultPos;

    public BoundVaultPaymentSource(MinecraftServer server, GlobalPos vaultPos) {
        this.server = server;
        this.vaultPos = vaultPos;
    }

    @Override
    public Status status() {
        ServerLevel level = server.getLevel(vaultPos.dimension());
        // This is checked before the block entity, so an unknown dimension or an unloaded chunk
        // reports OFFLINE rather than BROKEN.
        if (level == null || !level.isLoaded(vaultPos.pos())) return Status.OFFLINE;
        BlockEntity be = level.getBlockEntity(vaultPos.pos());
        if (!(be instanceof ItemVaultBlockEntity)) return Status.BROKEN;
        // A vault block entity that exposes no item handler capability still counts as BROKEN.
        return handler() == null ? Status.BROKEN : Status.ONLINE;
    }

    @Nullable private IItemHandler handler() {
        ServerLevel level = server.getLevel(vaultPos.dimension());
        if (level == null || !level.isLoaded(vaultPos.pos())) return null;
        BlockEntity be = level.getBlockEntity(vaultPos.pos());
        if (!(be instanceof ItemVaultBlockEntity)) return null;
        // The null side asks for the capability without naming a face.
        return level.getCapability(Capabilities.ItemHandler.BLOCK, vaultPos.pos(), null);
    }

    @Override
    public long countAvailable(PriceSpec spec) {
        IItemHandler h = handler();
        if (h == null) return 0L;
        long total = 0L;
        for (int i = 0; i < h.getSlots(); i++) {
            // matches compares only the item type, so every slot counts regardless of NBT. For
            // example, matching stacks of 64 and 30 report 94.
            if (spec.matches(h.getStackInSlot(i))) total += h.getStackInSlot(i).getCount();
        }
        return total;
    }

    @Override
    public List<ItemStack> extract(PriceSpec spec) {
        IItemHandler h = handler();
        if (h == null) return List.of();
        // A short total returns early, before any simulation touches the handler.
        if (countAvailable(spec) < spec.count()) return List.of();

        /** Planned per-slot extraction. */
        record Step(int slot, int amount) {}

        // Plan the extraction first by simulating each per-slot drain.
        List<Step> plan = new ArrayList<>();
        long remaining = spec.count();
        for (int i = 0; i < h.getSlots() && remaining > 0L; i++) {
            if (!spec.matches(h.getStackInSlot(i))) continue;
            // Never asks for more than the slot holds or than is still needed. With 100 needed and
            // two slots of 64, the plan takes 64 and then 36.
            int want = (int) Math.min(remaining, h.getStackInSlot(i).getCount());
            ItemStack simulated = h.extractItem(i, want, true);
            // The simulated size, not the requested one, goes into the plan, because the handler
            // may allow less than it was asked for.
            if (!simulated.isEmpty() && spec.matches(simulated)) {
                plan.add(new Step(i, simulated.getCount()));
                remaining -= simulated.getCount();
            }
        }
        // If the simulation can't cover the whole count, nothing is extracted and the vault is
        // left untouched.
        if (remaining > 0L) return List.of();

        // Commit the plan. Any mismatch with the simulation is treated as failure:
        // push what was taken back and return nothing.
        List<ItemStack> extracted = new ArrayList<>();
        for (Step step : plan) {
            ItemStack taken = h.extractItem(step.slot(), step.amount(), false);
            if (taken.getCount() != step.amount() || !spec.matches(taken)) {
                // The stack just taken is added as well, so it goes back into the vault together
                // with the earlier steps.
                if (!taken.isEmpty()) extracted.add(taken);
                insert(extracted);
                return List.of();
            }
            extracted.add(taken);
        }
        return extracted;
    }

    @Override
    public List<ItemStack> insert(List<ItemStack> stacks) {
        IItemHandler h = handler();
        // With no handler, every stack is handed back as leftover so the caller keeps it.
        if (h == null) return stacks;
        List<ItemStack> leftovers = new ArrayList<>();
        for (ItemStack stack : stacks) {
            // insertItemStacked tops up matching stacks before it uses empty slots, and only each
            // stack's unplaced remainder is collected.
            ItemStack leftover = ItemHandlerHelper.insertItemStacked(h, stack, false);
            if (!leftover.isEmpty()) leftovers.add(leftover);
        }
        return leftovers;
    }
}
