/*
 * Runs a kinetic controller that holds one specimen capsule and, while its shaft turns fast
 * enough, either pulls a single living entity from a validated chamber into the capsule or spawns
 * the stored entity back into the chamber. A capsule arrives through tryStartProcess from a player
 * or through the automation handler. beginProcess then checks the chamber and the target and moves
 * the state from IDLE to PROCESSING. tick counts the timer down by shaft speed, re-checks the
 * chamber and the target every 20 game ticks, and calls finishCapture or finishRelease when the
 * timer runs out. Outcomes go through succeed, failCapture or abortPreservingCapsule, and each
 * validation records the interior volume that sets this block's stress impact.
 */
package com.brameren.createhammerbid.blockentity;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.advancement.SimpleAuctionTrigger;
import com.brameren.createhammerbid.containment.CapsuleTier;
import com.brameren.createhammerbid.containment.ChamberShape;
import com.brameren.createhammerbid.containment.ChamberValidator;
import com.brameren.createhammerbid.containment.ContainmentRules;
import com.brameren.createhammerbid.containment.ProcessMode;
import com.brameren.createhammerbid.containment.ProcessState;
import com.brameren.createhammerbid.item.SpecimenCapsuleItem;
import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModTriggers;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * The controller of a containment chamber. Its single capsule slot is exposed to automation.
 * <p>
 * It does not keep a persistent reference to the boundary. On every validation it re-derives
 * the chamber from the world.
 */
public class ContainmentChamberCoreBlockEntity extends KineticBlockEntity {

    /**
     * Backing slot for the capsule; each setStackInSlot on it triggers onContentsChanged, so
     * writes through it mark the block entity dirty without a separate setChanged call.
     */
    private final ItemStackHandler capsuleInv = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Filled and empty capsules are both accepted; the capsule's data decides the mode
            // later.
            return stack.getItem() instanceof SpecimenCapsuleItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    /**
     * The view given to automation; unlike capsuleInv it refuses inserts while the core is busy
     * and refuses extraction during PROCESSING, so automation cannot swap a capsule mid-run.
     */
    private final IItemHandler exposedHandler = new AutomationHandler();

    /**
     * Moves IDLE to PROCESSING, then to SUCCESS or FAILED for a short pulse, then back to IDLE; an
     * abort returns straight to IDLE with no pulse.
     */
    private ProcessState processState = ProcessState.IDLE;
    /**
     * Set from the capsule in beginProcess and read again when the run finishes, so it holds for
     * the whole run.
     */
    private ProcessMode mode = ProcessMode.CAPTURE;
    /** Capsule is seated but the process has not reached PROCESSING yet; retried from tick(). */
    private boolean awaitingProcess;
    /**
     * Remaining work in speed-scaled ticks; each processing tick subtracts getProcessingSpeed, so
     * a faster shaft finishes sooner.
     */
    private int timer;
    /**
     * UUID of the entity picked by beginProcess in CAPTURE mode; it is null in RELEASE mode and
     * after a finish or abort, and findTarget resolves it again on each check.
     */
    @Nullable
    private UUID targetEntity;
    /**
     * Player who seated the capsule by hand; that player gets the action-bar messages and
     * advancements. A later seat does not replace it, and only ejectCapsule clears it.
     */
    @Nullable
    private UUID initiator;
    /** Counts down to returning to IDLE after a SUCCESS/FAILED pulse. */
    private int resultTicks;
    /**
     * Interior volume from the last validation, or 0 when the chamber was invalid; it is saved so
     * that calculateStressApplied reports the right impact after loading, before anything
     * revalidates.
     */
    private int lastKnownVolume;

    @Nullable
    private transient ChamberShape cachedShape;
    @Nullable
    private transient ChamberValidator.Result clientResult;
    /**
     * Game time of the last client validation; together with a null clientResult, the first goggle
     * query always validates at once.
     */
    private transient long clientShapeTime = Long.MIN_VALUE;

