/*
 * Defines the display-case block that can join with neighbours into a casing of up to 3x3x3, where
 * each block state records the casing size and its own offset inside it. A click is resolved to
 * the casing's controller block entity and then routed by the held item. The ledger opens the
 * seller's control menu after ownership and setup checks, the paddle opens the bid menu for a
 * running auction, the account card only shows a hint, and any other click opens the controller's
 * own menu. Placing or removing a block asks every display block entity within three blocks to
 * recompute connectivity. Removal also lets the auction manager settle a linked auction before the
 * shown item may drop, and faces shared by parts of one casing are not rendered.
 */
package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.AuctioneerLedgerItem;
import com.brameren.createhammerbid.item.BidderPaddleItem;
import com.brameren.createhammerbid.item.VaultAccountCardItem;
import com.brameren.createhammerbid.item.data.LedgerData;
import com.brameren.createhammerbid.item.data.PaddleData;
import com.brameren.createhammerbid.menu.BidMenu;
import com.brameren.createhammerbid.network.AuctionNetwork;
import com.brameren.createhammerbid.registry.ModBlockEntities;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Auction display case block. Multi-part (up to 3x3x3); each part knows its position inside the casing.
 * Click routes by held item: ledger = setup/control, paddle = bid, empty hand = item-less case management.
 */
public class AuctionDisplayBlock extends Block implements EntityBlock {
    /**
     * Edge length of the casing this block belongs to; 1 means a standalone block, which
     * isConnectedPart never treats as joined to a neighbour.
     */
    public static final IntegerProperty SIZE = IntegerProperty.create("size", 1, 3);
    /**
     * PART_X, PART_Y and PART_Z give this block's offset inside its casing, 0 to 2 on each axis,
     * and hasValidPart accepts only offsets below SIZE.
     */
    public static final IntegerProperty PART_X = IntegerProperty.create("part_x", 0, 2);
    public static final IntegerProperty PART_Y = IntegerProperty.create("part_y", 0, 2);
    public static final IntegerProperty PART_Z = IntegerProperty.create("part_z", 0, 2);
    /**
     * Reach of the neighbour scan in requestNearbyConnectivityUpdate: three blocks in every
     * direction around the origin.
     */
    private static final int MAX_SIZE = 3;

