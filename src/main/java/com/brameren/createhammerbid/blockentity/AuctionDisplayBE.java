package com.brameren.createhammerbid.blockentity;

import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.block.AuctionDisplayBlock;
import com.brameren.createhammerbid.item.SpecimenCapsuleItem;
import com.brameren.createhammerbid.menu.AuctionDisplayMenu;
import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.brameren.createhammerbid.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.joml.Vector3f;

/**
 * A 1×1, 2×2 or 3×3 cube of auction display cases acting as a grouped showcase. Connected
 * display cases are grouped into cubes; the lowest corner of each cube is its controller.
 * Only the controller stores the inventory, the owner and the auction id.
 */
public class AuctionDisplayBE extends BlockEntity implements MenuProvider {

    /**
     * Cubes are at most 3×3×3, which also bounds the SIZE clamp applied on load.
     */
    private static final int MAX_SIZE = 3;
    /**
     * Caps the flood fill so a huge connected build cannot stall a tick; blocks beyond the cap are
     * left out of this recompute.
     */
    private static final int MAX_REGION = 4096;

    /** Suppresses {@link #requestUpdate} while a recompute is applying block states. */
    private static boolean recomputing = false;

    /**
     * One slot per display BE, but only the controller's handler is the cube's shared slot;
     * members' handlers only hold items until consolidateInventories moves them.
     */
    protected final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            super.onContentsChanged(slot);
            // Clearing the slot frees the display for the next owner.
            if (this.getStackInSlot(0).isEmpty()) {
                ownerUuid = null;
                ownerName = "";
            }
            setChanged();
            if (level != null && !level.isClientSide) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        @Override
        public int getSlotLimit(int slot) {
            // The display slot holds a single item, never a stack.
            return 1;
        }
    };

    /** Null when this BE is itself the controller. */
    private BlockPos controller;
    private int size = 1;

    private BlockPos lastKnownPos;
    private boolean needsUpdate = true;
    /** Once set, the block state is no longer rewritten by recomputes. */
    private boolean isRemoving = false;

    @Nullable
    private UUID auctionId;
    private boolean auctionReconciled = false;
    private int flushCounter;

    /** Display owner — null when the display slot is empty. Controller-owned. */
    @Nullable
    private UUID ownerUuid;
    private String ownerName = "";

    public AuctionDisplayBE(BlockPos pos, BlockState state) {
        this(ModBlockEntities.AUCTION_DISPLAY_CASE.get(), pos, state);
    }

    public AuctionDisplayBE(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ---- grouping ----

    public boolean isController() {
        // A null controller and a controller equal to this position both mean self-controlled.
        return controller == null || worldPosition.equals(controller);
    }

    public BlockPos getController() {
        return isController() ? worldPosition : controller;
    }

    /** The controller BE, or null if there is no level or the controller's BE is missing. */
    public AuctionDisplayBE getControllerBE() {
        if (isController()) {
            return this;
        }
        if (level == null) {
            return null;
        }
        // A controller position without a loaded display BE yields null; callers treat that as "no
        // cube".
        return level.getBlockEntity(controller) instanceof AuctionDisplayBE be ? be : null;
    }

    public int getWidth() {
        return size;
    }

    /** The shared inventory — every member delegates here to the controller's handler. */
    public ItemStackHandler getInventory() {
        if (isController()) {
            return inventory;
        }
        AuctionDisplayBE ctrl = getControllerBE();
        // Falls back to the member's own handler when the controller BE is missing, so callers
        // always get a handler.
        return ctrl != null ? ctrl.getInventory() : inventory;
    }

    /** The inventory this BE physically owns. */
    public ItemStackHandler getOwnInventory() {
        return inventory;
    }

    public ItemStack getDisplayedItem() {
        return getInventory().getStackInSlot(0);
    }

    @Nullable
    public UUID getAuctionId() {
        return auctionId;
    }

    public void setAuction(UUID id) {
        this.auctionId = id;
        // An auction assigned here counts as reconciled, so the post-load reconcile in tick will
        // not process it again.
        this.auctionReconciled = true;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public void clearAuction() {
        // Returning early avoids a block update when nothing changes.
        if (auctionId == null) {
            return;
        }
        this.auctionId = null;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Empties the shared display slot. */
    public void clearDisplaySlot() {
        getInventory().setStackInSlot(0, ItemStack.EMPTY);
    }

    /** Locked while the controller holds an auction. */
    public boolean isDisplayLocked() {
        AuctionDisplayBE ctrl = getControllerBE();
        return ctrl != null && ctrl.auctionId != null;
    }

    // ---- packing station attachment ----

    /** The positions touching the cube's faces from outside. */
    private static List<BlockPos> shellNeighbors(BlockPos origin, int n) {
        // n² positions per face, six faces.
        List<BlockPos> out = new ArrayList<>(6 * n * n);
        // Each face contributes n² positions with exactly one coordinate outside [0, n), so no
        // position repeats and edge or corner diagonals are excluded; for n = 2 that is 6 × 4 = 24
        // positions.
        for (int a = 0; a < n; a++) {
            for (int b = 0; b < n; b++) {
                out.add(origin.offset(a, -1, b));
                out.add(origin.offset(a, n, b));
                out.add(origin.offset(a, b, -1));
                out.add(origin.offset(a, b, n));
                out.add(origin.offset(-1, a, b));
                out.add(origin.offset(n, a, b));
            }
        }
        return out;
    }

    /** A packing station attaches to the cube by touching any of its faces. */
    public boolean hasPackingStation() {
        AuctionDisplayBE ctrl = getControllerBE();
        if (ctrl == null || level == null) {
            return false;
        }
        for (BlockPos pos : shellNeighbors(ctrl.worldPosition, ctrl.size)) {
            if (level.getBlockState(pos).is(ModBlocks.AUCTION_PACKING_STATION.get())) {
                return true;
            }
        }
        return false;
    }

    /** Every station attached to the cube. */
    public List<AuctionPackingStationBE> findAttachedStations() {
        AuctionDisplayBE ctrl = getControllerBE();
        if (ctrl == null || level == null) {
            return List.of();
        }
        List<AuctionPackingStationBE> stations = new ArrayList<>();
        for (BlockPos pos : shellNeighbors(ctrl.worldPosition, ctrl.size)) {
            if (level.getBlockEntity(pos) instanceof AuctionPackingStationBE be) {
                stations.add(be);
            }
        }
        return stations;
    }

    /** The first attached station that is not full, or null. */
    @Nullable
    public AuctionPackingStationBE findStationWithSpace() {
        for (AuctionPackingStationBE station : findAttachedStations()) {
            if (!station.isFull()) {
                return station;
            }
        }
        return null;
    }

    /** Locked while packages are pending for this display, or when every attached station is full. */
    public boolean isStationLocked() {
        AuctionDisplayBE ctrl = getControllerBE();
        if (ctrl == null || level == null) {
            return false;
        }
        // The pending-package check runs only on the server; on the client only the station fill
        // state decides.
        if (level instanceof ServerLevel sl
                && AuctionManager.get(sl.getServer())
                        .hasPendingPackages(GlobalPos.of(level.dimension(), ctrl.worldPosition.immutable()))) {
            return true;
        }
        List<AuctionPackingStationBE> stations = findAttachedStations();
        // With no stations attached the display is not locked.
        if (stations.isEmpty()) {
            return false;
        }
        for (AuctionPackingStationBE station : stations) {
            if (!station.isFull()) {
                return false;
            }
        }
        return true;
    }

    // ---- display ownership (per grouped cube) ----

    @Nullable
    public UUID getOwnerUuid() {
        AuctionDisplayBE ctrl = getControllerBE();
        return ctrl != null ? ctrl.ownerUuid : null;
    }

    public String getOwnerName() {
        AuctionDisplayBE ctrl = getControllerBE();
        return ctrl != null ? ctrl.ownerName : "";
    }

    public void setOwner(UUID uuid, String name) {
        AuctionDisplayBE ctrl = getControllerBE();
        if (ctrl == null) {
            return;
        }
        ctrl.ownerUuid = uuid;
        ctrl.ownerName = name;
        ctrl.setChanged();
        if (level != null && !level.isClientSide) {
            // The update is sent for the controller's position, because that BE holds the owner
            // fields.
            level.sendBlockUpdated(ctrl.worldPosition, ctrl.getBlockState(), ctrl.getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** No owner = anyone may edit. Otherwise only the recorded owner may. */
    public boolean mayEditDisplay(UUID player) {
        UUID owner = getOwnerUuid();
        // A null owner lets anyone edit.
        return owner == null || owner.equals(player);
    }

    // ---- block lifecycle ----

    public void setRemoving() {
        isRemoving = true;
    }

    /** Re-derive the grouping on the next server tick. */
    public void requestUpdate() {
        // Ignored while recompute applies states, so the block-state writes it makes cannot queue
        // another recompute.
        if (recomputing) {
            return;
        }
        needsUpdate = true;
        setChanged();
    }

    // ---- MenuProvider ----

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.create_hammer_bid.auction_display_case");
    }

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory playerInventory, Player player) {
        return new AuctionDisplayMenu(windowId, playerInventory, this);
    }

    // ---- ticking ----

    public static void tick(Level level, BlockPos pos, BlockState state, AuctionDisplayBE be) {
        if (level.isClientSide) {
            if (be.isController()) {
                be.spawnOvercompressedParticles(level, pos);
            }
            return;
        }

        // A changed position since the last tick forces regrouping from the new position.
        if (be.lastKnownPos == null) {
            be.lastKnownPos = pos.immutable();
        } else if (!be.lastKnownPos.equals(pos)) {
            be.needsUpdate = true;
            be.lastKnownPos = pos.immutable();
        }

        if (be.needsUpdate) {
            recompute(level, pos);
        }

        // Reconcile a stored auction once after load. Controller only.
        if (!be.auctionReconciled && be.isController()) {
            // Set before reconciling, so a failing reconcile is not retried every tick.
            be.auctionReconciled = true;
            if (be.auctionId != null && level instanceof ServerLevel sl) {
                AuctionManager.get(sl.getServer()).reconcileDisplay(be);
            }
        }

        // Flush pending packages every 20 ticks. Controller only.
        if (be.isController() && level instanceof ServerLevel sl && ++be.flushCounter >= 20) {
            be.flushCounter = 0;
            AuctionManager mgr = AuctionManager.get(sl.getServer());
            if (mgr.hasPendingPackages(GlobalPos.of(level.dimension(), pos.immutable()))) {
                mgr.flushPendingPackages(sl.getServer(), be);
            }
        }
    }

    /** Swirling rainbow orbit for Overcompressed items. */
    private void spawnOvercompressedParticles(Level level, BlockPos pos) {
        ItemStack stack = getDisplayedItem();
        if (stack.isEmpty() || !SpecimenCapsuleItem.isOvercompressed(stack)) {
            return;
        }
        int size = getWidth();
        // The centre of an n-cube sits n/2 from the corner; a 3-cube is centred 1.5 blocks in on
        // each axis.
        double cx = pos.getX() + size / 2.0;
        double cy = pos.getY() + size * 0.5;
        double cz = pos.getZ() + size / 2.0;
        long t = level.getGameTime();

        if (t % 2 == 0) {
            // For a 3-cube the orbit radius is 1.02 blocks and the bob amplitude is 0.36.
            double radius = size * 0.34;
            double angle = t * 0.08;
            double bob = Math.sin(t * 0.06) * size * 0.12;
            for (int i = 0; i < 2; i++) {
                double a = angle + i * Math.PI;
                // The hue cycles once every 160 ticks; the two particles sit opposite each other
                // (i·π) with hues half a cycle apart.
                int rgb = Mth.hsvToRgb(((t % 160) / 160f + i * 0.5f) % 1f, 0.85f, 1f);
                DustParticleOptions dust = new DustParticleOptions(
                        new Vector3f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f),
                        0.6f * size);
                level.addParticle(dust,
                        cx + Math.cos(a) * radius, cy + bob, cz + Math.sin(a) * radius, 0, 0, 0);
            }
        }
        // About one tick in six adds a slowly rising end-rod spark near the lower part of the
        // cube.
        if (level.random.nextInt(6) == 0) {
            level.addParticle(ParticleTypes.END_ROD,
                    cx + (level.random.nextDouble() - 0.5) * size * 0.5, pos.getY() + size * 0.2,
                    cz + (level.random.nextDouble() - 0.5) * size * 0.5, 0, 0.015 * size, 0);
        }
    }

    // ---- structure detection ----

    /** Recompute the whole cube grouping of the connected region containing {@code seed}. */
    private static void recompute(Level level, BlockPos seed) {
        if (level.isClientSide) {
            return;
        }

        // 1. Gather the 6-connected component of display blocks.
        Set<BlockPos> region = collectRegion(level, seed);
        if (region.isEmpty()) {
            return;
        }

        // 2. Claim the cubes.
        Map<BlockPos, BlockPos> controllerOf = new HashMap<>();
        Map<BlockPos, Integer> sizeOf = new HashMap<>();
        Set<BlockPos> claimed = new HashSet<>();

        // 2a. Existing multi-block controllers claim their cube first, largest first, and grow
        // into a bigger cube containing the old one where it fits.
        Map<BlockPos, Integer> existing = new HashMap<>();
        for (BlockPos p : region) {
            // Only cubes of width 2 or more are kept; 1×1 displays are regrouped from scratch in
            // 2b.
            if (level.getBlockEntity(p) instanceof AuctionDisplayBE be && be.isController() && be.getWidth() >= 2) {
                existing.put(p, be.getWidth());
            }
        }
        List<BlockPos> existingCorners = new ArrayList<>(existing.keySet());
        // Sorting by size and then coordinates makes the claim order independent of HashSet
        // iteration.
        existingCorners.sort(Comparator.comparingInt((BlockPos p) -> -existing.get(p)) // biggest first
                .thenComparingInt(Vec3i::getX)
                .thenComparingInt(Vec3i::getY)
                .thenComparingInt(Vec3i::getZ));
        for (BlockPos corner : existingCorners) {
            int n = existing.get(corner);
            // An old cube with a missing block, or one overlapping a larger cube already claimed,
            // is dropped; its blocks are regrouped in 2b.
            if (!cubeAvailable(region, claimed, corner, n)) { // overlaps something already taken
                continue;
            }
            // Grow to the largest m in (n, 3] that still fits, searching alignments that keep the
            // existing blocks inside the new cube; otherwise keep the original cube.
            BlockPos target = corner;
            int targetSize = n;
            for (int m = 3; m > n; m--) {
                BlockPos grown = findGrowthCorner(region, claimed, corner, n, m);
                if (grown != null) {
                    target = grown;
                    targetSize = m;
                    break;
                }
            }
            claimCube(controllerOf, sizeOf, claimed, target, targetSize);
        }

        // 2b. Fill the rest with new cubes, biggest first, in deterministic coordinate order.
        List<BlockPos> corners = new ArrayList<>(region);
        // Ascending x, y, z order means each new cube is claimed from its lowest corner, which
        // becomes its controller.
        corners.sort(Comparator.comparingInt(Vec3i::getX)
                .thenComparingInt(Vec3i::getY)
                .thenComparingInt(Vec3i::getZ));
        for (BlockPos corner : corners) {
            if (claimed.contains(corner)) {
                continue;
            }
            // Blocks left unclaimed stay single 1×1 displays.
            for (int n = MAX_SIZE; n >= 2; n--) {
                if (cubeAvailable(region, claimed, corner, n)) {
                    claimCube(controllerOf, sizeOf, claimed, corner, n);
                    break;
                }
            }
        }

        // 3. Apply the result; apply only marks BEs whose grouping changed.
        recomputing = true;
        try {
            for (BlockPos pos : region) {
                if (!(level.getBlockEntity(pos) instanceof AuctionDisplayBE be)) {
                    continue;
                }
                // Blocks not in any multi-block cube are absent from the maps and become their own
                // 1×1 controller.
                BlockPos ctrl = controllerOf.getOrDefault(pos, pos);
                be.apply(ctrl, sizeOf.getOrDefault(pos, 1));
            }
            // Only blocks inside multi-block cubes are in controllerOf, so only their members are
            // drained.
            consolidateInventories(level, controllerOf);
            migrateAuctions(level, region, controllerOf);
        } finally {
            // Reset in finally so an exception cannot leave requestUpdate disabled for every
            // display.
            recomputing = false;
        }
    }

    /**
     * Each display still holding an auction that is no longer a controller hands it to the
     * controller that now governs it — or, if that controller is missing or already has an
     * auction, the auction is cancelled.
     */
    private static void migrateAuctions(Level level, Set<BlockPos> region, Map<BlockPos, BlockPos> controllerOf) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        for (BlockPos pos : region) {
            if (!(level.getBlockEntity(pos) instanceof AuctionDisplayBE be) || be.auctionId == null) {
                continue;
            }
            // A display holding an auction is normally a former controller; if it still governs
            // itself, its auction stays.
            BlockPos controller = controllerOf.getOrDefault(pos, pos);
            if (controller.equals(pos)) {
                continue;
            }
            UUID id = be.auctionId;
            be.clearAuction();
            AuctionManager mgr = AuctionManager.get(sl.getServer());
            // A controller keeps only one auction, so when several former controllers merge, the
            // first visited keeps its id and the rest are cancelled; the visit order follows
            // HashSet iteration.
            if (level.getBlockEntity(controller) instanceof AuctionDisplayBE ctrl && ctrl.auctionId == null) {
                ctrl.setAuction(id);
                mgr.onControllerMoved(id, GlobalPos.of(sl.dimension(), controller.immutable()));
            } else {
                mgr.cancelAuctionById(sl.getServer(), id);
            }
        }
    }

    private static Set<BlockPos> collectRegion(Level level, BlockPos seed) {
        Set<BlockPos> region = new HashSet<>();
        // The seed may be a mutable position, and only immutable positions can be used as set
        // keys.
        BlockPos seedImmutable = seed.immutable();
        if (!(level.getBlockEntity(seedImmutable) instanceof AuctionDisplayBE)) {
            return region;
        }
        Deque<BlockPos> stack = new ArrayDeque<>();
        region.add(seedImmutable);
        stack.push(seedImmutable);
        // The cap is checked only before each pop, so the region can end a few blocks past
        // MAX_REGION, since one popped block adds all its new neighbours.
        while (!stack.isEmpty() && region.size() < MAX_REGION) {
            BlockPos current = stack.pop();
            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir).immutable();
                if (!region.contains(next) && level.getBlockEntity(next) instanceof AuctionDisplayBE) {
                    region.add(next);
                    stack.push(next);
                }
            }
        }
        return region;
    }

    private static boolean cubeAvailable(Set<BlockPos> region, Set<BlockPos> claimed, BlockPos corner, int n) {
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                for (int z = 0; z < n; z++) {
                    BlockPos p = corner.offset(x, y, z);
                    // Every one of the n³ positions must be part of this region and not yet
                    // claimed.
                    if (!region.contains(p) || claimed.contains(p)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static void claimCube(Map<BlockPos, BlockPos> controllerOf, Map<BlockPos, Integer> sizeOf,
                                  Set<BlockPos> claimed, BlockPos corner, int n) {
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                for (int z = 0; z < n; z++) {
                    BlockPos p = corner.offset(x, y, z);
                    claimed.add(p);
                    // The corner is the lowest x, y, z of the cube, so it becomes the controller
                    // of every block in it.
                    controllerOf.put(p, corner);
                    sizeOf.put(p, n);
                }
            }
        }
    }

    /**
     * Among all placements of an {@code outerSize}-cube that fully contain the existing
     * {@code innerSize}-cube and are free, pick one with a stable rule: the one cornered at
     * {@code inner} if it fits, otherwise the lowest corner in lexicographic order.
     */
    private static BlockPos findGrowthCorner(Set<BlockPos> region, Set<BlockPos> claimed,
                                             BlockPos inner, int innerSize, int outerSize) {
        // An offset d per axis keeps the inner cube inside the outer one only while 0 ≤ d ≤ slack;
        // growing 2 to 3 gives slack 1 and 8 candidate corners.
        int slack = outerSize - innerSize;
        BlockPos best = null;
        for (int dx = 0; dx <= slack; dx++) {
            for (int dy = 0; dy <= slack; dy++) {
                for (int dz = 0; dz <= slack; dz++) {
                    BlockPos corner = inner.offset(-dx, -dy, -dz);
                    if (cubeAvailable(region, claimed, corner, outerSize)) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            // Growing in place wins even if a lexicographically lower fit exists,
                            // so the existing controller can stay where it is.
                            return corner; // ideal: growing in place
                        }
                        best = lowestCorner(best, corner);
                    }
                }
            }
        }
        return best;
    }

    private static BlockPos lowestCorner(BlockPos a, BlockPos b) {
        if (a == null) {
            return b;
        }
        if (b.getX() != a.getX()) {
            return b.getX() < a.getX() ? b : a;
        }
        if (b.getY() != a.getY()) {
            return b.getY() < a.getY() ? b : a;
        }
        // On equal x and y, a tie in z keeps a; the same corner never arrives twice.
        return b.getZ() < a.getZ() ? b : a;
    }

    /**
     * A cube has one shared slot. Each member's stack moves into the controller's slot if that
     * is empty; a member's auctioned stack also displaces the stack of a controller with no
     * auction, which is dropped instead. Otherwise it is dropped at the controller's position —
     * nothing is deleted.
     */
    private static void consolidateInventories(Level level, Map<BlockPos, BlockPos> controllerOf) {
        for (Map.Entry<BlockPos, BlockPos> entry : controllerOf.entrySet()) {
            BlockPos member = entry.getKey();
            BlockPos ctrlPos = entry.getValue();
            if (member.equals(ctrlPos)) {
                continue;
            }
            if (!(level.getBlockEntity(member) instanceof AuctionDisplayBE be)) {
                continue;
            }
            ItemStack surplus = be.inventory.getStackInSlot(0);
            if (surplus.isEmpty()) {
                continue;
            }
            // Captured before emptying the slot, which clears the member's owner.
            UUID surplusOwner = be.ownerUuid;
            String surplusOwnerName = be.ownerName;
            be.inventory.setStackInSlot(0, ItemStack.EMPTY);
            if (level.getBlockEntity(ctrlPos) instanceof AuctionDisplayBE ctrl) {
                ItemStack kept = ctrl.inventory.getStackInSlot(0);
                // The auctioned stack must reach the controller that its auction moves to.
                if (!kept.isEmpty() && be.auctionId != null && ctrl.auctionId == null) {
                    ctrl.inventory.setStackInSlot(0, ItemStack.EMPTY);
                    Containers.dropItemStack(level, ctrlPos.getX(), ctrlPos.getY(), ctrlPos.getZ(), kept);
                    kept = ItemStack.EMPTY;
                }
                if (kept.isEmpty()) {
                    ctrl.inventory.setStackInSlot(0, surplus);
                    // The moved stack's owner becomes the cube's owner if it had none.
                    if (ctrl.ownerUuid == null && surplusOwner != null) {
                        ctrl.ownerUuid = surplusOwner;
                        ctrl.ownerName = surplusOwnerName;
                        ctrl.setChanged();
                    }
                    continue;
                }
            }
            // Reached when the controller already holds an item or its BE is missing.
            Containers.dropItemStack(level, ctrlPos.getX(), ctrlPos.getY(), ctrlPos.getZ(), surplus);
        }
    }

    /** Write the shared cube state, touching only differing properties. */
    private void apply(BlockPos controllerPos, int cubeSize) {
        needsUpdate = false;
        // A null controller stores "self", which matches isController() and keeps this position
        // out of the Controller tag.
        BlockPos newController = controllerPos.equals(worldPosition) ? null : controllerPos.immutable();

        boolean changed = false;
        if (!Objects.equals(controller, newController)) {
            controller = newController;
            changed = true;
        }
        if (size != cubeSize) {
            size = cubeSize;
            changed = true;
        }
        if (changed) {
            setChanged();
        }

        // Runs even when the fields are unchanged, so a block state that drifted from the stored
        // grouping is repaired.
        applyPartState(cubeSize,
                worldPosition.getX() - controllerPos.getX(),
                worldPosition.getY() - controllerPos.getY(),
                worldPosition.getZ() - controllerPos.getZ());

        if (changed && level != null && !level.isClientSide) {
            // The change goes to clients only; neighbours are not notified.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Write size/part_* only where they differ. */
    private void applyPartState(int cubeSize, int px, int py, int pz) {
        // A display being removed keeps its block state untouched.
        if (level == null || isRemoving || isRemoved()) {
            return;
        }
        BlockState current = getBlockState();
        if (!(current.getBlock() instanceof AuctionDisplayBlock)) {
            return;
        }
        BlockState desired = current
                .setValue(AuctionDisplayBlock.SIZE, cubeSize)
                .setValue(AuctionDisplayBlock.PART_X, px)
                .setValue(AuctionDisplayBlock.PART_Y, py)
                .setValue(AuctionDisplayBlock.PART_Z, pz);
        // Reference comparison works because setValue returns canonical shared states; the flags
        // omit UPDATE_NEIGHBORS, so no neighbour updates are fired.
        if (desired != current) {
            level.setBlock(worldPosition, desired,
                    Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    // ---- NBT ----

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing flag means the grouping was already settled when saved.
        needsUpdate = tag.contains("Uninitialized");
        lastKnownPos = tag.contains("LastKnownPos")
                ? NbtUtils.readBlockPos(tag, "LastKnownPos").orElse(null)
                : null;
        // Must be read before the isController() calls below, which depend on it.
        controller = tag.contains("Controller")
                ? NbtUtils.readBlockPos(tag, "Controller").orElse(null)
                : null;
        // A missing Size reads as 0 and is clamped to 1; members load as size 1 until the next
        // recompute applies their cube size.
        size = isController() ? Math.max(1, Math.min(MAX_SIZE, tag.getInt("Size"))) : 1;
        auctionId = isController() && tag.hasUUID("AuctionId") ? tag.getUUID("AuctionId") : null;
        // Forces the one-time reconcile on the next server tick after load or a client sync.
        auctionReconciled = false;
        ownerUuid = isController() && tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        // A missing OwnerName reads as the empty string.
        ownerName = tag.getString("OwnerName");
        // Members never write Inventory, so loading a member's tag leaves its handler unchanged.
        if (tag.contains("Inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (needsUpdate) {
            tag.putBoolean("Uninitialized", true);
        }
        if (lastKnownPos != null) {
            tag.put("LastKnownPos", NbtUtils.writeBlockPos(lastKnownPos));
        }
        // Members store only their controller position; size, slot, auction and owner live in the
        // controller's tag.
        if (!isController()) {
            tag.put("Controller", NbtUtils.writeBlockPos(controller));
        } else {
            tag.putInt("Size", size);
            tag.put("Inventory", inventory.serializeNBT(registries));
            if (auctionId != null) {
                tag.putUUID("AuctionId", auctionId);
            }
            if (ownerUuid != null) {
                tag.putUUID("Owner", ownerUuid);
                // The name is written only together with an owner id.
                tag.putString("OwnerName", ownerName);
            }
        }
        super.saveAdditional(tag, registries);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses the save format, so clients receive the controller, size, slot, owner and auction
        // fields the same way they are stored.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Full tag includes the inventory, so it round-trips through this packet directly.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
