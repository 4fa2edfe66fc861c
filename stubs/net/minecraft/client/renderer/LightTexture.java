// Stand-in for Minecraft's LightTexture: only what this mod calls.
package net.minecraft.client.renderer;

/** Packs block and sky light (0-15 each) into one int. */
public final class LightTexture {
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightTexture() { }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
