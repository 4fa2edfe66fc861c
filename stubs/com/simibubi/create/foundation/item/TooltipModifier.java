// Stand-in for Create's TooltipModifier: only what this mod calls.
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.registry.SimpleRegistry;
import javax.annotation.Nullable;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Adds lines to an item's tooltip; REGISTRY keeps one per item. */
@FunctionalInterface
public interface TooltipModifier {
    SimpleRegistry<Item, TooltipModifier> REGISTRY = SimpleRegistry.create();
    TooltipModifier EMPTY = event -> {};

    void modify(ItemTooltipEvent event);

    default TooltipModifier andThen(TooltipModifier after) {
        if (after == EMPTY) return this;
        return event -> { modify(event); after.modify(event); };
    }

    static TooltipModifier mapNull(@Nullable TooltipModifier modifier) {
        return modifier == null ? EMPTY : modifier;
    }
}
