// Stand-in for Minecraft's Level: only what this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * A world of blocks (air where nothing is set), block entities and entities. {@link #setBlock} runs the
 * block callbacks (server side); {@link #tick()} (stand-in helper) advances the game time and runs
 * entities and block entity tickers. Sounds and particles are kept in {@link #sounds} / {@link #particles}.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64, MAX_Y = 320, MAX_XZ = 30_000_000;
    private static final int MAX_RECORDS = 1000;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SpawnedParticle> particles = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public record PlayedSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public record SpawnedParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz, int count) { }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    /**
     * Always null in this stub, where a server-side level in Minecraft returns its server.
     */
    @Nullable public MinecraftServer getServer() { return null; }

    public boolean isInWorldBounds(BlockPos pos) {
        // All dimensions get the fixed heights -64 to 319; x or z of exactly -30,000,000 fails
        // here, while Minecraft's horizontal check accepts it (lower bound inclusive, upper
        // exclusive) and takes the height range from the dimension.
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y && Math.abs(pos.getX()) < MAX_XZ && Math.abs(pos.getZ()) < MAX_XZ;
    }

    /** Every position in the world bounds counts as loaded. */
    public boolean isLoaded(BlockPos pos) { return isInWorldBounds(pos); }
    public boolean hasChunkAt(BlockPos pos) { return isLoaded(pos); }
    public boolean mayInteract(Player player, BlockPos pos) { return isInWorldBounds(pos); }

    // ---- blocks

    @Override public BlockState getBlockState(BlockPos pos) { BlockState s = blocks.get(pos); return s != null ? s : Blocks.AIR.defaultBlockState(); }
    /** Every non-air block by position (stand-in helper). */
    public Map<BlockPos, BlockState> getBlocks() { return Collections.unmodifiableMap(blocks); }

    /**
     * Sets a state. Server side: the old block's onRemove, then block entity upkeep (the old one goes
     * when it does not fit the new state; an EntityBlock gets a new one), then the new block's onPlace.
     * Flags: 1 neighbours' neighborChanged, 2 {@link #sendBlockUpdated}, 16 skips neighbour shape
     * updates, 64 "moved by piston".
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        if (getBlockState(pos) != state) return false;
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (!state.hasBlockEntity() || !be.getType().isValid(state))) {
            removeBlockEntity(pos);
            be = null;
        }
        if (state.hasBlockEntity()) {
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else be.setBlockState(state);
        }
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        if (getBlockState(pos) != state) return true;
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if (!isClientSide && (flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        // These chained neighbour shape updates recurse without limit here; Minecraft stops them
        // after 512 levels of recursion.
        if (!isClientSide && (flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, n, pos);
                if (updated != ns) setBlock(n, updated, next);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block; with drop, its item falls where it stood. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Drops one item of the block and sets air with no break effect; Minecraft rolls the loot
        // table, plays the break effect and leaves the fluid that was in the block.
        if (drop) Block.popResource(this, pos, new ItemStack(state.getBlock().asItem()));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Calls neighborChanged on the six neighbours (server side). */
    public void updateNeighborsAt(BlockPos pos, Block from) {
        if (isClientSide) return;
        // Visits neighbours in Direction.values() order (down, up, north, south, west, east),
        // whereas Minecraft updates west, east, down, up, north, south.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, from, pos, false);
        }
    }

    /** True when a neighbour gives this position redstone power. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            // Only the neighbour's own signal counts; Minecraft also counts strong power sent
            // through a conducting neighbour block.
            if (getBlockState(n).getSignal(this, n, d) > 0) return true;
        }
        return false;
    }

    /** Tells the client a block changed; the server level copies it to the client level. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    // ---- block entities

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public Collection<BlockEntity> getBlockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    /**
     * Stores the block entity whatever state stands there, whereas Minecraft's chunk refuses one
     * when the block state has no block entity.
     */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    // ---- entities

    /** Adds an entity unless it is removed or its UUID is already in this level. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (!e.isRemoved() && e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** All live entities of the class whose bounding box meets the box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public List<? extends Player> players() { return entities.stream().filter(e -> e instanceof Player && !e.isRemoved()).map(e -> (Player) e).toList(); }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    // ---- effects (recorded)

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos, sound.value(), source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(sounds, new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        record(particles, new SpawnedParticle(options, x, y, z, dx, dy, dz, 1));
    }

    protected static <T> void record(List<T> list, T entry) {
        // Keeps the newest 1000 entries, dropping the oldest; Minecraft records nothing, sends
        // sounds to clients and spawns particles only on the client.
        if (list.size() >= MAX_RECORDS) list.remove(0);
        list.add(entry);
    }

    // ---- ticking

    /** One game tick (stand-in helper): game time, then entities (not players), then block entity tickers. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved() && !(e instanceof Player)) e.tick();
        entities.removeIf(Entity::isRemoved);
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved() || blockEntities.get(be.getBlockPos()) != be) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock block) tickBlockEntity(block, state, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
