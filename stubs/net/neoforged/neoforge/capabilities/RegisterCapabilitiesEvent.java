// Stand-in for NeoForge's RegisterCapabilitiesEvent: only what this mod calls.
package net.neoforged.neoforge.capabilities;

import java.util.Set;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event where providers are added to capabilities. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** The provider answers for block entities of this type. */
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addProvider((level, pos, state, be, context) -> be != null && be.getType() == type ? provider.getCapability((BE) be, context) : null);
    }

    /** The provider answers for these blocks. */
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        Set<Block> set = Set.of(blocks);
        capability.addProvider((level, pos, state, be, context) -> set.contains(state.getBlock()) ? provider.getCapability(level, pos, state, be, context) : null);
    }
}
