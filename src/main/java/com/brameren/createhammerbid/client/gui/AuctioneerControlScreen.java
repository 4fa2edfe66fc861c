/*
 * Shows the Auctioneer block's control panel in one of two widget sets. Which set is shown depends
 * on whether the auction counts as locked, meaning the menu reports a lock or the client's cached
 * auction info for the block position is active. init builds the set for the current state, and
 * containerTick re-runs init whenever that state flips, so the screen swaps modes without being
 * reopened. In config mode, three scroll inputs write into instance fields that the start button
 * packs into a config packet; in monitor mode, two buttons send end-early or cancel actions.
 * renderBg draws the shared background, a spinning item preview and each mode's text rows from the
 * same cached info.
 */
package com.brameren.createhammerbid.client.gui;

import com.brameren.createhammerbid.client.ClientAuctionInfo;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.network.AuctionActionPayload;
import com.brameren.createhammerbid.network.AuctionInfoPayload;
import com.brameren.createhammerbid.network.SubmitAuctionConfigPayload;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.ScrollInput;

import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Two-mode GUI for the Auctioneer block.
 *
 * <p><b>Config mode</b> (no active auction): three scroll inputs (start price, minimum
 * increment, duration), plus the START button that sends
 * {@link SubmitAuctionConfigPayload} to the server.</p>
 *
 * <p><b>Monitor mode</b> (auction active): the same layout shows the current payment
 * item, current bid with bidder name, countdown remaining, and the END EARLY / CANCEL
 * buttons that send {@link AuctionActionPayload}.</p>
 *
 * <p>Both modes use the same background; only the widgets and text swap. The mode is
 * re-evaluated every client tick.</p>
 */
public class AuctioneerControlScreen extends AbstractSimiContainerScreen<AuctioneerControlMenu> {

    /**
     * Text colours shared with BidScreen, which reads them directly: the title, the body rows, and
     * the bottom duration/countdown row.
     */
    static final int TITLE_COLOR = 0x4A2D12;
    static final int ROW_COLOR = 0x3F2A14;
    static final int FOOTER_COLOR = 0x424242;

    /**
     * The mode the current widgets were built for; containerTick compares it against computeLocked
     * to detect a flip.
     */
    private boolean lockedMode;
    /**
     * Config values live in fields rather than only in the inputs, so they survive the re-init on
     * a mode flip; each new input is restored from them with setState.
     */
    private int startPrice = 64;
    private int minIncrement = 8;
    private int durationMinutes = 5;

