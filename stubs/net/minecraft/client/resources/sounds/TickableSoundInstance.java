// Part of the stand-in of Minecraft/Forge for running the mod here: a sound ticked while it plays.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    void m_7788_();

    /** True once the sound asked to stop; the sound manager then drops it. */
    boolean isStopped();
}
