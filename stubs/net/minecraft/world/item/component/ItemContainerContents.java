// Stand-in for Minecraft's ItemContainerContents: only what this mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** The item stacks inside a container item (slot by slot), as an immutable component value. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Minecraft's codec writes each non-empty stack with its slot index and allows at most 256
     * entries; this stub writes the plain list of stacks, empty ones included, with no limit.
     */
    public static final Codec<ItemContainerContents> CODEC =
            ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::fromItems, c -> c.items);
    /**
     * No 256-stack limit on reading, unlike Minecraft's stream codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of(
            (buf, contents) -> {
                buf.writeVarInt(contents.items.size());
                for (ItemStack stack : contents.items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
            },
            buf -> {
                List<ItemStack> items = new ArrayList<>();
                for (int n = buf.readVarInt(); n > 0; n--) items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                return fromItems(items);
            });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Copies the stacks (trailing empty slots dropped). */
    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size();
        while (last > 0 && stacks.get(last - 1).isEmpty()) last--;
        List<ItemStack> copies = new ArrayList<>();
        for (int i = 0; i < last; i++) copies.add(stacks.get(i).copy());
        return last == 0 ? EMPTY : new ItemContainerContents(List.copyOf(copies));
    }

    public int getSlots() { return items.size(); }

    /** A copy of the stack in the slot (empty past the end). */
    public ItemStack getStackInSlot(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot).copy() : ItemStack.EMPTY;
    }

    /** Copies of all stacks, slot by slot. */
    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (ItemStack stack : items) h = 31 * h + stack.getCount() * 31 + stack.getItem().hashCode();
        return h;
    }
}