    public AuctioneerControlScreen(AuctioneerControlMenu container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    @Override
    protected void init() {
        // The height adds 2 pixels plus the player inventory texture, which renderBg draws below
        // the ledger at y + 137. It is set before super.init so the computed gui left and top use
        // this size.
        setWindowSize(ModGuiTextures.AUCTIONEER_LEDGER.width,
                ModGuiTextures.AUCTIONEER_LEDGER.height + 2 + AllGuiTextures.PLAYER_INVENTORY.getHeight());
        super.init();
        // init runs again on every mode flip, so the previous mode's widgets are removed first
        // instead of being stacked.
        clearWidgets();

        lockedMode = computeLocked();
        if (lockedMode) {
            initMonitorWidgets();
        } else {
            initConfigWidgets();
        }
    }

    private boolean computeLocked() {
        // An active auction in the client info cache also counts as locked.
        if (menu.isLocked()) return true;
        // Cached info may be absent until the server sends it, and null then counts as unlocked
        // unless the menu says otherwise.
        AuctionInfoPayload info = ClientAuctionInfo.get(menu.contentHolder.getBlockPos());
        return info != null && info.isActive();
    }

    private void initConfigWidgets() {
        int x = getGuiLeft();
        int y = getGuiTop();

        Label priceLabel = new Label(x + 104, y + 53, Component.empty()).colored(ROW_COLOR);
        // Shift-scrolling steps by 64, and the callback keeps startPrice in step with the input so
        // the start button sends what is shown.
        ScrollInput priceInput = new ScrollInput(x + 100, y + 48, 78, 17)
            .withRange(1, 1_000_001)
            .withShiftStep(64)
            .titled(Component.translatable("gui.create_hammer_bid.auctioneer.start_price"))
            .writingTo(priceLabel)
            .calling(v -> startPrice = v)
            .setState(startPrice);

        Label incrementLabel = new Label(x + 104, y + 84, Component.empty()).colored(ROW_COLOR);
        ScrollInput incrementInput = new ScrollInput(x + 100, y + 80, 78, 16)
            .withRange(1, 100_001)
            .withShiftStep(16)
            .titled(Component.translatable("gui.create_hammer_bid.auctioneer.min_increment"))
            .writingTo(incrementLabel)
            .calling(v -> minIncrement = v)
            .setState(minIncrement);

        Label durationLabel = new Label(x + 104, y + 115, Component.empty()).colored(FOOTER_COLOR);
        // Duration is picked in whole minutes and displayed through the format function as a
        // translated minutes string.
        ScrollInput durationInput = new ScrollInput(x + 100, y + 110, 78, 18)
            .withRange(1, 121)
            .withShiftStep(5)
            .titled(Component.translatable("gui.create_hammer_bid.auctioneer.duration"))
            .format(v -> Component.translatable("gui.create_hammer_bid.auctioneer.duration_minutes", v))
            .writingTo(durationLabel)
            .calling(v -> durationMinutes = v)
            .setState(durationMinutes);

        IconButton startButton = new IconButton(x + 206, y + 110, AllIcons.I_PLAY);
        startButton.setToolTip(Component.translatable("gui.create_hammer_bid.auctioneer.start"));
        // Duration converts to ticks at 1200 per minute (20 per second), so the default 5 minutes
        // becomes 6000 ticks.
        startButton.withCallback(() ->
            PacketDistributor.sendToServer(new SubmitAuctionConfigPayload(
                menu.contentHolder.getBlockPos(),
                startPrice, minIncrement, durationMinutes * 1200L)));

        addRenderableWidget(priceInput);
        addRenderableWidget(priceLabel);
        addRenderableWidget(incrementInput);
        addRenderableWidget(incrementLabel);
        addRenderableWidget(durationInput);
        addRenderableWidget(durationLabel);
        addRenderableWidget(startButton);
    }

    private void initMonitorWidgets() {
        int x = getGuiLeft();
        int y = getGuiTop();

        // Placed 22 pixels left of the cancel button, which sits where START sits in config mode.
        IconButton endEarlyButton = new IconButton(x + 184, y + 110, AllIcons.I_STOP);
        endEarlyButton.setToolTip(Component.translatable("gui.create_hammer_bid.auctioneer.end_early"));
        endEarlyButton.withCallback(() ->
            PacketDistributor.sendToServer(new AuctionActionPayload(
                menu.contentHolder.getBlockPos(), AuctionActionPayload.END_EARLY)));

        IconButton cancelButton = new IconButton(x + 206, y + 110, AllIcons.I_TRASH);
        cancelButton.setToolTip(Component.translatable("gui.create_hammer_bid.auctioneer.cancel"));
        cancelButton.withCallback(() ->
            PacketDistributor.sendToServer(new AuctionActionPayload(
                menu.contentHolder.getBlockPos(), AuctionActionPayload.CANCEL)));

        addRenderableWidget(endEarlyButton);
        addRenderableWidget(cancelButton);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Re-init when state flips between config/monitor.
        if (computeLocked() != lockedMode) {
            // Re-initialising the screen rebuilds the widgets through init() for the new mode.
            init(minecraft, width, height);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int x = getGuiLeft();
        int y = getGuiTop();

        ModGuiTextures.AUCTIONEER_LEDGER.render(graphics, x, y);
        renderPlayerInventory(graphics, x + 28, y + 137);

        Component title = Component.translatable("gui.create_hammer_bid.auctioneer.title");
        graphics.drawString(font, title,
            x + ModGuiTextures.AUCTIONEER_LEDGER.width / 2 - font.width(title) / 2,
            y + 18, TITLE_COLOR, false);

        // Animated preview of the displayed item, shown in both modes.
        ItemStack displayed = menu.contentHolder != null
            ? menu.contentHolder.getDisplayedItem()
            : ItemStack.EMPTY;
        if (!displayed.isEmpty()) {
            // Two degrees per tick gives a full turn every 180 ticks, and partialTicks smooths
            // between ticks; game time 100 at partial 0.5 gives 201 degrees.
            float angle = (minecraft.level.getGameTime() + partialTicks) * 2f % 360f;
            GuiGameElement.of(displayed)
                .at(x + 191, y + 44, 0)
                .scale(1.5)
                .rotate(0, angle, 0)
                .withRotationOffset(new Vec3(8, -8, 100))
                .render(graphics);
        }

        // Monitor text reuses the config rows' positions (y + 53, 84 and 115), so both modes fit
        // the same background.
        if (lockedMode) {
            AuctionInfoPayload info = ClientAuctionInfo.get(menu.contentHolder.getBlockPos());
            if (info == null) {
                graphics.drawString(font, Component.translatable("gui.create_hammer_bid.loading"),
                    x + 22, y + 53, ROW_COLOR, false);
                // Without info there is nothing to show, so the bid and countdown rows are
                // skipped.
                return;
            }
            graphics.drawString(font,
                Component.translatable("gui.create_hammer_bid.payment_item", info.paymentItem().getHoverName()),
                x + 22, y + 53, ROW_COLOR, false);

            // A current bid of 0 is read as no bids yet, so the start price is shown in place of a
            // bidder.
            Component bidLine = info.currentBid() == 0
                ? Component.translatable("gui.create_hammer_bid.no_bids_yet", info.startPrice())
                : Component.translatable("gui.create_hammer_bid.current_bid",
                    info.currentBid(), info.highestBidderName());
            graphics.drawString(font, bidLine, x + 22, y + 84, ROW_COLOR, false);

            // This goes negative once the end time has passed, and formatTicks clamps that to
            // 0:00.
            long remaining = info.endGameTime() - minecraft.level.getGameTime();
            graphics.drawString(font,
                Component.translatable("gui.create_hammer_bid.remaining", formatTicks(remaining)),
                x + 10, y + 115, FOOTER_COLOR, false);
            return;
        }

        // Config mode: row labels beside each control.
        graphics.drawString(font,
            Component.translatable("gui.create_hammer_bid.auctioneer.start_price"),
            x + 22, y + 53, ROW_COLOR, false);
        graphics.drawString(font,
            Component.translatable("gui.create_hammer_bid.auctioneer.min_increment"),
            x + 22, y + 84, ROW_COLOR, false);
        graphics.drawString(font,
            Component.translatable("gui.create_hammer_bid.auctioneer.duration"),
            x + 10, y + 115, FOOTER_COLOR, false);
    }

    /** Format a tick count as a {@code M:SS} string for the auction countdown display. */
    static String formatTicks(long ticks) {
        // Negative counts clamp to zero before whole seconds are taken: 1250 ticks gives 62
        // seconds and prints 1:02, while -40 prints 0:00.
        long seconds = Math.max(0, ticks) / 20L;
        return String.format("%d:%02d", seconds / 60L, seconds % 60L);
    }
}
