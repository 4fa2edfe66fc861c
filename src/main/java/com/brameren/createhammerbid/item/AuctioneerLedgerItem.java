/*
 * Makes the seller's ledger item. Its LedgerData component holds an owner UUID and name, an
 * optional bound auction case and an optional receiving vault. bindIfNeeded stamps the first
 * server-side user as owner. Using the ledger in the air opens the bound case's control menu, and
 * sneak-using it on an item vault claims that vault through AuctionManager. On the server,
 * inventoryTick re-checks both links every 40 ticks and drops the vault or the case once it no
 * longer belongs to the owner. isStillMine is the ownership test shared by the tick check and by
 * opening from afar.
 */
package com.brameren.createhammerbid.item;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.data.LedgerData;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.network.AuctionNetwork;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Auctioneer's Ledger: a seller-owned item that opens the auction management menu.
 *
 * <p>It is bound to the first player who uses it (right-click midair or
 * sneak-use on an item vault). Once bound to an Auction Case, the same item opens
 * that case's control menu from anywhere while the case is loaded. Sneak-using it
 * on an item vault claims that vault as the owner's receiving vault.
 */
public class AuctioneerLedgerItem extends Item {
    /**
     * Ticks between the periodic server checks made for each ledger stack.
     */
    private static final int CASE_CHECK_INTERVAL_TICKS = 40;

    public AuctioneerLedgerItem(Properties properties) {
        super(properties);
    }

