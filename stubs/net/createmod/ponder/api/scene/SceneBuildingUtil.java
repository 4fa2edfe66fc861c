// Stand-in for Ponder's SceneBuildingUtil: only what this mod calls.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Positions, selections and vectors of a scene, computed from their inputs. */
public class SceneBuildingUtil {
    private final PonderScene scene;
    private final Grid grid = new Grid();
    private final Select select = new Select();
    private final Vectors vector = new Vectors();

    public SceneBuildingUtil(PonderScene scene) {
        this.scene = scene;
    }

    public Grid grid() {
        return grid;
    }

    public Select select() {
        return select;
    }

    public Vectors vector() {
        return vector;
    }

    public static final class Grid {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    public final class Select {
        public Selection position(int x, int y, int z) {
            return new Selection(List.of(new BlockPos(x, y, z)));
        }

        /** Every position in the box between the two corners (inclusive, any order). */
        public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
            List<BlockPos> list = new ArrayList<>();
            for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
                for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                    for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                        list.add(new BlockPos(x, y, z));
            return new Selection(list);
        }

        /** The layer at height y across the scene's base plate (as configured so far). */
        public Selection layer(int y) {
            int s = scene.basePlateSize;
            if (s <= 0)
                return new Selection(List.of());
            return fromTo(scene.basePlateX, y, scene.basePlateZ, scene.basePlateX + s - 1, y, scene.basePlateZ + s - 1);
        }
    }

    public static final class Vectors {
        public Vec3 of(double x, double y, double z) {
            return new Vec3(x, y, z);
        }

        public Vec3 centerOf(int x, int y, int z) {
            return new Vec3(x + .5, y + .5, z + .5);
        }

        public Vec3 centerOf(BlockPos pos) {
            return centerOf(pos.getX(), pos.getY(), pos.getZ());
        }

        /** Middle of the block's top face. */
        public Vec3 topOf(BlockPos pos) {
            return new Vec3(pos.getX() + .5, pos.getY() + 1, pos.getZ() + .5);
        }

        /** Middle of the block's face on the given side. */
        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return new Vec3(pos.getX() + .5 + face.getStepX() * .5, pos.getY() + .5 + face.getStepY() * .5,
                    pos.getZ() + .5 + face.getStepZ() * .5);
        }
    }
}
