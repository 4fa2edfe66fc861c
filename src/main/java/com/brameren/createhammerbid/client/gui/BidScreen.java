/*
 * Lets a player choose a bid amount and payment source for an auction block and send them to the
 * server as a place-bid packet. Auction state comes from the client's cached info for the menu's
 * block position. syncWithInfo runs in init and on every tick, raising the amount input's lower
 * bound to the next minimum bid and disabling input and confirm while the auction is inactive.
 * Preset buttons compute amounts from the same info, a toggle flips between inventory and vault
 * card payment, and renderBg shows the bid state and a countdown, or a warning when vault payment
 * is chosen without an owned card.
 */
package com.brameren.createhammerbid.client.gui;

import com.brameren.createhammerbid.auction.payment.PaymentSourceType;
import com.brameren.createhammerbid.client.ClientAuctionInfo;
import com.brameren.createhammerbid.item.data.VaultCardData;
import com.brameren.createhammerbid.menu.BidMenu;
import com.brameren.createhammerbid.network.AuctionInfoPayload;
import com.brameren.createhammerbid.network.PlaceBidPayload;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.ScrollInput;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Bidder-facing GUI using the bidder_paddle layout. The bid amount is a Create
 * {@link ScrollInput}; preset buttons beside it set the amount 1, 5 or 10
 * minimum increments above the current bid.
 */
public class BidScreen extends AbstractSimiContainerScreen<BidMenu> {

    /**
     * Red used only for the missing vault card warning.
     */
    private static final int WARNING_COLOR = 0xB02020;

    /**
     * Kept as fields because syncWithInfo, the preset callbacks and the confirm callback reach
     * these widgets after init returns.
     */
    private ScrollInput amountInput;
    private IconButton sourceButton;
    private IconButton confirmButton;
    private PaymentSourceType source = PaymentSourceType.PLAYER_INVENTORY;
    /**
     * A value of -1 marks that no minimum has been applied yet; syncWithInfo only touches the
     * input's range when nextMinBid differs from the stored value.
     */
    private long lastSyncedMin = -1L;

