// Stand-in for Create's DisplaySource: only what this mod calls.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import java.util.List;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Gives the lines a Display Link shows, read from the source block entity. */
public abstract class DisplaySource {
    /** The sources a block entity type offers, in the order added. */
    public static final SimpleRegistry.Multi<BlockEntityType<?>, DisplaySource> BY_BLOCK_ENTITY = SimpleRegistry.Multi.create();
    /** Nothing to show. */
    public static final List<MutableComponent> EMPTY = List.of();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    /** Ticks between refreshes while nothing else triggers one. */
    public int getPassiveRefreshTicks() { return 100; }

    protected abstract String getTranslationKey();
}
