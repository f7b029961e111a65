/*
 * Draws the entity as one textured quad turned toward its look target, sized from per-texture
 * opaque-pixel bounds and a phase-dependent scale, and can draw on-screen debug panels for the
 * nearest Normal or Radiation entity. The render path resolves the texture, looks up or computes
 * its bounds in a shared static cache, derives a scale, and hands both to SpriteGeometry so the
 * visible pixels stand on the entity origin. The debug panels reuse the same texture path, cache
 * and scale, so their numbers match what is drawn. clearMetrics empties the cache so bounds are
 * read again on next use.
 */
package fr.velsaza.lusterstalker.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.velsaza.lusterstalker.config.LusterConfig;
import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.entity.LusterPhase;
import fr.velsaza.lusterstalker.entity.LusterState;
import fr.velsaza.lusterstalker.entity.LusterVisuals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class LusterRenderer extends EntityRenderer<LusterEntity> {
    /**
     * Opaque-pixel bounds per texture, filled lazily through computeIfAbsent by both rendering and
     * the debug panels; entries, including the fallback from a failed read, stay until
     * clearMetrics is called.
     */
    private static final Map<ResourceLocation, TextureMetrics> METRICS = new HashMap<>();

    public LusterRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.9F;
    }

    public static void clearMetrics() { METRICS.clear(); }

    @Override
    public void m_7392_(LusterEntity entity, float yaw, float partialTick, PoseStack stack, MultiBufferSource buffers, int light) {
        stack.m_85836_();
        // f_19797_ plus partialTick gives a time value that advances smoothly between ticks for
        // the sine offsets below.
        float time = entity.f_19797_ + partialTick;
        // The chase state adds a small sine offset of at most 0.035 on x and 0.018 on y, with
        // different frequencies so the two axes drift out of phase.
        if (entity.getLusterState() == LusterState.NORMAL_CHASE) {
            stack.m_85837_(Math.sin(time * 3.9D) * 0.035D, Math.sin(time * 5.1D + 0.7D) * 0.018D, 0.0D);
        }
        // The finale uses a larger, faster version of the same offset (up to 0.085 and 0.055); the
        // state can match only one of the two checks.
        if (entity.getLusterState() == LusterState.RADIATION_FINALE) {
            stack.m_85837_(Math.sin(time * 7.7D) * 0.085D, Math.sin(time * 9.2D + 1.1D) * 0.055D, 0.0D);
        }
        // The rotation comes from lookTargetYaw, negated, so the flat sprite turns toward the look
        // target rather than toward the camera.
        stack.m_252781_(Axis.f_252436_.m_252977_(-lookTargetYaw(entity, partialTick)));

        ResourceLocation texture = m_5478_(entity);
        // Bounds are read from the texture file once per texture and reused on later frames.
        TextureMetrics metrics = METRICS.computeIfAbsent(texture, LusterRenderer::readMetrics);
        float scale = renderScale(entity);
        // Only the left, right and bottom bounds feed the geometry: x is centred on the visible
        // pixels and y is anchored at their lowest opaque row.
        SpriteGeometry geometry = SpriteGeometry.of(
                metrics.width, metrics.height, metrics.left, metrics.right, metrics.bottom, scale);
        PoseStack.Pose pose = stack.m_85850_();
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_110458_(texture));
        // Corners go bottom-left, bottom-right, top-right, top-left; v is 1 at the bottom because
        // image rows run top to bottom, so the picture comes out upright.
        vertex(vertices, pose.m_252922_(), pose.m_252943_(), geometry.left(), geometry.bottom(), 0.0F, 1.0F, light);
        vertex(vertices, pose.m_252922_(), pose.m_252943_(), geometry.right(), geometry.bottom(), 1.0F, 1.0F, light);
        vertex(vertices, pose.m_252922_(), pose.m_252943_(), geometry.right(), geometry.top(), 1.0F, 0.0F, light);
        vertex(vertices, pose.m_252922_(), pose.m_252943_(), geometry.left(), geometry.top(), 0.0F, 0.0F, light);
        stack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, stack, buffers, light);
    }

    /**
     * Returns the configured pixel-to-world scale for the phase, and for Radiation also applies
     * the per-frame compensation. RADIATION_FOUND always uses frame 14, and other states clamp the
     * texture frame to 1..13, so frame 0 counts as 1 and frame 20 as 13. Example: base 0.01 and
     * frame 9 give 0.01 / 0.77 ≈ 0.01299.
     */
    private static float renderScale(LusterEntity entity) {
        float base = switch (entity.getPhase()) {
            case NORMAL -> LusterConfig.NORMAL_SCALE.get().floatValue();
            case MUTATION -> LusterConfig.MUTATION_SCALE.get().floatValue();
            case RADIATION -> LusterConfig.RADIATION_SCALE.get().floatValue();
        };
        if (entity.getPhase() != LusterPhase.RADIATION) return base;
        int frame = entity.getLusterState() == LusterState.RADIATION_FOUND
                ? 14
                : Math.max(RadiationSpriteCalibration.REFERENCE_FRAME,
                        Math.min(RadiationSpriteCalibration.REFERENCE_FRAME + 12, entity.getTextureFrame()));
        return RadiationSpriteCalibration.uniformScale(frame, base);
    }

    /**
     * Emits one corner in opaque white so the texture colours are not tinted, with the fixed
     * overlay constant, the given light and a +z normal in the quad's local plane.
     */
    private static void vertex(VertexConsumer vertices, Matrix4f matrix, Matrix3f normal,
            float x, float y, float u, float v, int light) {
        vertices.m_252986_(matrix, x, y, 0.0F).m_6122_(255, 255, 255, 255)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(LusterEntity entity) {
        // The path joins the fixed folder with the file LusterVisuals chooses for this phase,
        // state and frame.
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("luster_stalker",
                "textures/entity/luster/" + LusterVisuals.texturePath(entity.getPhase(), entity.getLusterState(), entity.getTextureFrame()));
        // A Normal-phase entity must resolve inside the normal/ folder; otherwise the exception
        // propagates out of rendering rather than drawing another phase's art.
        if (entity.getPhase() == LusterPhase.NORMAL
                && !texture.m_135815_().startsWith("textures/entity/luster/normal/")) {
            throw new IllegalStateException("Normal resolved a non-Normal texture: " + texture);
        }
        return texture;
    }

    /**
     * Yaw toward the entity whose id getLookTargetId returns, using positions interpolated by
     * partialTick for both entities so the turn is smooth between ticks.
     */
    private static float lookTargetYaw(LusterEntity entity, float partialTick) {
        Entity target = entity.m_9236_().m_6815_(entity.getLookTargetId());
        // Without a target, the yaw falls back to the interpolation between f_20884_ and f_20883_.
        if (target == null) return Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        double dx = Mth.m_14139_(partialTick, target.f_19854_, target.m_20185_()) - Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
        double dz = Mth.m_14139_(partialTick, target.f_19856_, target.m_20189_()) - Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
        // When the target is within 0.01 horizontally (squared 1.0E-4), for example straight
        // above, the direction is unreliable, so the same fallback is used.
        if (dx * dx + dz * dz < 1.0E-4D) return Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        // 57.2957763671875 is degrees per radian, turning the radian angle into degrees.
        return (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
    }

    private static TextureMetrics readMetrics(ResourceLocation texture) {
        try (InputStream stream = Minecraft.m_91087_().m_91098_().m_215595_(texture);
             NativeImage image = NativeImage.m_85058_(stream)) {
            // Bounding box of all pixels with non-zero alpha
            int left = image.m_84982_();
            int right = 0;
            int top = image.m_85084_();
            int bottom = 0;
            for (int y = 0; y < image.m_85084_(); y++) {
                for (int x = 0; x < image.m_84982_(); x++) {
                    // The top byte of each pixel value, its alpha, decides whether the pixel
                    // counts.
                    if ((image.m_84985_(x, y) >>> 24) > 0) {
                        left = Math.min(left, x);
                        right = Math.max(right, x + 1);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y + 1);
                    }
                }
            }
            // A fully transparent image leaves right <= left, so the whole canvas is used as the
            // bounds instead.
            if (right <= left || bottom <= top) {
                return new TextureMetrics(image.m_84982_(), image.m_85084_(), 0, 0, image.m_84982_(), image.m_85084_());
            }
            return new TextureMetrics(image.m_84982_(), image.m_85084_(), left, top, right, bottom);
        } catch (Exception ignored) {
            // Any failure opening or decoding the texture yields a 432 by 432 canvas with full
            // bounds, and computeIfAbsent caches it like a real result.
            return new TextureMetrics(432, 432, 0, 0, 432, 432);
        }
    }

    /**
     * Draws the Normal panel first, whatever the Radiation setting, then the Radiation panel for
     * the nearest Radiation-phase entity passing the m_6084_ and m_213877_ checks, if
     * RADIATION_VISUAL_DEBUG is on and the client checks pass.
     */
    public static void renderVisualDebug(GuiGraphics graphics) {
        renderNormalDebug(graphics);
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null || !client.f_91074_.m_6084_()
                || client.f_91066_.f_92062_ || !LusterConfig.RADIATION_VISUAL_DEBUG.get()) return;

        LusterEntity subject = null;
        // Only entities whose m_20280_ value is below 64*64 = 4096 qualify; the strict comparison
        // keeps the first of equally near candidates.
        double nearest = 64.0D * 64.0D;
        for (Entity entity : client.f_91073_.m_104735_()) {
            if (entity instanceof LusterEntity luster
                    && luster.getPhase() == LusterPhase.RADIATION
                    && luster.m_6084_() && !luster.m_213877_()) {
                double distanceSquared = client.f_91074_.m_20280_(luster);
                if (distanceSquared < nearest) {
                    subject = luster;
                    nearest = distanceSquared;
                }
            }
        }
        if (subject == null) return;

        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("luster_stalker",
                "textures/entity/luster/" + LusterVisuals.texturePath(
                        subject.getPhase(), subject.getLusterState(), subject.getTextureFrame()));
        // Same path, cache and scale as rendering, so the panel describes the drawn quad.
        TextureMetrics metrics = METRICS.computeIfAbsent(texture, LusterRenderer::readMetrics);
        float scale = renderScale(subject);
        // Body Compensation divides the final scale by the Radiation base, which gives back the
        // calibration factor; frame 14 shows 0.7692.
        String[] lines = {
                "RADIATION VISUAL (reference: stare_1)",
                "Texture: " + texture.m_135815_().substring(texture.m_135815_().lastIndexOf('/') + 1),
                "PNG Width / Height: " + metrics.width + " / " + metrics.height,
                "Alpha Bounds: [" + metrics.left + ", " + metrics.top
                        + "] - [" + metrics.right + ", " + metrics.bottom + "]",
                "Visible Width / Height (px): " + (metrics.right - metrics.left)
                        + " / " + (metrics.bottom - metrics.top),
                String.format(Locale.ROOT, "Render Width / Height: %.3f / %.3f",
                        metrics.width * scale, metrics.height * scale),
                String.format(Locale.ROOT, "Visible World W / H: %.3f / %.3f",
                        (metrics.right - metrics.left) * scale, (metrics.bottom - metrics.top) * scale),
                String.format(Locale.ROOT, "Uniform Scale X = Y: %.6f", scale),
                String.format(Locale.ROOT, "Body Compensation: %.4f",
                        scale / LusterConfig.RADIATION_SCALE.get()),
                String.format(Locale.ROOT, "Bottom Anchor (px): %.1f / %d",
                        (metrics.left + metrics.right) * 0.5D, metrics.bottom),
                "Ground Anchor (world local): 0 / 0"
        };
        int width = 0;
        for (String line : lines) width = Math.max(width, client.f_91062_.m_92895_(line));
        // Right-aligned 8 pixels inside the m_280182_ extent, but never left of x = 5.
        int x = Math.max(5, graphics.m_280182_() - width - 8);
        // With m_280182_ at 960 or more the panel sits at the top; otherwise it is bottom-aligned
        // at 11 pixels per line, so the 11 lines on an m_280206_ of 360 start at 360 - 121 - 8 =
        // 231.
        int y = graphics.m_280182_() >= 960
                ? 8
                : Math.max(8, graphics.m_280206_() - lines.length * 11 - 8);
        for (String line : lines) {
            // Each row gets its own translucent dark strip from x - 3 to m_280182_ minus 4,
            // starting one pixel above the text to fill the 11-pixel row.
            graphics.m_280509_(x - 3, y - 1, graphics.m_280182_() - 4, y + 10, 0xD0000000);
            graphics.m_280056_(client.f_91062_, line, x, y, 0xFFFFE0A0, false);
            y += 11;
        }
    }

    /**
     * Same selection as the Radiation panel, but for the Normal phase and gated by
     * NORMAL_VISUAL_DEBUG.
     */
    private static void renderNormalDebug(GuiGraphics graphics) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null || !client.f_91074_.m_6084_()
                || client.f_91066_.f_92062_ || !LusterConfig.NORMAL_VISUAL_DEBUG.get()) return;

        LusterEntity subject = null;
        double nearest = 64.0D * 64.0D;
        for (Entity entity : client.f_91073_.m_104735_()) {
            if (entity instanceof LusterEntity luster
                    && luster.getPhase() == LusterPhase.NORMAL
                    && luster.m_6084_() && !luster.m_213877_()) {
                double distanceSquared = client.f_91074_.m_20280_(luster);
                if (distanceSquared < nearest) {
                    subject = luster;
                    nearest = distanceSquared;
                }
            }
        }
        if (subject == null) return;

        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("luster_stalker",
                "textures/entity/luster/" + LusterVisuals.texturePath(
                        subject.getPhase(), subject.getLusterState(), subject.getTextureFrame()));
        TextureMetrics metrics = METRICS.computeIfAbsent(texture, LusterRenderer::readMetrics);
        float scale = renderScale(subject);
        // A negative elapsedTicks value is shown as waiting; otherwise ticks are divided by 20, so
        // 50 ticks read 2.50s.
        int elapsed = subject.elapsedTicks();
        String[] lines = {
                "NORMAL DEBUG",
                "State: " + subject.getLusterState(),
                "Pose: " + (subject.getLusterState() == LusterState.NORMAL_CHASE ? "CHASE" : subject.getTextureFrame()),
                "Texture Resource: " + texture,
                "PNG Canvas Width / Height: " + metrics.width + " / " + metrics.height,
                "Alpha Bounds: [" + metrics.left + ", " + metrics.top
                        + "] - [" + metrics.right + ", " + metrics.bottom + "]",
                String.format(Locale.ROOT, "Uniform Scale X = Y: %.8f", scale),
                String.format(Locale.ROOT, "Rendered Width / Height: %.3f / %.3f",
                        metrics.width * scale, metrics.height * scale),
                String.format(Locale.ROOT, "Visible World W / H: %.3f / %.3f",
                        (metrics.right - metrics.left) * scale, (metrics.bottom - metrics.top) * scale),
                String.format(Locale.ROOT, "Anchor X / Y (px): %.1f / %d",
                        (metrics.left + metrics.right) * 0.5D, metrics.bottom),
                "Ground Anchor (world local): 0 / 0",
                elapsed < 0 ? "Elapsed Time: waiting for gaze"
                        : String.format(Locale.ROOT, "Elapsed Time: %.2fs (%d ticks)", elapsed / 20.0D, elapsed)
        };
        // Lines wrap to m_280182_ less 16, with a minimum of 1, because the full resource string
        // can be long; the panel height then follows the wrapped count.
        int maxWidth = Math.max(1, graphics.m_280182_() - 16);
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (String line : lines) {
            wrapped.addAll(client.f_91062_.m_92923_(Component.m_237113_(line), maxWidth));
        }
        // Bottom-aligned at 11 pixels per wrapped line with an 8-pixel margin, and clamped so it
        // never starts above y = 8.
        int y = Math.max(8, graphics.m_280206_() - wrapped.size() * 11 - 8);
        for (FormattedCharSequence line : wrapped) {
            graphics.m_280509_(5, y - 1, graphics.m_280182_() - 5, y + 10, 0xD0000000);
            graphics.m_280649_(client.f_91062_, line, 8, y, 0xFFFFE0A0, false);
            y += 11;
        }
    }

    /**
     * Canvas size plus opaque bounds; right and bottom are exclusive, so right - left is the
     * visible width.
     */
    private record TextureMetrics(int width, int height, int left, int top, int right, int bottom) {
    }
}
