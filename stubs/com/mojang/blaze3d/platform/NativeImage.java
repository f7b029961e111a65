// Part of the stand-in of Minecraft/Forge for running the mod here: a decoded PNG image with packed ABGR pixels.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] abgr;

    private NativeImage(BufferedImage image) {
        width = image.getWidth();
        height = image.getHeight();
        abgr = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < abgr.length; i++) {
            int argb = abgr[i];
            abgr[i] = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
        }
    }

    public static NativeImage m_85058_(InputStream textureStream) throws IOException {
        BufferedImage image = ImageIO.read(textureStream);
        if (image == null) throw new IOException("Not a readable image");
        return new NativeImage(image);
    }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    public int m_84985_(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return abgr[y * width + x];
    }

    /**
     * Frees nothing in this stub; the game's close releases the image's native memory.
     */
    @Override
    public void close() {}
}
