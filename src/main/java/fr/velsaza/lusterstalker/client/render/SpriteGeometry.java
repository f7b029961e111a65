/*
 * Turns canvas size and opaque bounds into quad edges so the visible pixels' horizontal centre
 * sits at x = 0 and their lowest opaque edge at y = 0.
 */
package fr.velsaza.lusterstalker.client.render;

public record SpriteGeometry(float left, float right, float bottom, float top) {
    public static SpriteGeometry of(int width, int height, int alphaLeft, int alphaRightExclusive,
            int alphaBottomExclusive, float pixelsToWorld) {
        // Example: width 100, alpha 20 to 60, bottom 90, scale 0.01 give anchorX 40, left -0.4,
        // right 0.6, bottom -0.1, top 0.9.
        float anchorX = (alphaLeft + alphaRightExclusive) * 0.5F;
        return new SpriteGeometry(
                -anchorX * pixelsToWorld,
                (width - anchorX) * pixelsToWorld,
                -(height - alphaBottomExclusive) * pixelsToWorld,
                alphaBottomExclusive * pixelsToWorld);
    }
}
