// Stand-in for Create's CreateRegistrate: only what this mod calls.
package com.simibubi.create.foundation.data;

import com.simibubi.create.CreateClient;
import com.simibubi.create.content.decoration.encasing.CasingConnectivity;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.Block;

/** The block helpers; what they register is kept here and in CreateClient. */
public final class CreateRegistrate {
    /** Model swaps by block: each turns the block's baked model into the wrapped one. */
    public static final Map<Block, Function<BakedModel, ? extends BakedModel>> CUSTOM_BLOCK_MODELS = new ConcurrentHashMap<>();

    private CreateRegistrate() {}

    public static Consumer<Block> connectedTextures(Supplier<? extends ConnectedTextureBehaviour> behaviour) {
        return block -> CUSTOM_BLOCK_MODELS.put(block, model -> new CTModel(model, behaviour.get()));
    }

    public static Consumer<Block> blockModel(Supplier<Function<BakedModel, ? extends BakedModel>> modelFunc) {
        return block -> CUSTOM_BLOCK_MODELS.put(block, modelFunc.get());
    }

    public static Consumer<Block> casingConnectivity(BiConsumer<Block, CasingConnectivity> consumer) {
        return block -> consumer.accept(block, CreateClient.CASING_CONNECTIVITY);
    }

    /** The block's model with its registered swap applied (the model itself when none). */
    public static BakedModel swapModel(Block block, BakedModel model) {
        Function<BakedModel, ? extends BakedModel> swap = CUSTOM_BLOCK_MODELS.get(block);
        return swap == null ? model : swap.apply(model);
    }
}
