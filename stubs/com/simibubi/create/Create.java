// Stand-in for Create's main class: only what this mod calls.
package com.simibubi.create;

import com.simibubi.create.foundation.item.TooltipModifier;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class Create {
    public static final String ID = "create";

    private static boolean initialized;

    private Create() {}

    public static ResourceLocation asResource(String path) { return ResourceLocation.fromNamespaceAndPath(ID, path); }

    /**
     * Stand-in for Create being loaded before this mod: registers Create's blocks, items, block
     * entity and entity types (with the vault's item handler capability) and data components, and
     * applies TooltipModifier.REGISTRY to item tooltips. Runs once; CreateRegistries calls it when
     * this mod first uses a Create registry (during its construction).
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        AllBlocks.register();
        AllItems.register();
        AllBlockEntityTypes.register();
        AllEntityTypes.register();
        AllDataComponents.register();
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, event -> {
            TooltipModifier modifier = TooltipModifier.REGISTRY.get(event.getItemStack().getItem());
            if (modifier != null) modifier.modify(event);
        });
    }
}
