// Part of the stand-in of Minecraft/Forge for running the mod here: the client options the mod reads.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    public double fov = 70;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; }

    public void m_92157_(CameraType pointOfView) { cameraType = pointOfView; }
}
