/*
 * Multiplies the configured Radiation pixel-to-world base by a per-frame factor so differently
 * drawn frames appear at a consistent body size.
 */
package fr.velsaza.lusterstalker.client.render;

public final class RadiationSpriteCalibration {
    public static final int REFERENCE_FRAME = 1;
    private static final float COMPACT_BODY_DENSITY = 0.77F;
    private static final float FOUND_BODY_DENSITY = 1.30F;

    private RadiationSpriteCalibration() {
    }

    /**
     * Frames 7 to 13 get 1/0.77 ≈ 1.2987, frame 14 gets 1/1.30 ≈ 0.7692, and all others get 1.
     */
    public static float compensation(int frame) {
        if (frame >= 7 && frame <= 13) return 1F / COMPACT_BODY_DENSITY;
        return frame == 14 ? 1F / FOUND_BODY_DENSITY : 1F;
    }

    public static float uniformScale(int frame, float referencePixelsToWorld) {
        return referencePixelsToWorld * compensation(frame);
    }
}
