// Part of the stand-in of Minecraft/Forge for running the mod here: a buffer source that keeps every finished vertex per render type.
package standin;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class RecordingBuffers implements MultiBufferSource {
    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v, int overlay, int light, float nx, float ny, float nz) {}

    private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

    public Map<RenderType, List<Vertex>> vertices() { return vertices; }

    public void clear() { vertices.clear(); }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        List<Vertex> out = vertices.computeIfAbsent(renderType, type -> new ArrayList<>());
        return new VertexConsumer() {
            float x, y, z, u, v, nx, ny, nz;
            int r, g, b, a, overlay, light;

            public VertexConsumer vertex(double x, double y, double z) { this.x = (float) x; this.y = (float) y; this.z = (float) z; return this; }
            public VertexConsumer m_6122_(int r, int g, int b, int a) { this.r = r; this.g = g; this.b = b; this.a = a; return this; }
            public VertexConsumer m_7421_(float u, float v) { this.u = u; this.v = v; return this; }
            public VertexConsumer overlayCoords(int u, int v) { overlay = u | v << 16; return this; }
            public VertexConsumer uv2(int u, int v) { light = u | v << 16; return this; }
            public VertexConsumer normal(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }
            // Values are not cleared after a vertex, so a vertex that skips an element repeats the
            // previous one's; Minecraft's BufferBuilder throws on a vertex with missing elements.
            public void m_5752_() { out.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz)); }
        };
    }
}
