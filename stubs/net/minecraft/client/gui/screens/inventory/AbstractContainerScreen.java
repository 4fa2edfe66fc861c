// Stand-in for Minecraft's AbstractContainerScreen: only what this mod calls.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen over a menu: background, slots, labels. A slot click runs on the client menu and, as the
 * game's click packet does, on the server player's menu, whose changes are then copied back.
 * Stand-in helper: {@link #clickSlot}.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected final T menu;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Background, widgets, then (relative to the window) each slot's item and count, the labels and the carried stack. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            graphics.renderItem(stack, slot.x, slot.y);
            if (stack.getCount() > 1) graphics.drawString(font, String.valueOf(stack.getCount()), slot.x + 11, slot.y + 9, 0xFFFFFF, true);
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
        graphics.pose().popPose();
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, 6, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, 8, imageHeight - 94, 0x404040, false);
    }

    @Override
    public void tick() {
        containerTick();
    }

    protected void containerTick() { }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) {
                slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }

    /** Runs the click on the client menu, then on the server player's open menu (same id), then syncs back. */
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType clickType) {
        if (slot != null) slotId = slot.index;
        menu.clicked(slotId, button, clickType, minecraft.player);
        ServerPlayer sp = minecraft.serverPlayer();
        if (sp != null && sp.containerMenu != null && sp.containerMenu.containerId == menu.containerId) {
            sp.containerMenu.clicked(slotId, button, clickType, sp);
            sp.containerMenu.broadcastChanges();
        }
    }

    /** Stand-in: clicks menu slot {@code slotId} as the mouse would (button 0 left, 1 right; for SWAP the hotbar index). */
    public void clickSlot(int slotId, int button, ClickType clickType) {
        slotClicked(menu.getSlot(slotId), slotId, button, clickType);
    }

    /** Closing the screen closes the menu on both sides (the player's closeContainer). */
    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    /** Replaced without closing: the client menu is still told it was removed. */
    @Override
    public void removed() {
        if (minecraft.player == null || minecraft.player.containerMenu != menu) return;
        menu.removed(minecraft.player);
        minecraft.player.containerMenu = null;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }
}
