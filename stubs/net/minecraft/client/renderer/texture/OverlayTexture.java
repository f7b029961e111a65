// Part of the stand-in of Minecraft/Forge for running the mod here: the packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 0 | 10 << 16;
}
