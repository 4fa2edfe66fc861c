package com.brameren.createhammerbid.item;

import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.item.data.VaultCardData;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.List;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A card bound to an Item Vault.
 * Bind: sneak-click a vault block with this card; the card binds to that vault's controller and
 * remembers the owner's name.
 * Unbind: shift + right-click the card to free the vault for another player. A card whose
 * vault block is gone goes blank and frees its claim.
 *
 * The card also claims its bound vault in {@link AuctionManager}, so one vault has one owner.
 * The claim is re-asserted every {@link #LINK_CHECK_INTERVAL_TICKS} of server time while carried;
 * when someone else holds the vault, the card loses its binding and names the new owner.
 */
public class VaultAccountCardItem extends Item {

    /** How often a held card re-asserts and re-checks its vault claim (~5s). */
    private static final int LINK_CHECK_INTERVAL_TICKS = 100;

    public VaultAccountCardItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return stack.has(ModDataComponents.VAULT_CARD_DATA.get());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        VaultCardData data = stack.get(ModDataComponents.VAULT_CARD_DATA.get());
        if (player.isSecondaryUseActive() && data != null) {
            if (!level.isClientSide) {
                // Only the bound owner can unbind. For anyone else the call fails and the card
                // stays bound.
                if (!data.owner().equals(player.getUUID())) {
                    player.displayClientMessage(Component.translatable("message.create_hammer_bid.not_owner"), true);
                    return InteractionResultHolder.fail(stack);
                }
                // Unbinding clears the card and frees the claim, so another player can bind that
                // vault.
                stack.remove(ModDataComponents.VAULT_CARD_DATA.get());
                AuctionManager.get(level.getServer()).releaseVault(data.vaultController(), data.owner());
                player.displayClientMessage(Component.translatable("message.create_hammer_bid.card_unbound"), false);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // This runs only on the server. Adding slotId staggers cards in different slots across
        // ticks while each still checks once per 100 ticks. For example, slot 3 checks at game
        // times 97, 197 and 297.
        if (level.isClientSide || (level.getGameTime() + slotId) % LINK_CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        VaultCardData data = stack.get(ModDataComponents.VAULT_CARD_DATA.get());
        if (data == null) return;
        AuctionManager mgr = AuctionManager.get(level.getServer());

        // Re-assert the claim. If someone else holds the vault now, this card's binding is stale:
        // clear it and name who took it.
        String heldBy = mgr.claimVault(data.vaultController(), data.owner(), data.ownerName());
        // A non-null name means another player holds the vault. Only the card's binding is
        // dropped, and releaseVault is not called, because the claim belongs to the other player.
        if (heldBy != null) {
            stack.remove(ModDataComponents.VAULT_CARD_DATA.get());
            if (entity instanceof Player player) {
                player.displayClientMessage(Component.translatable("message.create_hammer_bid.vault_lost", heldBy), false);
            }
            return;
        }

        // A card whose vault block is gone goes blank and frees its claim.
        ServerLevel vaultLevel = level.getServer().getLevel(data.vaultController().dimension());
        // The check runs only when the dimension exists and the position is loaded. An unloaded
        // vault is never treated as gone, so the binding survives until the chunk loads.
        if (vaultLevel != null && vaultLevel.isLoaded(data.vaultController().pos())) {
            if (!(vaultLevel.getBlockEntity(data.vaultController().pos()) instanceof ItemVaultBlockEntity)) {
                stack.remove(ModDataComponents.VAULT_CARD_DATA.get());
                mgr.releaseVault(data.vaultController(), data.owner());
                if (entity instanceof Player player) {
                    player.displayClientMessage(Component.translatable("message.create_hammer_bid.card_link_broken"), false);
                }
            }
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Only a sneak-click binds. A plain click passes, so the vault's own interaction still
        // runs.
        if (!context.isSecondaryUseActive()) return InteractionResult.PASS;
        Level level = context.getLevel();
        if (!(level.getBlockEntity(context.getClickedPos()) instanceof ItemVaultBlockEntity vault)) {
            return InteractionResult.PASS;
        }
        // The client reports success without checking claims; the server makes the decision.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(context.getPlayer() instanceof ServerPlayer player)) return InteractionResult.PASS;

        // Binding is keyed to the controller, so clicking any block of a multi-block vault binds
        // the same position. With no controller, the click fails.
        ItemVaultBlockEntity controller = vault.getControllerBE();
        if (controller == null) return InteractionResult.FAIL;
        GlobalPos vaultPos = GlobalPos.of(level.dimension(), controller.getBlockPos().immutable());

        AuctionManager mgr = AuctionManager.get(player.server);
        // One vault, one owner: a vault someone else already holds cannot be taken by another card.
        String heldBy = mgr.tryClaimVault(vaultPos, player);
        if (heldBy != null) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.vault_claimed_by", heldBy), true);
            return InteractionResult.FAIL;
        }

        // Re-binding from another of the player's own vaults first frees the old one, then binds here.
        VaultCardData prev = context.getItemInHand().get(ModDataComponents.VAULT_CARD_DATA.get());
        // The old claim is released only when it is this player's and points elsewhere.
        // Re-clicking the same vault keeps its claim, and a card bound by someone else does not
        // free their vault.
        if (prev != null && prev.owner().equals(player.getUUID()) && !prev.vaultController().equals(vaultPos)) {
            mgr.releaseVault(prev.vaultController(), player.getUUID());
        }
        context.getItemInHand().set(ModDataComponents.VAULT_CARD_DATA.get(),
                new VaultCardData(player.getUUID(), player.getName().getString(), vaultPos, level.getGameTime()));
        player.displayClientMessage(Component.translatable("message.create_hammer_bid.card_bound",
                vaultPos.pos().getX(), vaultPos.pos().getY(), vaultPos.pos().getZ()), false);
        // A null player means everyone nearby hears the sound, including the binder.
        level.playSound(null, context.getClickedPos(), SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.PLAYERS, 0.5f, 1.5f);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        VaultCardData data = stack.get(ModDataComponents.VAULT_CARD_DATA.get());
        if (data == null) {
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.card.unbound").withStyle(ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.owner", data.ownerName()).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.card.vault",
                data.vaultController().pos().getX(), data.vaultController().pos().getY(),
                data.vaultController().pos().getZ()).withStyle(ChatFormatting.GRAY));
    }
}
