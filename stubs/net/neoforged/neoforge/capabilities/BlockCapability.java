// Stand-in for NeoForge's BlockCapability: only what this mod calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Something a block offers (e.g. an item handler), asked of the providers RegisterCapabilitiesEvent added. */
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final List<IBlockCapabilityProvider<T, C>> providers = new ArrayList<>();

    private BlockCapability(ResourceLocation name) { this.name = name; }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> type, Class<C> context) { return new BlockCapability<>(name); }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> type) { return create(name, type, Direction.class); }

    void addProvider(IBlockCapabilityProvider<T, C> provider) { providers.add(provider); }

    /** The first non-null answer of the providers; state and block entity are read from the level when null. */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        for (IBlockCapabilityProvider<T, C> provider : providers) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    @Override public String toString() { return "BlockCapability[" + name + "]"; }
}
