/*
 * Keeps the state of one drapery curtain on server and client: a width-by-height rectangle whose
 * bottom-left cell is the controller block and which extends up and toward getRightDirection, with
 * two heads that slide along its top row. Once initialized, each tick finds the heads, first on
 * gantry contraptions whose stored head blocks carry this structure id and then as placed head
 * blocks along the top row, and passes each position to reportHead. reportHead keeps current and
 * previous positions for render interpolation, refills cells a head has left and flags a sync that
 * the next tick sends once. isVisibleAt hides the cells between the heads, and a staggered audit
 * destroys the structure once it is no longer a full rectangle.
 */
package com.brameren.createhammerbid.blockentity;

import com.brameren.createhammerbid.block.DraperyControllerBlock;
import com.brameren.createhammerbid.block.DraperyHeadBlock;
import com.brameren.createhammerbid.block.DraperyPartBlock;
import com.brameren.createhammerbid.block.DraperySide;
import com.brameren.createhammerbid.block.DraperyStructure;
import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.simibubi.create.content.contraptions.gantry.GantryContraptionEntity;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Owns one rectangular curtain and tracks the positions of its two heads. */
public class DraperyControllerBE extends SyncedBlockEntity {
    private static final int HEAD_SEARCH_PADDING = 1;

    /**
     * Random until initialize or load replaces it; head block entities and contraption head data
     * are recognised only when they carry this same id.
     */
    private UUID structureId = UUID.randomUUID();
    private int width = 4, height = 2;
    private DyeColor color = DyeColor.WHITE;
    /**
     * The previous positions are the values before the latest real move; they are not saved, so
     * after a load they start equal to the current ones.
     */
    private Vec3 leftHead, previousLeftHead, rightHead, previousRightHead;
    /**
     * Set by findMovingHeads to the contraption carrying each head and that head's position inside
     * it, and cleared on any tick the head is not found.
     */
    @Nullable private GantryContraptionEntity leftCarrier, rightCarrier;
    @Nullable private BlockPos leftCarrierLocal, rightCarrierLocal;
    /**
     * Game time of the last report per side, with MIN_VALUE meaning never; findStationaryHeads
     * skips a side reported within the last two ticks.
     */
    private long leftReportTick = Long.MIN_VALUE, rightReportTick = Long.MIN_VALUE;
    private boolean initialized;
    /**
     * Tick countdown; when it reaches zero on the server the top row is refilled.
     */
    private int repairDelay;
    private boolean leftMoving, rightMoving, headSyncPending;
    /**
     * Ticks before the audit may run; a fresh or reloaded instance starts at 40.
     */
    private int auditGrace = 40;

