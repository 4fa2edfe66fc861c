// Stand-in for Ponder's ElementLink: only what this mod calls.
package net.createmod.ponder.api.element;

/** A handle to an element a scene created, used by later steps of the same scene. */
public final class ElementLink<T> {
    private final T element;

    public ElementLink(T element) {
        this.element = element;
    }

    public T element() {
        return element;
    }
}
