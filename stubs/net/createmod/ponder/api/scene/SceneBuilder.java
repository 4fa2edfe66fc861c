// Stand-in for Ponder's SceneBuilder: only what this mod calls.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.locale.Language;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Records every step of a scene into its PonderScene; idle advances the scene time. */
public class SceneBuilder {
    protected final PonderScene scene;

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    public PonderScene getScene() {
        return scene;
    }

    public WorldInstructions world() {
        return new WorldInstructions(scene);
    }

    public OverlayInstructions overlay() {
        return new OverlayInstructions(scene);
    }

    public EffectInstructions effects() {
        return new EffectInstructions(scene);
    }

    /** The title shown is the lang entry under the scene's header key; {@code title} is only its default. */
    public void title(String sceneId, String title) {
        scene.id = sceneId;
        scene.title = Language.getInstance().getOrDefault(scene.langKey("header"));
        scene.record("title", sceneId, title);
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
        scene.basePlateX = xOffset;
        scene.basePlateZ = zOffset;
        scene.basePlateSize = size;
        scene.record("configureBasePlate", xOffset, zOffset, size);
    }

    public void scaleSceneView(float factor) {
        scene.scale = factor;
        scene.record("scaleSceneView", factor);
    }

    public void setSceneOffsetY(float yOffset) {
        scene.offsetY = yOffset;
        scene.record("setSceneOffsetY", yOffset);
    }

    public void idle(int ticks) {
        scene.record("idle", ticks);
        scene.tick += ticks;
    }

    public void markAsFinished() {
        scene.finished = true;
        scene.record("markAsFinished");
    }

    /** Block and entity steps; applied to the scene's world when it has one. */
    public static class WorldInstructions {
        protected final PonderScene scene;

        protected WorldInstructions(PonderScene scene) {
            this.scene = scene;
        }

        public void showSection(Selection selection, Direction fadeInDirection) {
            scene.visible.addAll(selection.positions());
            scene.record("showSection", selection, fadeInDirection);
        }

        public void hideSection(Selection selection, Direction fadeOutDirection) {
            scene.visible.removeAll(selection.positions());
            scene.record("hideSection", selection, fadeOutDirection);
        }

        public void modifyBlocks(Selection selection, UnaryOperator<BlockState> change, boolean spawnParticles) {
            scene.record("modifyBlocks", selection, change, spawnParticles);
            // spawnParticles is only recorded here, while Ponder spawns block-breaking particles
            // at the changed blocks when it is true.
            if (scene.world != null)
                for (BlockPos pos : selection)
                    scene.world.setBlock(pos, change.apply(scene.world.getBlockState(pos)),
                            Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }

        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> change) {
            scene.record("modifyBlockEntity", pos, type, change);
            if (scene.world != null && type.isInstance(scene.world.getBlockEntity(pos)))
                change.accept(type.cast(scene.world.getBlockEntity(pos)));
        }

        public ElementLink<EntityElement> createEntity(Function<Level, Entity> factory) {
            EntityElement element = new EntityElement(factory);
            ElementLink<EntityElement> link = new ElementLink<>(element);
            scene.record("createEntity", link);
            if (scene.world != null) {
                element.entity = factory.apply(scene.world);
                scene.world.addFreshEntity(element.entity);
            }
            return link;
        }

        public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> change) {
            scene.record("modifyEntity", link, change);
            if (link.element().entity != null)
                change.accept(link.element().entity);
        }
    }

    public static class OverlayInstructions {
        protected final PonderScene scene;

        protected OverlayInstructions(PonderScene scene) {
            this.scene = scene;
        }

        public PonderScene.Text showText(int duration) {
            PonderScene.Text text = new PonderScene.Text(scene.tick, duration,
                    scene.langKey("text_" + (scene.texts.size() + 1)));
            scene.texts.add(text);
            scene.record("showText", text);
            return text;
        }

        public PonderScene.Controls showControls(Vec3 pos, Pointing pointing, int duration) {
            PonderScene.Controls controls = new PonderScene.Controls(pos, pointing, duration);
            scene.record("showControls", controls);
            return controls;
        }
    }

    /** Particles emitted by an emitter: {@code data} with {@code motion}, spread within the block space. */
    public record ParticleEmitter(ParticleOptions data, Vec3 motion) {}

    public static class EffectInstructions {
        protected final PonderScene scene;

        protected EffectInstructions(PonderScene scene) {
            this.scene = scene;
        }

        public ParticleEmitter particleEmitterWithinBlockSpace(ParticleOptions data, Vec3 motion) {
            return new ParticleEmitter(data, motion);
        }

        public void emitParticles(Vec3 location, ParticleEmitter emitter, float amountPerCycle, int cycles) {
            // Only recorded: no particles appear even when the scene has a world, unlike Ponder,
            // which emits amountPerCycle particles from the emitter on each of the cycles.
            scene.record("emitParticles", location, emitter, amountPerCycle, cycles);
        }

        public void indicateSuccess(BlockPos pos) {
            // Only recorded: nothing is shown at pos, unlike Ponder, which plays a success
            // particle effect at that block.
            scene.record("indicateSuccess", pos);
        }
    }
}
