// Stand-in for Create's AllBlockEntityTypes: only what this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class AllBlockEntityTypes {
    public static final BlockEntityType<ItemVaultBlockEntity> ITEM_VAULT = register("item_vault", BlockEntityType.Builder.of(
            (pos, state) -> new ItemVaultBlockEntity(AllBlockEntityTypes.ITEM_VAULT, pos, state), AllBlocks.ITEM_VAULT.get()).build(null));
    public static final BlockEntityType<KineticBlockEntity> MOTOR = register("motor", BlockEntityType.Builder.of(
            (pos, state) -> new KineticBlockEntity(AllBlockEntityTypes.MOTOR, pos, state), AllBlocks.CREATIVE_MOTOR.get()).build(null));
    /** Create's own sliding doors (none are registered here; the mod's door brings its own type). */
    public static final BlockEntityType<SlidingDoorBlockEntity> SLIDING_DOOR = register("sliding_door", BlockEntityType.Builder.of(
            (pos, state) -> new SlidingDoorBlockEntity(AllBlockEntityTypes.SLIDING_DOOR, pos, state)).build(null));

    static {
        // The whole vault's inventory, at every vault block.
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.ItemHandler.BLOCK, ITEM_VAULT, (vault, side) -> vault.getItemHandler());
    }

    private AllBlockEntityTypes() {}

    /** Loads the class (registering the types). */
    public static void register() {}

    private static <T extends BlockEntityType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Create.asResource(name), type);
    }
}
