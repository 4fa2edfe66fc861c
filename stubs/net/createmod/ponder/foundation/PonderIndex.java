// Stand-in for Ponder's PonderIndex: only what this mod calls.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Keeps the plugins and every storyboard they register, in registration order, and runs a
 * storyboard: {@link #run(StoryBoard)} gives the recorded {@link PonderScene}.
 */
public final class PonderIndex {
    /** One addStoryBoard call: its schematic, its scene method and the components it is bound to. */
    public record StoryBoard(String namespace, ResourceLocation schematic, PonderStoryBoard scene,
            List<ResourceLocation> components) {}

    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<StoryBoard> STORYBOARDS = new ArrayList<>();

    private PonderIndex() {}

    /** Adds the plugin and registers its scenes; a plugin added earlier with the same mod id is replaced. */
    public static synchronized void addPlugin(PonderPlugin plugin) {
        String ns = plugin.getModId();
        PLUGINS.removeIf(p -> p.getModId().equals(ns));
        STORYBOARDS.removeIf(s -> s.namespace().equals(ns));
        PLUGINS.add(plugin);
        PonderSceneRegistrationHelper<ResourceLocation> helper = components -> {
            List<ResourceLocation> bound = List.of(components);
            return new PonderSceneRegistrationHelper.MultiSceneBuilder() {
                @Override
                public PonderSceneRegistrationHelper.MultiSceneBuilder addStoryBoard(String path, PonderStoryBoard board) {
                    STORYBOARDS.add(new StoryBoard(ns, ResourceLocation.fromNamespaceAndPath(ns, path), board, bound));
                    return this;
                }
            };
        };
        plugin.registerScenes(helper);
    }

    public static synchronized List<PonderPlugin> getPlugins() {
        return List.copyOf(PLUGINS);
    }

    public static synchronized List<StoryBoard> getStoryboards() {
        return List.copyOf(STORYBOARDS);
    }

    /** The storyboards bound to one component, in the order its scenes are shown. */
    public static synchronized List<StoryBoard> getStoryboards(ResourceLocation component) {
        return STORYBOARDS.stream().filter(s -> s.components().contains(component)).toList();
    }

    public static PonderScene run(StoryBoard board) {
        return run(board, null);
    }

    /**
     * Runs the scene method to its end against a recording builder. With a {@code world}, the schematic
     * is placed in it first and the world steps (blocks, block entities, entities, speeds) change it.
     */
    public static PonderScene run(StoryBoard board, @Nullable Level world) {
        PonderScene scene = new PonderScene(board.schematic(), world);
        scene.placeSchematic();
        board.scene().program(new SceneBuilder(scene), new SceneBuildingUtil(scene));
        return scene;
    }
}
