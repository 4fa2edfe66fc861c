// Stand-in for Minecraft's RandomSource: only what this mod calls.
package net.minecraft.util;

import java.util.Random;

/** A random number source (backed by java.util.Random). */
public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    void setSeed(long seed);

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        final class JavaRandom extends Random implements RandomSource {
            JavaRandom(long s) { super(s); }
        }
        return new JavaRandom(seed);
    }
}
