// Part of the stand-in of Minecraft/Forge for running the mod here: a sink of vertices, element by element.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer overlayCoords(int u, int v);

    VertexConsumer uv2(int u, int v);

    VertexConsumer normal(float x, float y, float z);

    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f p = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(p.x, p.y, p.z);
    }

    default VertexConsumer m_86008_(int overlayUV) { return overlayCoords(overlayUV & 0xFFFF, overlayUV >>> 16); }

    default VertexConsumer m_85969_(int lightmapUV) { return uv2(lightmapUV & 0xFFFF, lightmapUV >>> 16); }

    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return normal(n.x, n.y, n.z);
    }
}