    public DraperyControllerBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRAPERY_CONTROLLER.get(), pos, state);
    }

    public void initialize(UUID structureId, int width, int height, DyeColor color) {
        this.structureId = structureId;
        // Odd or out-of-range widths fall back to 4, and height is held to 2..16.
        this.width = sanitizeWidth(width);
        this.height = Mth.clamp(height, 2, 16);
        this.color = color;
        // Heads start closed; this must follow the width and height assignments because the closed
        // positions are derived from them.
        leftHead = Vec3.atCenterOf(getClosedHeadPos(DraperySide.LEFT));
        previousLeftHead = leftHead;
        rightHead = Vec3.atCenterOf(getClosedHeadPos(DraperySide.RIGHT));
        previousRightHead = rightHead;
        initialized = true;
        setChangedAndSync();
    }

    public UUID getStructureId() { return structureId; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public DyeColor getColor() { return color; }
    public Direction getFacing() { return getBlockState().getValue(DraperyControllerBlock.FACING); }
    public Direction getRightDirection() { return getFacing().getCounterClockWise(); }
    /**
     * The controller is the bottom-left cell, so with height 2 the top row is one block above it.
     */
    public BlockPos getTopLeft() { return worldPosition.above(height - 1); }

    public BlockPos getClosedHeadPos(DraperySide side) {
        // Width 6 gives offsets 2 and 3, two adjacent cells meeting in the middle; even widths
        // keep the halves equal.
        int offset = side == DraperySide.LEFT ? width / 2 - 1 : width / 2;
        return getTopLeft().relative(getRightDirection(), offset);
    }

    public BlockPos getOpenHeadPos(DraperySide side) {
        // The open positions are one cell beyond each end of the top row, offsets -1 and width.
        return side == DraperySide.LEFT ? getTopLeft().relative(getRightDirection().getOpposite())
            : getTopLeft().relative(getRightDirection(), width);
    }

    /** Interpolated head position, taken from the carrying contraption when one is attached. */
    public Vec3 getHeadPosition(DraperySide side, float partialTicks) {
        GantryContraptionEntity carrier = side == DraperySide.LEFT ? leftCarrier : rightCarrier;
        BlockPos local = side == DraperySide.LEFT ? leftCarrierLocal : rightCarrierLocal;
        // With a live carrier the head follows the contraption's own transform, so the rendered
        // head tracks it between reports.
        if (carrier != null && !carrier.isRemoved() && carrier.getContraption() != null && local != null) {
            Vec3 anchor = Vec3.atCenterOf(local);
            Vec3 before = carrier.toGlobalVector(anchor, partialTicks, true);
            Vec3 now = carrier.toGlobalVector(anchor, partialTicks, false);
            return before.lerp(now, partialTicks);
        }
        Vec3 now = side == DraperySide.LEFT ? leftHead : rightHead;
        Vec3 before = side == DraperySide.LEFT ? previousLeftHead : previousRightHead;
        // Without any known head position the closed cell is used, and a missing previous value
        // means no interpolation.
        if (now == null) now = Vec3.atCenterOf(getClosedHeadPos(side));
        if (before == null) before = now;
        return before.lerp(now, partialTicks);
    }

    public boolean contains(BlockPos pos) {
        BlockPos topLeft = getTopLeft();
        // dy counts rows downward from the top row; s below is the column along the right axis and
        // t the offset along facing, which must be zero for a cell in the curtain's plane.
        int dy = topLeft.getY() - pos.getY();
        if (dy < 0 || dy >= height) return false;
        Direction right = getRightDirection();
        int dx = pos.getX() - topLeft.getX(), dz = pos.getZ() - topLeft.getZ();
        int s = dx * right.getStepX() + dz * right.getStepZ();
        int t = dx * getFacing().getStepX() + dz * getFacing().getStepZ();
        return t == 0 && s >= 0 && s < width;
    }

    /** A cell inside the curtain is hidden while it lies between the two heads. */
    public boolean isVisibleAt(BlockPos pos) {
        if (!contains(pos)) return true;
        BlockPos topLeft = getTopLeft();
        Direction right = getRightDirection();
        int dx = pos.getX() - topLeft.getX(), dz = pos.getZ() - topLeft.getZ();
        int s = dx * right.getStepX() + dz * right.getStepZ();
        Vec3 origin = Vec3.atCenterOf(topLeft);
        Vec3 left = getHeadPosition(DraperySide.LEFT, 1);
        Vec3 rightHead = getHeadPosition(DraperySide.RIGHT, 1);
        // Projects each head onto the right axis relative to the top-left cell centre; closed at
        // width 4 this gives 1.0 and 2.0, open gives -1.0 and 4.0.
        double leftCoord = left.subtract(origin).dot(Vec3.atLowerCornerOf(right.getNormal()));
        double rightCoord = rightHead.subtract(origin).dot(Vec3.atLowerCornerOf(right.getNormal()));
        float epsilon = 1.0e-3F;
        // Closed at width 4: cell 1 gives 1 < 1.999, so visible, and cell 2 gives 3 > 2.001, also
        // visible. Open: cell 0 gives 0 < -0.001 false and 1 > 4.001 false, so hidden. The epsilon
        // absorbs floating-point error at cell edges.
        return s < leftCoord + 1 - epsilon || s + 1 > rightCoord + epsilon;
    }

    public void setColor(DyeColor color) {
        if (this.color == color) return;
        this.color = color;
        setChangedAndSync();
    }

    public void reportHead(DraperySide side, Vec3 position) {
        boolean moved;
        if (side == DraperySide.LEFT) {
            // The repair check needs the old position, so it runs before the field is overwritten.
            moved = hasMoved(leftHead, position); repairPreviousHeadCell(leftHead, position);
            if (moved) { previousLeftHead = leftHead != null ? leftHead : position; leftHead = position; }
            // The report time is stored even when the head did not move, and is 0 when there is no
            // level.
            leftReportTick = level == null ? 0 : level.getGameTime();
        } else {
            moved = hasMoved(rightHead, position); repairPreviousHeadCell(rightHead, position);
            if (moved) { previousRightHead = rightHead != null ? rightHead : position; rightHead = position; }
            rightReportTick = level == null ? 0 : level.getGameTime();
        }
        // While a moving head is reported every tick, the same tick's decrement only brings this
        // down to 1, so the top-row refill waits until reports pause.
        repairDelay = 2;
        // Only real moves on the server mark the change; the sync waits for tick so that several
        // reports in one tick cost one update.
        if (moved && level != null && !level.isClientSide) {
            setChanged();
            headSyncPending = true;
        }
    }

    private static boolean hasMoved(@Nullable Vec3 before, Vec3 now) {
        // A squared distance of 1e-6 is about 0.001 blocks.
        return before == null || before.distanceToSqr(now) > 1.0e-6;
    }

    /** Refills the cell a head has just left if it is now empty. */
    private void repairPreviousHeadCell(@Nullable Vec3 before, Vec3 now) {
        if (level == null || level.isClientSide || before == null) return;
        BlockPos previous = BlockPos.containing(before);
        // Acts only when the head crossed into another cell and the old cell lies inside the
        // rectangle, so the open positions outside it are never filled.
        if (previous.equals(BlockPos.containing(now)) || !contains(previous)) return;
        if (level.getBlockState(previous).isAir())
            level.setBlock(previous, ModBlocks.DRAPERY_PART.get().defaultBlockState()
                .setValue(DraperyPartBlock.FACING, getFacing()), Block.UPDATE_ALL);
    }

    /**
     * Takes the maximum so a pending longer countdown is not shortened.
     */
    public void queueRepair() { repairDelay = Math.max(repairDelay, 2); }
    public void settleHead(DraperySide side, Vec3 position) { reportHead(side, position); }
    public void setHeadMoving(DraperySide side, boolean moving) {
        if (side == DraperySide.LEFT) leftMoving = moving; else rightMoving = moving;
        queueRepair();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DraperyControllerBE be) {
        if (!be.initialized) return;
        // Moving heads are scanned first so the moving flags are current when the stationary scan
        // decides which sides to skip.
        be.findMovingHeads();
        be.findStationaryHeads();
        if (!level.isClientSide && be.headSyncPending) {
            be.headSyncPending = false;
            be.setChangedAndSync();
        }
        if (be.auditGrace > 0) be.auditGrace--;
        // The countdown also runs on the client, but the refill happens only on the server.
        if (be.repairDelay > 0 && --be.repairDelay == 0 && !level.isClientSide) be.repairVacatedHeadCells();
        // The audit runs only on the server, after the grace period, with neither head carried and
        // no repair pending, and once every 20 ticks at a phase taken from the position hash so
        // controllers are staggered; a hash of 45 gives phase 5, and floorMod keeps negative
        // hashes in 0..19.
        if (!level.isClientSide && be.auditGrace == 0 && !be.leftMoving && !be.rightMoving && be.repairDelay == 0
            && level.getGameTime() % 20 == Math.floorMod(pos.hashCode(), 20) && !be.isRectangleIntact())
            DraperyStructure.destroyAt(level, pos, pos, false);
    }

    private void findMovingHeads() {
        if (level == null) return;
        boolean foundLeft = false, foundRight = false;
        BlockPos topLeft = getTopLeft();
        BlockPos topRight = topLeft.relative(getRightDirection(), width - 1);
        // Covers the top row plus the cells of the current heads, grown by two blocks, so a
        // carrier is found even while its head sits outside the rectangle.
        AABB box = new AABB(topLeft).minmax(new AABB(topRight));
        if (leftHead != null) box = box.minmax(new AABB(BlockPos.containing(leftHead)));
        if (rightHead != null) box = box.minmax(new AABB(BlockPos.containing(rightHead)));
        box = box.inflate(2.0);
        for (GantryContraptionEntity carrier : level.getEntitiesOfClass(GantryContraptionEntity.class, box)) {
            if (carrier.getContraption() == null) continue;
            for (StructureTemplate.StructureBlockInfo info : carrier.getContraption().getBlocks().values()) {
                if (!info.state().is(ModBlocks.DRAPERY_HEAD.get())) continue;
                // The id is read from the head's stored block data under "StructureId", the key
                // DraperyHeadBE saves.
                CompoundTag data = info.nbt();
                if (data == null || !data.hasUUID("StructureId")
                    || !structureId.equals(data.getUUID("StructureId"))) continue;
                DraperySide side = info.state().getValue(DraperyHeadBlock.SIDE);
                BlockPos local = info.pos();
                // Partial tick 1 gives the contraption's current pose.
                Vec3 position = carrier.toGlobalVector(Vec3.atCenterOf(local), 1);
                reportHead(side, position);
                if (side == DraperySide.LEFT) {
                    foundLeft = true; leftCarrier = carrier; leftCarrierLocal = local;
                } else {
                    foundRight = true; rightCarrier = carrier; rightCarrierLocal = local;
                }
            }
        }
        // Overwritten from the scan on every tick, so a value set through setHeadMoving lasts only
        // until the next tick.
        leftMoving = foundLeft; rightMoving = foundRight;
        if (!foundLeft) { leftCarrier = null; leftCarrierLocal = null; }
        if (!foundRight) { rightCarrier = null; rightCarrierLocal = null; }
    }

    private void findStationaryHeads() {
        if (level == null) return;
        Direction right = getRightDirection();
        BlockPos topLeft = getTopLeft();
        // The range -1..width includes both open positions as well as the top row.
        for (int offset = -1; offset <= width; offset++) {
            BlockPos candidate = topLeft.relative(right, offset);
            BlockState state = level.getBlockState(candidate);
            if (!state.is(ModBlocks.DRAPERY_HEAD.get()) || !(level.getBlockEntity(candidate)
                instanceof DraperyHeadBE be) || !structureId.equals(be.getStructureId())) continue;
            DraperySide side = state.getValue(DraperyHeadBlock.SIDE);
            // A side carried by a contraption is already reported there, so its placed block is
            // ignored.
            if (side == DraperySide.LEFT ? leftMoving : rightMoving) continue;
            long reported = side == DraperySide.LEFT ? leftReportTick : rightReportTick;
            // The scan's own reports update the report time, so a resting head is re-reported
            // every third tick, for example at T and then T+3.
            if (reported != Long.MIN_VALUE && level.getGameTime() - reported <= 2) continue;
            Vec3 position = Vec3.atCenterOf(candidate);
            Vec3 current = side == DraperySide.LEFT ? leftHead : rightHead;
            // Both branches end in reportHead, since settleHead forwards to it.
            if (current != null && !(current.distanceToSqr(position) > 1.0e-4)) reportHead(side, position);
            else settleHead(side, position);
        }
    }

    /** Fills every empty cell of the top row with a drapery part. */
    private void repairVacatedHeadCells() {
        if (level == null) return;
        BlockPos topLeft = getTopLeft();
        Direction right = getRightDirection();
        for (int offset = 0; offset < width; offset++) {
            BlockPos position = topLeft.relative(right, offset);
            // Only air is replaced, so head blocks sitting in the row are left in place.
            if (level.getBlockState(position).isAir()) level.setBlock(position,
                ModBlocks.DRAPERY_PART.get().defaultBlockState()
                    .setValue(DraperyPartBlock.FACING, getFacing()), Block.UPDATE_ALL);
        }
    }

    private boolean isRectangleIntact() {
        if (level == null) return true;
        BlockPos topLeft = getTopLeft();
        Direction right = getRightDirection();
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            BlockState state = level.getBlockState(topLeft.relative(right, x).below(y));
            // Top-row cells may be air or drapery; every lower cell must be drapery.
            if (!((y == 0 && state.isAir()) || DraperyStructure.isDrapery(state))) return false;
        }
        return true;
    }

    private void setChangedAndSync() { notifyUpdate(); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putUUID("StructureId", structureId);
        tag.putInt("Width", width);
        tag.putInt("Height", height);
        // The colour is stored by its numeric id and restored with DyeColor.byId.
        tag.putInt("Color", color.getId());
        tag.putBoolean("Initialized", initialized);
        // Only the current head positions are saved; previous positions and carriers are rebuilt
        // at run time.
        writeVec(tag, "LeftHead", leftHead);
        writeVec(tag, "RightHead", rightHead);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Computed before any field is replaced; true only when an already initialized client
        // instance receives an update.
        boolean clientUpdate = initialized && level != null && level.isClientSide;
        Vec3 oldLeftHead = leftHead, oldRightHead = rightHead;
        structureId = tag.hasUUID("StructureId") ? tag.getUUID("StructureId") : UUID.randomUUID();
        // Same limits as initialize; a missing width reads as 0 and becomes 4.
        width = sanitizeWidth(tag.getInt("Width"));
        height = Mth.clamp(tag.getInt("Height"), 2, 16);
        color = DyeColor.byId(tag.getInt("Color"));
        initialized = tag.getBoolean("Initialized");
        // The default closed position uses the width and height just loaded, so those must be read
        // first.
        leftHead = readVec(tag, "LeftHead", Vec3.atCenterOf(getClosedHeadPos(DraperySide.LEFT)));
        // On a client update the old position becomes the previous one, so rendering glides from
        // old to new; otherwise the head shows at the new position with no interpolation.
        previousLeftHead = clientUpdate && oldLeftHead != null ? oldLeftHead : leftHead;
        rightHead = readVec(tag, "RightHead", Vec3.atCenterOf(getClosedHeadPos(DraperySide.RIGHT)));
        previousRightHead = clientUpdate && oldRightHead != null ? oldRightHead : rightHead;
    }

    private static void writeVec(CompoundTag tag, String key, @Nullable Vec3 value) {
        // A null vector is simply omitted, so loading falls back to the closed position.
        if (value == null) return;
        tag.putDouble(key + "X", value.x);
        tag.putDouble(key + "Y", value.y);
        tag.putDouble(key + "Z", value.z);
    }

    private static Vec3 readVec(CompoundTag tag, String key, Vec3 fallback) {
        // Only the X key is checked for presence; the Y and Z keys are read as written beside it.
        return tag.contains(key + "X") ? new Vec3(tag.getDouble(key + "X"),
            tag.getDouble(key + "Y"), tag.getDouble(key + "Z")) : fallback;
    }

    private static int sanitizeWidth(int requested) {
        // Only even widths from 4 to 14 are kept; any other value, including zero, becomes 4.
        return switch (requested) {
            case 4, 6, 8, 10, 12, 14 -> requested;
            default -> 4;
        };
    }
}
