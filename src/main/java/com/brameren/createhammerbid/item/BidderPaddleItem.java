/*
 * Paddle item whose owner and current auction tag live in a PADDLE_DATA component on the stack. A
 * plain right-click binds an unbound stack to its user. Sneak-using it on an auction display binds
 * it if needed, checks ownership, hands over pending deliveries and bids the auction's next
 * minimum from the player's inventory. A successful bid calls joinAuction, which takes a number
 * from the auction and tags the stack. inventoryTick later clears the tag once that auction is
 * gone or not ACTIVE, and the glint and tooltip both read the same tag.
 */
package com.brameren.createhammerbid.item;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.auction.AuctionState;
import com.brameren.createhammerbid.auction.BidResult;
import com.brameren.createhammerbid.auction.payment.PaymentSourceType;
import com.brameren.createhammerbid.block.AuctionDisplayBlock;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.data.PaddleData;
import com.brameren.createhammerbid.network.PlaceBidPayload;
import com.brameren.createhammerbid.registry.ModDataComponents;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A bidder paddle. Right-clicking binds it to the player; sneak-using it on an
 * {@link com.brameren.createhammerbid.block.AuctionDisplayBlock} bids the auction's minimum and, on success,
 * gives the paddle a number in that auction. The number is freed once the auction is no longer active.
 */
public class BidderPaddleItem extends Item {

    /**
     * Cleanup runs once per 40 ticks for each stack. Adding slotId spreads stacks in different
     * slots over different ticks; for example, game time 79 in slot 1 gives 80, which passes.
     */
    private static final int CLEANUP_INTERVAL_TICKS = 40;

