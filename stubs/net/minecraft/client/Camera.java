// Part of the stand-in of Minecraft/Forge for running the mod here: the camera of a frame.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;

    public Camera(Vec3 position) { this.position = position; }

    public Vec3 m_90583_() { return position; }
}
