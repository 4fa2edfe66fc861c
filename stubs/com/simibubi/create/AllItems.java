// Stand-in for Create's AllItems: only what this mod calls.
package com.simibubi.create;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AllItems {
    public static final ItemEntry<Item> GOGGLES = register("goggles", new Item(new Item.Properties().stacksTo(1)));

    private AllItems() {}

    /** Loads the class (registering the items). */
    public static void register() {}

    private static <T extends Item> ItemEntry<T> register(String name, T item) {
        return new ItemEntry<>(Registry.register(BuiltInRegistries.ITEM, Create.asResource(name), item));
    }

    /** A registered item. */
    public record ItemEntry<T extends Item>(T item) implements Supplier<T> {
        @Override public T get() { return item; }
        public ItemStack asStack() { return new ItemStack(item); }
    }
}
