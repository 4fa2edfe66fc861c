// Stand-in for Minecraft's MultiBufferSource: only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Stand-in: one recorded frame. Vertices per render type; items and entities drawn through
     * ItemRenderer / EntityRenderDispatcher; the block entities a frame helper rendered.
     */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();
        public final List<ItemRenderer.Drawn> items = new ArrayList<>();
        public final List<EntityRenderDispatcher.Drawn> entities = new ArrayList<>();
        public final List<BlockEntity> rendered = new ArrayList<>();

        @Override
        public Recorder getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Recorder());
        }
    }

    /** One recorded vertex: position after the pose transform, colour (ARGB), uv, packed overlay and light, normal. */
    final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    /** A vertex consumer that keeps every vertex. */
    final class Recorder implements VertexConsumer {
        public final List<Vertex> vertices = new ArrayList<>();

        private Vertex cur() {
            return vertices.get(vertices.size() - 1);
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            Vertex v = new Vertex();
            v.x = x;
            v.y = y;
            v.z = z;
            vertices.add(v);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            cur().color = a << 24 | r << 16 | g << 8 | b;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            cur().u = u;
            cur().v = v;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            cur().overlay = u | v << 16;
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            cur().light = u | v << 16;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            Vertex v = cur();
            v.nx = x;
            v.ny = y;
            v.nz = z;
            return this;
        }
    }
}
