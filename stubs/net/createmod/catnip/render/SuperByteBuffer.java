// Stand-in for Catnip's SuperByteBuffer: only what this mod calls.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** A model to draw, recording the transforms applied to it and each time it is drawn. */
public class SuperByteBuffer {
    public record Op(String name, List<Object> args) {}

    /** Every buffer drawn with renderInto, in order; a frame run reads (and may clear) it. */
    public static final List<SuperByteBuffer> RENDERED = new ArrayList<>();

    public final PartialModel model;
    public final BlockState state;
    @Nullable
    public final Direction facing;
    public final List<Op> ops = new ArrayList<>();

    public SuperByteBuffer(PartialModel model, BlockState state, @Nullable Direction facing) {
        this.model = model;
        this.state = state;
        this.facing = facing;
    }

    /** Records a transform or setting (light, rotation...) applied before drawing. */
    public SuperByteBuffer op(String name, Object... args) {
        ops.add(new Op(name, Arrays.asList(args)));
        return this;
    }

    public SuperByteBuffer light(int packedLight) {
        return op("light", packedLight);
    }

    public void renderInto(PoseStack pose, VertexConsumer consumer) {
        op("renderInto");
        synchronized (RENDERED) {
            RENDERED.add(this);
        }
    }

    @Override
    public String toString() {
        return "SuperByteBuffer(" + model + ", " + facing + ", " + ops + ")";
    }
}