    public AuctionDisplayBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every new block starts as a standalone size-1 case at offset 0,0,0 until its block
        // entity works out the casing.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(SIZE, 1).setValue(PART_X, 0).setValue(PART_Y, 0).setValue(PART_Z, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SIZE, PART_X, PART_Y, PART_Z);
    }

    @Override
    public boolean skipRendering(BlockState state, BlockState adjacentBlockState, Direction side) {
        // A face touching another part of the same casing is hidden so the casing draws as one
        // shape; otherwise the vanilla rule decides.
        return isConnectedPart(state, adjacentBlockState, side) || super.skipRendering(state, adjacentBlockState, side);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the ledger, paddle and account card are handled here; any other stack passes to the
        // default interaction, useWithoutItem.
        boolean isControllable = stack.getItem() instanceof AuctioneerLedgerItem
                || stack.getItem() instanceof BidderPaddleItem
                || stack.getItem() instanceof VaultAccountCardItem;
        if (!isControllable) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The client answers SUCCESS at once, and all checks and menus run on the server.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return ItemInteractionResult.CONSUME;
        BlockEntity be = level.getBlockEntity(pos);
        if (!(be instanceof AuctionDisplayBE display)) return ItemInteractionResult.CONSUME;
        // Everything works on the controller, so clicking any part of a casing reaches the same
        // auction; with no controller the click is consumed and nothing happens.
        AuctionDisplayBE controller = display.getControllerBE();
        if (controller == null) return ItemInteractionResult.CONSUME;
        AuctionManager manager = AuctionManager.get(sp.server);
        if (stack.getItem() instanceof AuctioneerLedgerItem) {
            openAuctioneerMenu(sp, controller, stack, manager);
        } else if (stack.getItem() instanceof BidderPaddleItem) {
            openBidMenu(sp, controller, stack, manager);
        } else {
            // The account card does nothing with the case beyond showing a hint on the action bar.
            sp.displayClientMessage(Component.translatable("message.create_hammer_bid.card_hint"), true);
        }
        return ItemInteractionResult.CONSUME;
    }

    /**
     * Checks run in order, and the first failure shows an action-bar message and stops. The ledger
     * must belong to the clicker and an existing auction must be the clicker's own. With no
     * auction yet, the case needs a displayed item, must be editable by the player, and needs a
     * packing station that is not locked. Only then is the ledger bound to the case and the
     * control menu opened, with existing passed as null for a fresh setup.
     */
    private static void openAuctioneerMenu(ServerPlayer player, AuctionDisplayBE controller, ItemStack ledgerStack, AuctionManager manager) {
        // The owner check reads the data returned by bindIfNeeded, so it sees the ledger as it
        // stands after that call.
        LedgerData data = AuctioneerLedgerItem.bindIfNeeded(ledgerStack, player);
        if (!data.owner().equals(player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.not_owner"), true);
            return;
        }
        // An existing auction skips the setup checks below; only its seller may open the control
        // menu.
        Auction existing = manager.getAuction(controller.getAuctionId());
        if (existing != null && !player.getUUID().equals(existing.sellerUuid)) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.not_seller"), true);
            return;
        }
        if (existing == null && controller.getDisplayedItem().isEmpty()) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.config.no_item"), true);
            return;
        }
        if (existing == null && !controller.mayEditDisplay(player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.case_owned_by", controller.getOwnerName()), true);
            return;
        }
        if (existing == null && !controller.hasPackingStation()) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.config.no_station"), true);
            return;
        }
        if (existing == null && controller.isStationLocked()) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.config.station_locked"), true);
            return;
        }
        AuctioneerLedgerItem.bindCase(ledgerStack, data, controller);
        AuctioneerLedgerItem.openControlMenu(player, controller, existing);
    }

    /**
     * The paddle must belong to the clicker. Pending deliveries are handed over before the auction
     * lookup, so they reach the player even when the case has nothing on sale. The menu is built
     * on the controller and carries its position, then the auction is sent to this player.
     */
    private static void openBidMenu(ServerPlayer player, AuctionDisplayBE controller, ItemStack paddleStack, AuctionManager manager) {
        PaddleData paddle = BidderPaddleItem.bindIfNeeded(paddleStack, player);
        if (!paddle.owner().equals(player.getUUID())) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.not_owner"), true);
            return;
        }
        manager.deliverPending(player);
        Auction auction = manager.getAuction(controller.getAuctionId());
        if (auction == null) {
            player.displayClientMessage(Component.translatable("message.create_hammer_bid.no_auction"), true);
            return;
        }
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new BidMenu(id, inv, controller),
                Component.translatable("gui.create_hammer_bid.bid.title")), buf -> buf.writeBlockPos(controller.getBlockPos()));
        AuctionNetwork.sendTo(player, auction);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client this only returns SUCCESS; the server decides what opens.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof AuctionDisplayBE display) {
            AuctionDisplayBE controller = display.getControllerBE();
            if (controller != null) {
                // A locked station blocks the menu entirely. A missing station with an empty case
                // only warns, and the menu still opens.
                if (controller.isStationLocked()) {
                    player.displayClientMessage(Component.translatable("message.create_hammer_bid.config.station_locked"), true);
                    return InteractionResult.CONSUME;
                }
                if (!controller.hasPackingStation() && controller.getDisplayedItem().isEmpty()) {
                    player.displayClientMessage(Component.translatable("message.create_hammer_bid.config.no_station"), true);
                }
                // The controller's position is written into the opening packet, not the clicked
                // part's.
                player.openMenu(controller, buf -> buf.writeBlockPos(controller.getBlockPos()));
            }
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // State changes within this same block and piston moves are skipped, so only a fresh
        // placement triggers a rescan.
        if (state.is(oldState.getBlock())) return;
        if (movedByPiston) return;
        requestNearbyConnectivityUpdate(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This runs only when the block entity really goes away; switching to another state of
        // this block that still has a block entity returns early.
        if (!state.hasBlockEntity() || state.getBlock() == newState.getBlock() && newState.hasBlockEntity()) return;
        BlockEntity be = level.getBlockEntity(pos);
        if (!(be instanceof AuctionDisplayBE display)) return;
        boolean allowDrop = true;
        // With a linked auction on a server level, the manager settles it and its answer decides
        // whether the item drops; with no auction, or off the server, allowDrop stays true.
        if (display.getAuctionId() != null && level instanceof ServerLevel sl) {
            allowDrop = AuctionManager.get(sl.getServer()).onDisplayCaseRemoved(sl.getServer(), display.getAuctionId());
        }
        // Only slot 0 of this part's own inventory is dropped, at the block's corner coordinates.
        ItemStackHandler inv = display.getOwnInventory();
        ItemStack item = inv.getStackInSlot(0);
        if (!item.isEmpty() && allowDrop) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), item);
        // The block entity is marked removed and detached before the rescan, so the scan no longer
        // finds it at pos.
        display.setRemoving();
        level.removeBlockEntity(pos);
        requestNearbyConnectivityUpdate(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Any neighbour change asks only this position's display entity to recheck its casing.
        withBlockEntityDo(level, pos, AuctionDisplayBE::requestUpdate);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AuctionDisplayBE(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Only the display case block entity type gets a ticker; any other type gets null.
        if (blockEntityType != ModBlockEntities.AUCTION_DISPLAY_CASE.get()) return null;
        return createTicker();
    }

    private static <T extends BlockEntity> BlockEntityTicker<T> createTicker() {
        // The cast holds because getTicker hands this ticker out only for the display case type.
        return (level, pos, state, be) -> AuctionDisplayBE.tick(level, pos, state, (AuctionDisplayBE) be);
    }

    /**
     * Scans the 7x7x7 cube centred on origin and asks every display block entity found there to
     * update; on the client nothing happens. immutable() is needed because betweenClosed reuses
     * one mutable position while iterating.
     */
    private static void requestNearbyConnectivityUpdate(Level level, BlockPos origin) {
        if (level.isClientSide) return;
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-MAX_SIZE, -MAX_SIZE, -MAX_SIZE), origin.offset(MAX_SIZE, MAX_SIZE, MAX_SIZE))) {
            withBlockEntityDo(level, p.immutable(), AuctionDisplayBE::requestUpdate);
        }
    }

    private static void withBlockEntityDo(LevelAccessor level, BlockPos pos, Consumer<AuctionDisplayBE> action) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof AuctionDisplayBE display) action.accept(display);
    }

    public static boolean isConnectedPart(BlockState first, BlockState second, Direction offset) {
        // The direction's unit step is used as the part offset, e.g. EAST gives (1,0,0).
        return isConnectedPart(first, second, offset.getStepX(), offset.getStepY(), offset.getStepZ());
    }

    /**
     * Two states are parts of one casing when both are this block, share a SIZE above 1, both lie
     * inside that size, and the second's offset equals the first's plus (dx, dy, dz). Example:
     * with SIZE 3 and the first at (0,1,2), stepping (1,0,0) requires the second at (1,1,2); a
     * second at (0,1,2) fails. Only state values are compared, not world positions.
     */
    public static boolean isConnectedPart(BlockState first, BlockState second, int dx, int dy, int dz) {
        if (!second.is(first.getBlock())) return false;
        int size = first.getValue(SIZE);
        if (size <= 1 || second.getValue(SIZE) != size) return false;
        if (!hasValidPart(first, size) || !hasValidPart(second, size)) return false;
        return second.getValue(PART_X) == first.getValue(PART_X) + dx
                && second.getValue(PART_Y) == first.getValue(PART_Y) + dy
                && second.getValue(PART_Z) == first.getValue(PART_Z) + dz;
    }

    private static boolean hasValidPart(BlockState state, int size) {
        // Rejects offsets that cannot fit the casing, e.g. PART_X 2 when SIZE is 2.
        return state.getValue(PART_X) < size && state.getValue(PART_Y) < size && state.getValue(PART_Z) < size;
    }
}
