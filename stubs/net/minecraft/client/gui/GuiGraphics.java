// Stand-in for Minecraft's GuiGraphics: only what this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;

/**
 * Draws a GUI. Stand-in: every string, item, texture and tooltip is kept in {@link #drawn} at its
 * screen position (after the pose transform), so a run can read the screen.
 */
public class GuiGraphics {
    public sealed interface Drawn permits Text, Item, Texture, Tooltip { }

    public record Text(String text, int x, int y, int color) implements Drawn { }

    public record Item(ItemStack stack, int x, int y) implements Drawn { }

    public record Texture(ResourceLocation texture, int x, int y, int width, int height, float u, float v) implements Drawn { }

    public record Tooltip(List<Component> lines, ItemStack stack, int x, int y, int background, int borderStart, int borderEnd) implements Drawn { }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    private Vector3f at(int x, int y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    /** Every string drawn, in order. */
    public List<String> strings() {
        return drawn.stream().filter(d -> d instanceof Text).map(d -> ((Text) d).text()).toList();
    }

    /** Every item stack drawn, in order. */
    public List<ItemStack> items() {
        return drawn.stream().filter(d -> d instanceof Item).map(d -> ((Item) d).stack()).toList();
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        drawn.add(new Text(text, Math.round(p.x), Math.round(p.y), color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector3f p = at(x, y);
        drawn.add(new Item(stack.copy(), Math.round(p.x), Math.round(p.y)));
    }

    /** A region of a 256×256 texture. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        Vector3f p = at(x, y);
        drawn.add(new Texture(texture, Math.round(p.x), Math.round(p.y), width, height, u, v));
    }

    /**
     * Draws an item tooltip: posts {@link RenderTooltipEvent.Color} on the game bus with the default
     * colours and records the lines with the colours the listeners left.
     */
    public void renderTooltip(Font font, List<Component> lines, ItemStack stack, int x, int y) {
        RenderTooltipEvent.Color event = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(stack, this, x, y, font,
                0xF0100010, 0x505000FF, 0x5028007F));
        Vector3f p = at(x, y);
        drawn.add(new Tooltip(List.copyOf(lines), stack.copy(), Math.round(p.x), Math.round(p.y),
                event.getBackground(), event.getBorderStart(), event.getBorderEnd()));
    }
}
