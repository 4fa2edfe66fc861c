// Stand-in for Create's AllBlocks: only what this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

/** Create's blocks that this mod and its structures use, each with its block item. */
public final class AllBlocks {
    /**
     * A plain Block in this stub, unlike Create, whose brass casing is a CasingBlock.
     */
    public static final BlockEntry<Block> BRASS_CASING = register("brass_casing", new Block(Properties.of().strength(1.5f)));
    public static final BlockEntry<GantryShaftBlock> GANTRY_SHAFT = register("gantry_shaft", new GantryShaftBlock(Properties.of().strength(2).noOcclusion()));
    public static final BlockEntry<GantryCarriageBlock> GANTRY_CARRIAGE = register("gantry_carriage", new GantryCarriageBlock(Properties.of().strength(2).noOcclusion()));
    public static final BlockEntry<ItemVaultBlock> ITEM_VAULT = register("item_vault", new ItemVaultBlock(Properties.of().strength(3, 6)));
    public static final BlockEntry<CreativeMotorBlock> CREATIVE_MOTOR = register("creative_motor", new CreativeMotorBlock(Properties.of().strength(2).noOcclusion()));

    private AllBlocks() {}

    /** Loads the class (registering the blocks). */
    public static void register() {}

    /**
     * Registers the block and a plain block item straight into the built-in registries as soon as
     * the class loads, unlike Create, which registers through Registrate during the registry
     * event.
     */
    private static <T extends Block> BlockEntry<T> register(String name, T block) {
        ResourceLocation id = Create.asResource(name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        return new BlockEntry<>(block);
    }

    /** A registered block. */
    public static final class BlockEntry<T extends Block> implements Supplier<T> {
        private final T block;

        BlockEntry(T block) { this.block = block; }

        @Override public T get() { return block; }
        public boolean has(BlockState state) { return state.is(block); }
        public BlockState getDefaultState() { return block.defaultBlockState(); }
    }
}