    /**
     * The enchantment glint shows only while a receiving vault is set.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        LedgerData data = stack.get(ModDataComponents.LEDGER_DATA.get());
        return data != null && data.receivingVault().isPresent();
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Adding slotId spreads stacks in different slots over different ticks. For example, slot
        // 0 checks at game time 80, and slot 3 at 77 and 117, since (77 + 3) % 40 == 0. The client
        // never checks.
        if (level.isClientSide || (level.getGameTime() + slotId) % CASE_CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        LedgerData data = stack.get(ModDataComponents.LEDGER_DATA.get());
        if (data == null) {
            return;
        }

        // The owner's claim is renewed each check. A non-null result is the name of the player who
        // now holds the vault, and the vault is then dropped from the ledger.
        if (data.receivingVault().isPresent()) {
            String claimedBy = AuctionManager.get(level.getServer())
                    .claimVault(data.receivingVault().get(), data.owner(), data.ownerName());
            if (claimedBy != null) {
                // data is reassigned so the case check below writes from the updated value;
                // otherwise withoutBoundCase would write the lost vault back onto the stack.
                data = data.withoutReceivingVault();
                stack.set(ModDataComponents.LEDGER_DATA.get(), data);
                // The warning goes only to the owner when the owner is the one carrying the stack;
                // others holding it get nothing.
                if (entity instanceof ServerPlayer player && player.getUUID().equals(data.owner())) {
                    player.displayClientMessage(Component.translatable(
                            "message.create_hammer_bid.vault_lost", claimedBy), false);
                }
            }
        }

        if (data.boundCase().isEmpty()) return;

        GlobalPos casePos = data.boundCase().get();
        ServerLevel caseLevel = level.getServer().getLevel(casePos.dimension());
        // A missing dimension or unloaded chunk skips the check but keeps the binding, so a case
        // is never unbound just for being far away.
        if (caseLevel == null || !caseLevel.isLoaded(casePos.pos())) return;

        // Any block entity other than an AuctionDisplayBE gives a null controller, which
        // isStillMine treats as lost.
        AuctionDisplayBE controller = caseLevel.getBlockEntity(casePos.pos()) instanceof AuctionDisplayBE e
                ? e.getControllerBE() : null;
        Auction auction = controller != null
                ? AuctionManager.get(level.getServer()).getAuction(controller.getAuctionId())
                : null;
        if (!isStillMine(data.owner(), controller, auction)) {
            stack.set(ModDataComponents.LEDGER_DATA.get(), data.withoutBoundCase());
            if (entity instanceof ServerPlayer player && player.getUUID().equals(data.owner())) {
                player.displayClientMessage(Component.translatable(
                        "message.create_hammer_bid.ledger.case_unbound"), false);
            }
        }
    }

    /**
     * Three cases decide ownership. Without a controller the case is lost. With a live auction,
     * the auction's seller decides. With no auction, the case must still show an item and name the
     * same owner, so an empty case unbinds the ledger.
     */
    private static boolean isStillMine(UUID owner, @Nullable AuctionDisplayBE controller, @Nullable Auction auction) {
        if (controller == null) return false;
        if (auction != null) return owner.equals(auction.sellerUuid);
        return !controller.getDisplayedItem().isEmpty() && owner.equals(controller.getOwnerUuid());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; binding and opening happen on the server.
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // The first use binds the ledger to this player before ownership is checked.
        LedgerData data = bindIfNeeded(stack, serverPlayer);
        // A non-owner holding the ledger, or a ledger with no bound case, does nothing beyond the
        // bind.
        if (data.owner().equals(serverPlayer.getUUID()) && data.boundCase().isPresent()) {
            openFromAnywhere(serverPlayer, stack, data);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Only a sneak-use claims a vault; a plain use passes so the block's own interaction runs.
        if (!context.isSecondaryUseActive()) return InteractionResult.PASS;

        Level level = context.getLevel();
        if (!(level.getBlockEntity(context.getClickedPos()) instanceof ItemVaultBlockEntity vault)) {
            return InteractionResult.PASS;
        }
        // The client reports success for a vault click and leaves the claim to the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        ItemStack stack = context.getItemInHand();
        if (!(context.getPlayer() instanceof ServerPlayer player)) return InteractionResult.PASS;

        LedgerData data = bindIfNeeded(stack, player);
        if (!data.owner().equals(player.getUUID())) {
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.not_owner"), true);
            return InteractionResult.FAIL;
        }

        // Multi-block vaults are keyed by their controller's position, so clicking any block of
        // the same vault gives the same key.
        ItemVaultBlockEntity controller = vault.getControllerBE();
        if (controller == null) return InteractionResult.FAIL;

        GlobalPos vaultPos = GlobalPos.of(level.dimension(), controller.getBlockPos().immutable());
        AuctionManager manager = AuctionManager.get(player.server);
        // A null result means the claim succeeded; otherwise the result names the player who
        // already holds the vault.
        String boundBy = manager.tryClaimVault(vaultPos, player);
        if (boundBy != null) {
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.vault_claimed_by", boundBy), true);
            return InteractionResult.FAIL;
        }

        // Moving to a new vault releases the old claim. Re-clicking the same vault keeps it, since
        // releasing it would drop the claim just made.
        data.receivingVault().ifPresent(previous -> {
            if (!previous.equals(vaultPos)) {
                manager.releaseVault(previous, player.getUUID());
            }
        });
        stack.set(ModDataComponents.LEDGER_DATA.get(), data.withReceivingVault(vaultPos));
        player.displayClientMessage(Component.translatable(
                "message.create_hammer_bid.receiving_vault_set",
                vaultPos.pos().getX(), vaultPos.pos().getY(), vaultPos.pos().getZ()), false);
        level.playSound(null, context.getClickedPos(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1f);
        return InteractionResult.SUCCESS;
    }

    /**
     * Existing data is returned unchanged. Otherwise the given player becomes owner, with no case
     * or vault set, and is told the ledger is registered.
     */
    public static LedgerData bindIfNeeded(ItemStack stack, Player player) {
        LedgerData data = stack.get(ModDataComponents.LEDGER_DATA.get());
        if (data != null) return data;
        data = new LedgerData(player.getUUID(), player.getName().getString(),
                Optional.empty(), Optional.empty());
        stack.set(ModDataComponents.LEDGER_DATA.get(), data);
        player.displayClientMessage(Component.translatable(
                "message.create_hammer_bid.ledger_registered"), false);
        return data;
    }

    /**
     * Writes only when no case is bound or a different one is, so rebinding the same case changes
     * nothing and sends no message. The message goes to the ledger's owner if online, who may not
     * be the player at hand.
     */
    public static void bindCase(ItemStack stack, LedgerData data, AuctionDisplayBE controller) {
        GlobalPos casePos = GlobalPos.of(controller.getLevel().dimension(), controller.getBlockPos().immutable());
        if (data.boundCase().map(bound -> !bound.equals(casePos)).orElse(true)) {
            stack.set(ModDataComponents.LEDGER_DATA.get(), data.withBoundCase(casePos));
            if (controller.getLevel().getServer() != null) {
                ServerPlayer owner = controller.getLevel().getServer().getPlayerList().getPlayer(data.owner());
                if (owner != null) {
                    owner.displayClientMessage(Component.translatable(
                            "message.create_hammer_bid.ledger.case_bound",
                            casePos.pos().getX(), casePos.pos().getY(), casePos.pos().getZ()), true);
                }
            }
        }
    }

    private static void openFromAnywhere(ServerPlayer player, ItemStack stack, LedgerData data) {
        // Callers must make sure a case is bound; orElseThrow fails otherwise.
        GlobalPos casePos = data.boundCase().orElseThrow();
        ServerLevel level = player.server.getLevel(casePos.dimension());
        if (level == null || !level.isLoaded(casePos.pos())) {
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.ledger.case_unloaded"), true);
            return;
        }

        AuctionDisplayBE controller = level.getBlockEntity(casePos.pos()) instanceof AuctionDisplayBE e
                ? e.getControllerBE() : null;
        AuctionManager manager = AuctionManager.get(player.server);
        Auction auction = controller != null ? manager.getAuction(controller.getAuctionId()) : null;
        // The same ownership test as the tick check. A failed test unbinds at once and opens
        // nothing.
        if (!isStillMine(player.getUUID(), controller, auction)) {
            stack.set(ModDataComponents.LEDGER_DATA.get(), data.withoutBoundCase());
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.ledger.case_unbound"), false);
            return;
        }

        // Re-records the controller's position; when it equals the stored case nothing is written.
        bindCase(stack, data, controller);
        openControlMenu(player, controller, auction);
    }

    /**
     * The block position written to the buffer lets the client find the case for its menu.
     * Afterwards the player is sent either the auction's current state or a removed notice for
     * that position, so the client never keeps a stale auction.
     */
    public static void openControlMenu(ServerPlayer player, AuctionDisplayBE controller, @Nullable Auction auction) {
        player.openMenu(new SimpleMenuProvider(
                        (id, inv, targetPlayer) -> new AuctioneerControlMenu(id, inv, controller),
                        Component.translatable("gui.create_hammer_bid.auctioneer.title")),
                buf -> buf.writeBlockPos(controller.getBlockPos()));
        if (auction != null) AuctionNetwork.sendTo(player, auction);
        else AuctionNetwork.sendRemovedTo(player, controller.getBlockPos());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // An unowned ledger shows only the unbound hint. An owned one lists the owner, the case if
        // bound, and either the vault or a no-vault line.
        LedgerData data = stack.get(ModDataComponents.LEDGER_DATA.get());
        if (data == null) {
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.ledger.unbound")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.owner", data.ownerName())
                .withStyle(ChatFormatting.GOLD));
        if (data.boundCase().isPresent()) {
            GlobalPos pos = data.boundCase().get();
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.ledger.bound_case",
                    pos.pos().getX(), pos.pos().getY(), pos.pos().getZ()).withStyle(ChatFormatting.AQUA));
        }
        if (data.receivingVault().isPresent()) {
            GlobalPos pos = data.receivingVault().get();
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.ledger.receiving_vault",
                    pos.pos().getX(), pos.pos().getY(), pos.pos().getZ()).withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.ledger.no_receiving_vault")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
