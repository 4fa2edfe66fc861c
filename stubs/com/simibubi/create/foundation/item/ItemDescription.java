// Stand-in for Create's ItemDescription: only what this mod calls.
package com.simibubi.create.foundation.item;

import java.util.ArrayList;
import java.util.List;
import net.createmod.catnip.lang.FontHelper;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Create's item description from lang keys {@code <item key>.tooltip.summary}, {@code .conditionN}
 * and {@code .behaviourN}; text between underscores is highlighted.
 */
public final class ItemDescription {
    private ItemDescription() {}

    /** The description lines present in the loaded language for this item. */
    public static List<Component> lines(Item item, FontHelper.Palette palette) {
        Language lang = Language.getInstance();
        String key = item.getDescriptionId() + ".tooltip";
        List<Component> out = new ArrayList<>();
        if (lang.has(key + ".summary")) out.add(styled(lang.getOrDefault(key + ".summary"), palette));
        for (int i = 1; lang.has(key + ".condition" + i); i++) {
            out.add(styled(lang.getOrDefault(key + ".condition" + i), palette));
            if (lang.has(key + ".behaviour" + i))
                out.add(Component.literal(" ").append(styled(lang.getOrDefault(key + ".behaviour" + i), palette)));
        }
        return out;
    }

    private static MutableComponent styled(String text, FontHelper.Palette palette) {
        MutableComponent line = Component.empty();
        String[] parts = text.split("_", -1);
        for (int i = 0; i < parts.length; i++)
            if (!parts[i].isEmpty()) line.append(Component.literal(parts[i]).withStyle(i % 2 == 0 ? palette.primary() : palette.highlight()));
        return line;
    }

    /** Adds the item's description after the first tooltip line (the name). */
    public record Modifier(Item item, FontHelper.Palette palette) implements TooltipModifier {
        @Override
        public void modify(ItemTooltipEvent event) {
            List<Component> tooltip = event.getToolTip();
            tooltip.addAll(Math.min(1, tooltip.size()), lines(item, palette));
        }
    }
}
