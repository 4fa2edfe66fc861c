// Stand-in for Create's KineticStats: only what this mod calls.
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.stress.BlockStressValues;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Tooltip line with a block item's registered stress impact. */
public record KineticStats(Block block) implements TooltipModifier {
    /** The stats for a block item whose block has a registered impact, else null. */
    @Nullable
    public static KineticStats create(Item item) {
        return item instanceof BlockItem bi && BlockStressValues.IMPACTS.get(bi.getBlock()) != null ? new KineticStats(bi.getBlock()) : null;
    }

    @Override
    public void modify(ItemTooltipEvent event) {
        event.getToolTip().add(Component.translatable("create.tooltip.stressImpact").withStyle(ChatFormatting.GRAY));
        event.getToolTip().add(Component.literal(" " + BlockStressValues.getImpact(block) + "x RPM").withStyle(ChatFormatting.GOLD));
    }
}
