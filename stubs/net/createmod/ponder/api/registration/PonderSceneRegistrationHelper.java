// Stand-in for Ponder's PonderSceneRegistrationHelper: only what this mod calls.
package net.createmod.ponder.api.registration;

/** Binds storyboards to components (item ids). */
public interface PonderSceneRegistrationHelper<T> {
    @SuppressWarnings("unchecked")
    MultiSceneBuilder forComponents(T... components);

    /** Adds storyboards, each bound to every component given to forComponents. */
    interface MultiSceneBuilder {
        /** {@code schematicPath} is a path in the plugin's namespace (assets/&lt;ns&gt;/ponder/&lt;path&gt;.nbt). */
        MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard);
    }
}