    public BidScreen(BidMenu container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    @Override
    protected void init() {
        setWindowSize(ModGuiTextures.BIDDER_PADDLE.width, ModGuiTextures.BIDDER_PADDLE.height);
        super.init();
        clearWidgets();

        int x = getGuiLeft();
        int y = getGuiTop();

        Label amountLabel = new Label(x + 22, y + 86, Component.empty()).colored(AuctioneerControlScreen.ROW_COLOR);
        // Starts at the widest range, and syncWithInfo narrows the lower bound once auction info
        // is available.
        amountInput = new ScrollInput(x + 16, y + 82, 98, 16)
            .withRange(1, Integer.MAX_VALUE)
            .withShiftStep(64)
            .titled(Component.translatable("gui.create_hammer_bid.bid.amount"))
            .writingTo(amountLabel);

        IconButton plus1 = incrementButton(x + 14, y + 106, 1, AllIcons.I_ADD);
        IconButton plus5 = incrementButton(x + 36, y + 106, 5, AllIcons.I_PRIORITY_HIGH);
        IconButton plus10 = incrementButton(x + 58, y + 106, 10, AllIcons.I_PRIORITY_VERY_HIGH);

        sourceButton = new IconButton(x + 84, y + 106, AllIcons.I_TOOLBOX);
        // Must run after sourceButton is assigned, since it sets that button's icon and tooltip.
        updateSourceButton();
        sourceButton.withCallback(() -> {
            source = source == PaymentSourceType.PLAYER_INVENTORY
                ? PaymentSourceType.VAULT_CARD
                : PaymentSourceType.PLAYER_INVENTORY;
            updateSourceButton();
        });

        confirmButton = new IconButton(x + 206, y + 106, AllIcons.I_CONFIRM);
        confirmButton.setToolTip(Component.translatable("gui.create_hammer_bid.bid.confirm"));
        // Sends whatever the input holds along with the selected source; when info is present,
        // syncWithInfo has kept the amount at or above the next minimum bid.
        confirmButton.withCallback(() ->
            PacketDistributor.sendToServer(new PlaceBidPayload(
                menu.contentHolder.getBlockPos(), amountInput.getState(), source)));

        addRenderableWidget(plus1);
        addRenderableWidget(plus5);
        addRenderableWidget(plus10);
        addRenderableWidget(amountInput);
        addRenderableWidget(amountLabel);
        addRenderableWidget(sourceButton);
        addRenderableWidget(confirmButton);

        // Applies the minimum and the active state immediately instead of waiting for the first
        // tick.
        syncWithInfo();
    }

    private IconButton incrementButton(int x, int y, int multiplier, AllIcons icon) {
        IconButton button = new IconButton(x, y, icon);
        button.setToolTip(Component.translatable("gui.create_hammer_bid.bid.plus", multiplier));
        button.withCallback(() -> {
            AuctionInfoPayload info = info();
            if (info == null) return;
            // With no bids, the +1 preset lands on the start price itself: start 64 with increment
            // 8 gives 64, 96 and 136 for +1, +5 and +10, while a current bid of 100 gives 108, 140
            // and 180.
            long value = info.currentBid() == 0
                ? info.startPrice() + (multiplier - 1) * info.minIncrement()
                : info.currentBid() + multiplier * info.minIncrement();
            // The computed value is a long, but the input holds an int, so it is clamped into
            // 1..Integer.MAX_VALUE.
            amountInput.setState(clampToInt(value));
        });
        return button;
    }

    private void updateSourceButton() {
        boolean vault = source == PaymentSourceType.VAULT_CARD;
        sourceButton.setIcon(vault ? AllIcons.I_FILL : AllIcons.I_TOOLBOX);
        sourceButton.setToolTip(Component.translatable(vault
            ? "gui.create_hammer_bid.bid.source.vault"
            : "gui.create_hammer_bid.bid.source.inventory"));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        syncWithInfo();
    }

    private void syncWithInfo() {
        AuctionInfoPayload info = info();
        if (info == null) return;
        long nextMin = info.nextMinBid();
        // Only a change in the minimum resets the range, so a higher amount the player picked is
        // not overwritten each tick; the amount is raised only when it falls below the new
        // minimum.
        if (nextMin != lastSyncedMin) {
            int min = clampToInt(nextMin);
            // The input's range is an int, so a minimum beyond Integer.MAX_VALUE clamps to it.
            amountInput.withRange(min, Integer.MAX_VALUE);
            if (amountInput.getState() < min) {
                amountInput.setState(min);
            }
            lastSyncedMin = nextMin;
        }
        // With no info yet, the method returns early above and leaves both widgets in whatever
        // active state they had.
        boolean active = info.isActive();
        confirmButton.active = active;
        amountInput.active = active;
    }

    private AuctionInfoPayload info() {
        return menu.contentHolder == null ? null : ClientAuctionInfo.get(menu.contentHolder.getBlockPos());
    }

    private static int clampToInt(long value) {
        // Also floors at 1, matching the input's smallest allowed amount.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1, value));
    }

    /**
     * Whether the local player has a vault card naming them as owner. Used to
     * show a warning when the vault card source is selected without one.
     */
    private boolean hasOwnedCard() {
        // Scans the main inventory list on every call, and renderBg calls this every frame while
        // vault payment is selected.
        LocalPlayer player = minecraft.player;
        for (ItemStack stack : player.getInventory().items) {
            VaultCardData data = stack.get(ModDataComponents.VAULT_CARD_DATA.get());
            if (data != null && data.owner().equals(player.getUUID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int x = getGuiLeft();
        int y = getGuiTop();
        ModGuiTextures.BIDDER_PADDLE.render(graphics, x, y);

        Component title = Component.translatable("gui.create_hammer_bid.bid.title");
        graphics.drawString(font, title,
            x + ModGuiTextures.BIDDER_PADDLE.width / 2 - font.width(title) / 2,
            y + 17, AuctioneerControlScreen.TITLE_COLOR, false);

        AuctionInfoPayload info = info();
        int textX = x + 20;
        if (info == null) {
            graphics.drawString(font, Component.translatable("gui.create_hammer_bid.loading"),
                textX, y + 44, AuctioneerControlScreen.ROW_COLOR, false);
            return;
        }

        // Render the auction's item to the right of the panel.
        ItemStack auctionItem = menu.contentHolder != null ? menu.contentHolder.getDisplayedItem() : ItemStack.EMPTY;
        // Drawn only once info is present, so the item stays hidden while the screen shows
        // loading.
        if (!auctionItem.isEmpty()) {
            graphics.renderItem(auctionItem, x + 207, y + 40);
        }

        graphics.drawString(font,
            Component.translatable("gui.create_hammer_bid.payment_item", info.paymentItem().getHoverName()),
            textX, y + 44, AuctioneerControlScreen.ROW_COLOR, false);

        Component bidLine = info.currentBid() == 0
            ? Component.translatable("gui.create_hammer_bid.no_bids_yet", info.startPrice())
            : Component.translatable("gui.create_hammer_bid.current_bid",
                info.currentBid(), info.highestBidderName());
        graphics.drawString(font, bidLine, textX, y + 67, AuctioneerControlScreen.ROW_COLOR, false);

        // The warning takes the status line's place, so the countdown stays hidden until a card is
        // held or the inventory source is chosen.
        if (source == PaymentSourceType.VAULT_CARD && !hasOwnedCard()) {
            graphics.drawString(font,
                Component.translatable("gui.create_hammer_bid.bid.no_card_warning"),
                x + 126, y + 86, WARNING_COLOR, false);
        } else {
            Component status;
            if (!info.isActive()) {
                status = Component.translatable("gui.create_hammer_bid.bid.inactive");
            } else if (info.youAreHighest()) {
                status = Component.translatable("gui.create_hammer_bid.bid.you_are_highest",
                    AuctioneerControlScreen.formatTicks(info.endGameTime() - minecraft.level.getGameTime()));
            } else {
                status = Component.translatable("gui.create_hammer_bid.remaining",
                    AuctioneerControlScreen.formatTicks(info.endGameTime() - minecraft.level.getGameTime()));
            }
            graphics.drawString(font, status, x + 126, y + 86, AuctioneerControlScreen.ROW_COLOR, false);
        }
    }

}