    public BidderPaddleItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Only a stack tagged to an auction shows a glint; unbound or untagged stacks do not.
        PaddleData data = stack.get(ModDataComponents.PADDLE_DATA.get());
        return data != null && data.activeAuction().isPresent();
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Cleanup is server-side only and runs only when gameTime plus slotId is a multiple of the
        // interval.
        if (level.isClientSide || (level.getGameTime() + slotId) % CLEANUP_INTERVAL_TICKS != 0L) {
            return;
        }
        PaddleData data = stack.get(ModDataComponents.PADDLE_DATA.get());
        if (data == null || data.activeAuction().isEmpty()) {
            return;
        }
        AuctionManager manager = AuctionManager.get(level.getServer());
        Auction auction = manager.getAuction(data.activeAuction().get());
        // A tag is stale when its auction no longer exists or has left ACTIVE. It is cleared, and
        // the holding entity is told on the action bar if it is a server player.
        if (auction == null || auction.state != AuctionState.ACTIVE) {
            stack.set(ModDataComponents.PADDLE_DATA.get(), data.cleared());
            if (entity instanceof ServerPlayer player) {
                player.displayClientMessage(Component.translatable("message.create_hammer_bid.paddle.freed"), true);
            }
        }
    }

    // -- Registration (vanilla right-click) ------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The component is written only on the server; sidedSuccess still reports success on the
        // client.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            bindIfNeeded(stack, serverPlayer);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    // -- Bidding on an auction display ------------------------------------------------------

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The paddle only acts on a display while the player is sneaking.
        if (!context.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        // Clicks on any other block pass through, so the item's normal behaviour is kept.
        if (!(level.getBlockState(context.getClickedPos()).getBlock() instanceof AuctionDisplayBlock)) {
            return InteractionResult.PASS;
        }

        // The client only confirms the click; the bid itself runs on the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        if (!(level.getBlockEntity(context.getClickedPos()) instanceof AuctionDisplayBE clicked)) {
            return InteractionResult.PASS;
        }
        // A click on any part of a display is redirected to its controller, which holds the
        // auction id. With no controller the click passes.
        AuctionDisplayBE display = clicked.getControllerBE();
        if (display == null) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        // Binding here lets an unbound paddle become the clicker's and bid on the same click.
        PaddleData data = bindIfNeeded(stack, player);

        // A paddle bound to another player refuses to bid for its holder.
        if (!data.owner().equals(player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.not_owner"), true);
            return InteractionResult.FAIL;
        }

        AuctionManager manager = AuctionManager.get(player.server);
        // Pending deliveries for the player are handed over before any bid is tried.
        manager.deliverPending(player);

        Auction auction = manager.getAuction(display.getAuctionId());
        if (auction == null) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.no_auction"), true);
            return InteractionResult.SUCCESS;
        }

        // The helper has already messaged the player when it returns true, so the click is simply
        // consumed.
        if (isBusyElsewhere(player, stack, auction)) {
            return InteractionResult.SUCCESS;
        }

        // The paddle always bids exactly the current minimum. Feedback is sent for every result,
        // not only success.
        long amount = auction.nextMinBid();
        BidResult result = manager.tryPlaceBid(player, auction, amount, PaymentSourceType.PLAYER_INVENTORY);
        PlaceBidPayload.sendFeedback(player, result, auction, amount);

        // Only a successful bid tags the paddle. Passing a null player to playSound sends the bell
        // to every nearby player.
        if (result == BidResult.SUCCESS) {
            joinAuction(player, stack, auction);
            level.playSound(null, context.getClickedPos(), SoundEvents.NOTE_BLOCK_BELL.value(),
                    SoundSource.PLAYERS, 0.6F, 1.4F);
        }
        return InteractionResult.SUCCESS;
    }

    // -- Binding -------------------------------------------------------------------------------

    public static PaddleData bindIfNeeded(ItemStack stack, ServerPlayer player) {
        // Existing data is returned unchanged whoever owns it, so this never rebinds. Otherwise
        // the new data holds a random id, the player's id and name, 0 and no auction.
        PaddleData data = stack.get(ModDataComponents.PADDLE_DATA.get());
        if (data != null) {
            return data;
        }
        data = new PaddleData(UUID.randomUUID(), player.getUUID(), player.getName().getString(), 0, Optional.empty());
        stack.set(ModDataComponents.PADDLE_DATA.get(), data);
        player.displayClientMessage(Component.translatable("message.create_hammer_bid.paddle_registered"), false);
        return data;
    }

    /**
     * Validates the paddle's active-auction tag: true only when it names a different ACTIVE auction,
     * in which case the player is told. A tag naming a missing or finished auction is cleared in place.
     */
    public static boolean isBusyElsewhere(ServerPlayer player, ItemStack paddleStack, Auction target) {
        // An untagged stack, or one already tagged to the target auction, is not busy.
        PaddleData data = paddleStack.get(ModDataComponents.PADDLE_DATA.get());
        if (data == null || data.activeAuction().isEmpty()
                || data.activeAuction().get().equals(target.auctionId)) {
            return false;
        }
        Auction joined = AuctionManager.get(player.server).getAuction(data.activeAuction().get());
        if (joined != null && joined.state == AuctionState.ACTIVE) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.paddle.busy"), true);
            return true;
        }
        // The stale tag is cleared in place so the paddle can join the target auction.
        paddleStack.set(ModDataComponents.PADDLE_DATA.get(), data.cleared());
        return false;
    }

    /** Issues a display number and tags the paddle when it joins {@code auction}. No-op if already there. */
    public static void joinAuction(ServerPlayer player, ItemStack paddleStack, Auction auction) {
        PaddleData data = paddleStack.get(ModDataComponents.PADDLE_DATA.get());
        // Returning early when already tagged to this auction means repeated bids keep the same
        // number, and no new one is issued.
        if (data == null || data.activeAuction().map(auction.auctionId::equals).orElse(false)) {
            return;
        }
        // Issuing a number changes the auction's state, so the manager is marked dirty to save it.
        int number = auction.issuePaddleNumber();
        AuctionManager.get(player.server).setDirty();
        paddleStack.set(ModDataComponents.PADDLE_DATA.get(), data.joining(auction.auctionId, number));
        // The number is zero-padded to three digits; 7 shows as "007".
        player.displayClientMessage(
                Component.translatable("message.create_hammer_bid.paddle.joined", String.format("%03d", number)),
                false);
    }

    /** The exact paddle ItemStack owned and held by the player (main hand preferred), or null. */
    @Nullable
    public static ItemStack heldPaddleOf(ServerPlayer player) {
        // The main hand is checked first, so when both hands hold owned paddles the main-hand
        // stack wins. The live stack is returned, so writes to it change the held item.
        PaddleData main = player.getMainHandItem().get(ModDataComponents.PADDLE_DATA.get());
        if (main != null && main.owner().equals(player.getUUID())) {
            return player.getMainHandItem();
        }
        PaddleData off = player.getOffhandItem().get(ModDataComponents.PADDLE_DATA.get());
        if (off != null && off.owner().equals(player.getUUID())) {
            return player.getOffhandItem();
        }
        return null;
    }

    // -- Tooltip -------------------------------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // An unbound stack gets one grey line. A bound stack shows the owner name stored at
        // binding, then either its padded number while tagged or a ready line.
        PaddleData data = stack.get(ModDataComponents.PADDLE_DATA.get());
        if (data == null) {
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.paddle.unbound")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.owner", data.ownerName())
                .withStyle(ChatFormatting.GOLD));
        if (data.activeAuction().isPresent()) {
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.paddle.number",
                    String.format("%03d", data.paddleNumber())).withStyle(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.paddle.ready")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