    public ContainmentChamberCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTAINMENT_CHAMBER_CORE.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // No Create behaviours; automation goes through getExposedHandler().
    }

    public IItemHandler getExposedHandler() {
        return exposedHandler;
    }

    public ProcessState getProcessState() {
        return processState;
    }

    public ItemStack getCapsule() {
        return capsuleInv.getStackInSlot(0);
    }

    private Direction getFacing() {
        return getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
    }

    /**
     * Converts shaft speed to timer units removed per tick: abs(speed)/16, truncated and clamped
     * to 1..512. At 64 RPM this gives 4. At 8 RPM, 0.5 truncates to 0 and is raised to 1, and the
     * cap of 512 is reached at 8192 RPM.
     */
    private int getProcessingSpeed() {
        return Mth.clamp((int) Math.abs(getSpeed() / 16f), 1, 512);
    }

    // ------------------------------------------------------------------
    // Capsule seating
    // ------------------------------------------------------------------

    /** Seats a capsule. Returns true if a capsule was placed. */
    public boolean tryStartProcess(ItemStack capsule, @Nullable Player player) {
        // Only one capsule at a time, and none while a run or a result pulse is showing; the
        // player sees the occupied message.
        if (processState != ProcessState.IDLE || !getCapsule().isEmpty()) {
            status(player, Component.translatable("message.create_hammer_bid.containment.occupied"));
            return false;
        }
        // Anything that is not a capsule is refused without a message.
        if (!(capsule.getItem() instanceof SpecimenCapsuleItem)) {
            return false;
        }
        // Set before the capsule is seated so that messages from this first attempt can already
        // reach the player.
        if (initiator == null && player != null) {
            initiator = player.getUUID();
        }
        capsuleInv.setStackInSlot(0, capsule);
        // Set before the first attempt, so if the chamber is not ready now, the IDLE branch of
        // tick keeps retrying without another click. The method still returns true in that case.
        awaitingProcess = true;
        // beginProcess persists and syncs by itself on success, so only the failure branch has to
        // sync the newly seated capsule.
        if (!beginProcess(capsule, player)) {
            // Seated but the chamber is not ready yet; server ticks keep retrying.
            setChanged();
            sendData();
        }
        return true;
    }

    /** Removes the capsule. Returns it (empty if none). */
    public ItemStack ejectCapsule() {
        ItemStack stack = getCapsule();
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        capsuleInv.setStackInSlot(0, ItemStack.EMPTY);
        // Every run field is cleared so a capture cannot carry on after the capsule leaves; mode
        // and timer keep their values, but the next beginProcess rewrites both.
        processState = ProcessState.IDLE;
        awaitingProcess = false;
        targetEntity = null;
        initiator = null;
        setChanged();
        sendData();
        return stack;
    }

    /**
     * Re-derive the chamber and start the process when it validates and holds a suitable target.
     * Failures only produce status messages; also used for capsules inserted by automation,
     * where there is no player to notify.
     */
    private boolean beginProcess(ItemStack capsule, @Nullable Player feedback) {
        // Validation comes first; as a side effect it refreshes lastKnownVolume and, if the volume
        // changed, the network stress.
        ChamberValidator.Result result = revalidate();
        if (!result.ok()) {
            status(feedback, problemMessage(result));
            return false;
        }
        ChamberShape shape = result.shape();
        CapsuleTier tier = ((SpecimenCapsuleItem) capsule.getItem()).tier;

        mode = ProcessMode.forCapsule(capsule);
        if (mode == ProcessMode.CAPTURE) {
            // Candidates are gathered by the bounding box and then filtered with shape.contains,
            // so only entities inside the chamber itself count; riders and mounts are left out.
            List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, shape.toAABB(),
                    e -> ContainmentRules.isCapturable(e)
                            && !e.isPassenger()
                            && !e.isVehicle()
                            && shape.contains(e));
            if (candidates.isEmpty()) {
                status(feedback, Component.translatable("message.create_hammer_bid.containment.no_entity"));
                return false;
            }
            // Exactly one candidate is required; a second mob blocks the start instead of one
            // being chosen.
            if (candidates.size() > 1) {
                status(feedback, Component.translatable("message.create_hammer_bid.containment.too_many_entities"));
                return false;
            }
            LivingEntity target = candidates.get(0);
            // Entity types that need netherite can only go into a tier whose bossCapable flag is
            // set.
            if (ContainmentRules.needsNetherite(target.getType()) && !tier.bossCapable) {
                status(feedback, Component.translatable("message.create_hammer_bid.containment.boss_requires_netherite"));
                return false;
            }
            // Only the UUID is kept; the periodic checks and the finish look the entity up again.
            targetEntity = target.getUUID();
        } else {
            // RELEASE mode: the stored type must resolve and its width and height must fit the
            // interior, so a capsule with no readable type cannot start.
            SpecimenData data = capsule.get(ModDataComponents.SPECIMEN_DATA.get());
            EntityType<?> type = data == null ? null : data.type().orElse(null);
            if (type == null) {
                status(feedback, Component.translatable("message.create_hammer_bid.containment.unknown_entity"));
                return false;
            }
            if (!shape.fits(type.getWidth(), type.getHeight())) {
                status(feedback, Component.translatable("message.create_hammer_bid.containment.entity_too_big"));
                return false;
            }
            targetEntity = null;
        }

        // awaitingProcess stays true here. It is cleared by succeed, the failure paths and
        // removal, but not by an abort, so after an abort the IDLE retry starts the run again once
        // the chamber validates.
        processState = ProcessState.PROCESSING;
        // The timer restarts at the configured base for every run, so progress is lost on an
        // abort.
        timer = Config.CONTAINMENT_BASE_PROCESSING_TICKS.get();
        setChanged();
        sendData();
        return true;
    }

    // ------------------------------------------------------------------
    // Process
    // ------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();

        // Pulse states: hold briefly, then return to IDLE (capsule, if any, stays seated).
        if (processState == ProcessState.SUCCESS || processState == ProcessState.FAILED) {
            // Only the server counts resultTicks down, so the client keeps showing the pulse until
            // sendData delivers IDLE; 40 ticks is about two seconds at 20 ticks per second.
            if (!level.isClientSide && --resultTicks <= 0) {
                processState = ProcessState.IDLE;
                sendData();
            }
            return;
        }

        // Retries happen every 20 game ticks on the server, and only while a capsule is seated
        // with awaitingProcess set. Both branches return, so nothing below runs in IDLE.
        if (processState == ProcessState.IDLE) {
            // Server-side retry: an automated insert gives no click to validate, so keep trying until
            // the chamber validates. Stops once processing starts.
            if (!level.isClientSide && awaitingProcess && !getCapsule().isEmpty() && level.getGameTime() % 20 == 0
                    && beginProcess(getCapsule(), null)) {
                return;
            }
            return;
        }

        // The client only mirrors the countdown, so the goggle percentage moves between server
        // syncs, and it draws particles; all decisions stay on the server.
        if (level.isClientSide) {
            if (Math.abs(getSpeed()) >= Config.CONTAINMENT_MIN_RPM.get()) {
                timer = Math.max(timer - getProcessingSpeed(), 0);
            }
            spawnProcessingParticles();
            return;
        }

        // If the slot no longer holds a capsule, the run drops to IDLE without a message or pulse.
        if (!(getCapsule().getItem() instanceof SpecimenCapsuleItem)) {
            // Capsule removed mid-process: there is nothing left to fill or release.
            processState = ProcessState.IDLE;
            awaitingProcess = false;
            targetEntity = null;
            sendData();
            return;
        }

        // Below the configured minimum RPM the run pauses: the timer holds and the periodic checks
        // stop until the shaft speeds up again.
        if (Math.abs(getSpeed()) < Config.CONTAINMENT_MIN_RPM.get()) {
            return;
        }

        // Mid-process safety, re-validated once per second.
        if (level.getGameTime() % 20 == 0) {
            ChamberValidator.Result result = revalidate();
            if (!result.ok()) {
                abortPreservingCapsule("breached");
                return;
            }
            if (mode == ProcessMode.CAPTURE) {
                LivingEntity target = findTarget(result.shape());
                if (target == null) {
                    abortPreservingCapsule("escaped");
                    return;
                }
            }
            // This periodic sync also corrects the client's predicted timer.
            sendData();
        }

        // For example, with a base of 200 at 64 RPM (4 per tick) the run ends after 50 processing
        // ticks; the timer may go below zero, which the timer > 0 test allows for.
        timer -= getProcessingSpeed();
        if (timer > 0) {
            return;
        }
        finishProcess();
    }

    @Nullable
    private LivingEntity findTarget(ChamberShape shape) {
        // Lookup by UUID needs a ServerLevel; in RELEASE mode there is no target, so this returns
        // null.
        if (targetEntity == null || !(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        // The entity must resolve, be a LivingEntity, still be alive and lie inside the current
        // shape; a dead, unloaded or escaped target gives null.
        return serverLevel.getEntity(targetEntity) instanceof LivingEntity living
                && living.isAlive() && shape.contains(living) ? living : null;
    }

    private void finishProcess() {
        // The chamber is validated once more at the end, so a breach between periodic checks still
        // aborts instead of finishing.
        ChamberValidator.Result result = revalidate();
        if (!result.ok()) {
            abortPreservingCapsule("breached");
            return;
        }
        ChamberShape shape = result.shape();
        ItemStack capsule = getCapsule();
        // An empty or foreign slot ends the run quietly; otherwise the pattern variable supplies
        // the tier for a capture.
        if (!(capsule.getItem() instanceof SpecimenCapsuleItem capsuleItem)) {
            processState = ProcessState.IDLE;
            awaitingProcess = false;
            sendData();
            return;
        }
        if (mode == ProcessMode.CAPTURE) {
            finishCapture(shape, capsule, capsuleItem.tier);
        } else {
            finishRelease(shape, capsule);
        }
    }

    private void finishCapture(ChamberShape shape, ItemStack capsule, CapsuleTier tier) {
        LivingEntity target = findTarget(shape);
        if (target == null) {
            abortPreservingCapsule("escaped");
            return;
        }
        if (target instanceof EnderDragon dragon && dragon.getDragonFight() != null) {
            // A dragon bound to a dragon fight cannot be contained.
            abortPreservingCapsule("dragon_bound");
            return;
        }

        // Two limits decide the capture: the interior volume must not exceed the stable volume for
        // the current speed, and the capture power from speed and tier must reach the type's
        // required RPM. Failing either one destroys the capsule.
        int required = ContainmentRules.requiredRpm(target.getType());
        if (shape.volume() > ContainmentRules.maxStableVolume(getSpeed())
                || ContainmentRules.capturePower(getSpeed(), tier) < required) {
            failCapture();
            return;
        }

        // A leashed target is released from its leash before it is stored.
        if (target instanceof Leashable leashable && leashable.getLeashHolder() != null) {
            leashable.dropLeash(true, true);
        }
        // Overcompression is judged from the same speed and requirement and is recorded in the
        // specimen data.
        boolean compressed = ContainmentRules.isOvercompressed(getSpeed(), required);
        // Data and the boss flag are read before discard, while the entity still exists.
        SpecimenData data = SpecimenData.of(target, compressed);
        boolean boss = ContainmentRules.needsNetherite(target.getType());
        target.discard();

        // The filled capsule is a copy that carries the specimen data, written back into the slot.
        ItemStack filled = capsule.copy();
        filled.set(ModDataComponents.SPECIMEN_DATA.get(), data);
        capsuleInv.setStackInSlot(0, filled);

        succeed(SoundEvents.BEACON_ACTIVATE);
        notifyInitiator("captured", data.displayName());
        award(ModTriggers.CAPTURED_SPECIMEN);
        if (boss) {
            award(ModTriggers.CAPTURED_BOSS);
        }
        if (compressed) {
            award(ModTriggers.OVERCOMPRESSED_SPECIMEN);
        }
    }

    private void finishRelease(ChamberShape shape, ItemStack capsule) {
        SpecimenData data = capsule.get(ModDataComponents.SPECIMEN_DATA.get());
        if (data == null || data.type().isEmpty()) {
            abortPreservingCapsule("unknown_entity");
            return;
        }

        // The saved entity data is copied before the id is added, so the capsule's stored tag is
        // not changed; loadEntityRecursive reads the type from "id".
        CompoundTag tag = data.entityData().copy();
        tag.putString("id", data.entityTypeId().toString());
        // The entity is placed at the chamber centre with a random yaw and zero pitch inside the
        // loader callback, before it is added to the level.
        Vec3 anchor = shape.center();
        float yaw = level.random.nextFloat() * 360f;
        Entity released = EntityType.loadEntityRecursive(tag, level, entity -> {
            entity.moveTo(anchor.x, anchor.y, anchor.z, yaw, 0f);
            return entity;
        });
        // If loading fails or the level refuses the entity, the run shows FAILED for 40 ticks, but
        // the capsule keeps its specimen so the release can be tried again.
        if (released == null || !level.addFreshEntity(released)) {
            processState = ProcessState.FAILED;
            awaitingProcess = false;
            resultTicks = 40;
            notifyInitiator("release_failed", data.displayName());
            sendData();
            return;
        }

        // The emptied capsule is a copy with the specimen data removed, so it can capture again.
        ItemStack emptied = capsule.copy();
        emptied.remove(ModDataComponents.SPECIMEN_DATA.get());
        capsuleInv.setStackInSlot(0, emptied);

        succeed(SoundEvents.RESPAWN_ANCHOR_DEPLETE.value());
        notifyInitiator("released", data.displayName());
        award(ModTriggers.RELEASED_SPECIMEN);
    }

    private void failCapture() {
        capsuleInv.setStackInSlot(0, ItemStack.EMPTY); // the capsule is lost
        processState = ProcessState.FAILED;
        awaitingProcess = false;
        resultTicks = 40;
        // A sound and 20 large smoke particles at the block the core faces mark the loss;
        // sendParticles sends them from the server to nearby clients.
        level.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1f, 0.7f);
        if (level instanceof ServerLevel serverLevel) {
            Vec3 front = Vec3.atCenterOf(worldPosition.relative(getFacing()));
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, front.x, front.y, front.z, 20, 0.4, 0.4, 0.4, 0.02);
        }
        notifyInitiator("capture_failed", null);
        setChanged();
        sendData();
    }

    private void abortPreservingCapsule(String messageKey) {
        // Returns to IDLE with no pulse while keeping the capsule, mode and awaitingProcess, so
        // the next retry can start a fresh run.
        processState = ProcessState.IDLE;
        targetEntity = null;
        notifyInitiator(messageKey, null);
        setChanged();
        sendData();
    }

    private void succeed(SoundEvent sound) {
        // SUCCESS is held for 40 server ticks by the pulse branch of tick; the capsule stays
        // seated afterwards.
        processState = ProcessState.SUCCESS;
        awaitingProcess = false;
        resultTicks = 40;
        targetEntity = null;
        level.playSound(null, worldPosition, sound, SoundSource.BLOCKS, 1f, 1f);
        setChanged();
        sendData();
    }

    // ------------------------------------------------------------------
    // Validation + stress
    // ------------------------------------------------------------------

    private ChamberValidator.Result revalidate() {
        // Each call rebuilds the chamber from the world at the core's position and facing.
        ChamberValidator.Result result = ChamberValidator.validate(level, worldPosition, getFacing());
        cachedShape = result.shape();
        int volume = result.ok() ? result.shape().volume() : 0;
        // Stress is pushed to the network only when the volume changes, so repeated checks of the
        // same chamber cause no network update.
        if (volume != lastKnownVolume) {
            lastKnownVolume = volume;
            if (hasNetwork()) {
                getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
            }
            setChanged();
        }
        return result;
    }

    @Override
    public float calculateStressApplied() {
        // Impact grows linearly with volume: with a base of 4 and 0.5 per block, a 3×3×3 interior
        // gives 4 + 0.5 × 27 = 17.5, and an invalid chamber (volume 0) costs only the base.
        float impact = (float) (Config.CONTAINMENT_STRESS_BASE.get()
                + Config.CONTAINMENT_STRESS_PER_BLOCK.get() * lastKnownVolume);
        this.lastStressApplied = impact; // KineticBlockEntity's tracked value
        return impact;
    }

    static Component problemMessage(ChamberValidator.Result result) {
        // Each problem maps to a translation suffix; as a switch expression it must cover every
        // problem value.
        String key = "message.create_hammer_bid.containment." + switch (result.problem()) {
            case NO_INTERIOR -> "no_interior";
            case NOT_SEALED -> "not_sealed";
            case TOO_SMALL -> "too_small";
            case TOO_LARGE -> "too_large";
            case MULTIPLE_CORES -> "multiple_cores";
            case OK -> "ok";
        };
        // When the validator names a block, the "_at" key is used with its x, y and z as
        // arguments.
        BlockPos pos = result.problemPos();
        return pos == null ? Component.translatable(key)
                : Component.translatable(key + "_at", pos.getX(), pos.getY(), pos.getZ());
    }

    private void status(@Nullable Player player, Component message) {
        if (player != null) {
            // The true flag shows the message on the action bar instead of in chat.
            player.displayClientMessage(message, true);
        }
    }

    private void notifyInitiator(String key, @Nullable Component subject) {
        // Messages are sent only from the server and only to the initiator if that player is in
        // this level; runs with no initiator stay silent.
        if (initiator == null || level.isClientSide) {
            return;
        }
        Player player = level.getPlayerByUUID(initiator);
        if (player == null) {
            return;
        }
        Component message = subject == null
                ? Component.translatable("message.create_hammer_bid.containment." + key)
                : Component.translatable("message.create_hammer_bid.containment." + key, subject);
        player.displayClientMessage(message, true);
    }

    private void award(DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> trigger) {
        // Advancements go only to a ServerPlayer initiator who is present in this level.
        if (initiator != null && level instanceof ServerLevel serverLevel
                && serverLevel.getPlayerByUUID(initiator) instanceof ServerPlayer serverPlayer) {
            trigger.get().trigger(serverPlayer);
        }
    }

    // ------------------------------------------------------------------
    // Client FX + persistence
    // ------------------------------------------------------------------

    private void spawnProcessingParticles() {
        // About one tick in three spawns a particle.
        if (level.random.nextInt(3) != 0) {
            return;
        }
        Vec3 front = Vec3.atCenterOf(worldPosition.relative(getFacing()));
        // Offsets are Gaussian with a spread of 0.6, and each velocity is the negated offset,
        // pointing back toward the centre of the block in front.
        double dx = level.random.nextGaussian() * 0.6;
        double dy = level.random.nextGaussian() * 0.6;
        double dz = level.random.nextGaussian() * 0.6;
        level.addParticle(ParticleTypes.PORTAL, front.x + dx, front.y + dy, front.z + dz, -dx, -dy, -dz);
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        // Enums are stored by name and read back through byName; write and read handle the same
        // fields for saves and client syncs.
        compound.putString("ProcessState", processState.name());
        compound.putString("ProcessMode", mode.name());
        compound.putBoolean("Awaiting", awaitingProcess);
        compound.putInt("Timer", timer);
        compound.putInt("ResultTicks", resultTicks);
        compound.putInt("LastVolume", lastKnownVolume);
        compound.put("Capsule", capsuleInv.serializeNBT(registries));
        // The UUIDs are written only when set, and read treats a missing tag as null.
        if (targetEntity != null) {
            compound.putUUID("Target", targetEntity);
        }
        if (initiator != null) {
            compound.putUUID("Initiator", initiator);
        }
        super.write(compound, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        processState = ProcessState.byName(compound.getString("ProcessState"));
        mode = ProcessMode.byName(compound.getString("ProcessMode"));
        awaitingProcess = compound.getBoolean("Awaiting");
        timer = compound.getInt("Timer");
        resultTicks = compound.getInt("ResultTicks");
        lastKnownVolume = compound.getInt("LastVolume");
        capsuleInv.deserializeNBT(registries, compound.getCompound("Capsule"));
        targetEntity = compound.hasUUID("Target") ? compound.getUUID("Target") : null;
        initiator = compound.hasUUID("Initiator") ? compound.getUUID("Initiator") : null;
        super.read(compound, registries, clientPacket);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The capsule drops whatever the process state, so a capsule in mid-run is not lost when
        // the block goes.
        ItemStack capsule = getCapsule();
        if (!capsule.isEmpty()) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(),
                    worldPosition.getZ(), capsule);
        }
    }

    // ------------------------------------------------------------------
    // Goggles
    // ------------------------------------------------------------------

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        // Uses the throttled client result rather than revalidate, so looking at the block never
        // changes stress or lastKnownVolume.
        ChamberValidator.Result result = clientValidation();
        if (!result.ok()) {
            CreateLang.builder()
                    .add(Component.translatable("gui.create_hammer_bid.goggles.chamber_invalid")
                            .withStyle(ChatFormatting.RED))
                    .forGoggles(tooltip);
            CreateLang.builder()
                    .add(problemMessage(result).copy().withStyle(ChatFormatting.GRAY))
                    .forGoggles(tooltip);
            return true;
        }

        ChamberShape shape = result.shape();
        CreateLang.builder()
                .add(Component.translatable("gui.create_hammer_bid.goggles.chamber_size",
                        shape.sizeX(), shape.sizeY(), shape.sizeZ(), shape.volume()))
                .forGoggles(tooltip);
        // The stable-volume line turns green while the interior fits the limit for the current
        // speed and red when a capture would fail on volume.
        CreateLang.builder()
                .add(Component.translatable("gui.create_hammer_bid.goggles.max_stable_volume",
                        ContainmentRules.maxStableVolume(getSpeed()))
                        .withStyle(shape.volume() <= ContainmentRules.maxStableVolume(getSpeed())
                                ? ChatFormatting.GREEN : ChatFormatting.RED))
                .forGoggles(tooltip);
        if (processState == ProcessState.PROCESSING) {
            int base = Config.CONTAINMENT_BASE_PROCESSING_TICKS.get();
            // For example, with a base of 200 and a timer of 50 this gives (150 × 100) / 200 =
            // 75%; Math.max keeps a base of 0 from dividing by zero, and the clamp keeps the value
            // within 0..100.
            int percent = Mth.clamp((base - timer) * 100 / Math.max(base, 1), 0, 100);
            CreateLang.builder()
                    .add(Component.translatable("gui.create_hammer_bid.goggles.processing", percent)
                            .withStyle(ChatFormatting.AQUA))
                    .forGoggles(tooltip);
        }
        return true;
    }

    private ChamberValidator.Result clientValidation() {
        long time = level.getGameTime();
        // Rebuilds the chamber at most once per 20 game ticks, however often the tooltip is drawn.
        if (clientResult == null || time - clientShapeTime >= 20) {
            clientShapeTime = time;
            clientResult = ChamberValidator.validate(level, worldPosition, getFacing());
            cachedShape = clientResult.shape();
        }
        return clientResult;
    }

    // ------------------------------------------------------------------
    // Automation surface
    // ------------------------------------------------------------------

    private class AutomationHandler implements IItemHandler {
        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return getCapsule();
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Same gate as tryStartProcess: refused while busy or occupied, and the offered stack
            // comes back whole.
            if (processState != ProcessState.IDLE || !getCapsule().isEmpty()) {
                return stack;
            }
            if (!(stack.getItem() instanceof SpecimenCapsuleItem)) {
                return stack;
            }
            // A simulated insert changes nothing but reports the same remainder as a real one.
            if (!simulate) {
                // Only seat the capsule; the awaiting-retry in tick() starts the process once
                // the chamber validates.
                capsuleInv.setStackInSlot(0, stack.copyWithCount(1));
                awaitingProcess = true;
                sendData();
            }
            // The remainder is the offered stack minus one: offering 16 capsules returns 15.
            ItemStack remainder = stack.copy();
            remainder.shrink(1);
            return remainder;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Extraction is blocked only during PROCESSING; during a SUCCESS or FAILED pulse it
            // works and ends the pulse early, and any amount above zero yields the single capsule.
            if (processState == ProcessState.PROCESSING || amount <= 0) {
                return ItemStack.EMPTY;
            }
            ItemStack capsule = getCapsule();
            if (capsule.isEmpty()) {
                return ItemStack.EMPTY;
            }
            // Unlike ejectCapsule, this leaves initiator unchanged.
            if (!simulate) {
                capsuleInv.setStackInSlot(0, ItemStack.EMPTY);
                processState = ProcessState.IDLE;
                awaitingProcess = false;
                targetEntity = null;
                sendData();
            }
            // A copy is returned, so the caller never holds the stack that was in the slot.
            return capsule.copy();
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getItem() instanceof SpecimenCapsuleItem;
        }
    }
}
