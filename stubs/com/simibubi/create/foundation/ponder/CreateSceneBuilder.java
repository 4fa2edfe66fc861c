// Stand-in for Create's CreateSceneBuilder: only what this mod calls.
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;

/** Wraps a SceneBuilder (recording into the same scene) and adds Create's kinetic steps. */
public class CreateSceneBuilder extends SceneBuilder {

    public CreateSceneBuilder(SceneBuilder builder) {
        super(builder.getScene());
    }

    @Override
    public CreateWorldInstructions world() {
        return new CreateWorldInstructions(scene);
    }

    @Override
    public CreateEffectInstructions effects() {
        return new CreateEffectInstructions(scene);
    }

    public static class CreateWorldInstructions extends WorldInstructions {
        protected CreateWorldInstructions(PonderScene scene) {
            super(scene);
        }

        /** Sets the speed of every kinetic block entity in the selection (in the scene's world, if any). */
        public void setKineticSpeed(Selection selection, float speed) {
            scene.record("setKineticSpeed", selection, speed);
            if (scene.world != null)
                for (BlockPos pos : selection)
                    if (scene.world.getBlockEntity(pos) instanceof KineticBlockEntity kinetic)
                        kinetic.setSpeed(speed);
        }
    }

    public static class CreateEffectInstructions extends EffectInstructions {
        protected CreateEffectInstructions(PonderScene scene) {
            super(scene);
        }

        public void rotationSpeedIndicator(BlockPos pos) {
            scene.record("rotationSpeedIndicator", pos);
        }
    }
}
