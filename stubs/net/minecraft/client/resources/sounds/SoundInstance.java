// Part of the stand-in of Minecraft/Forge for running the mod here: a sound that can be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** The sound event's location, looked up in sounds.json. */
    ResourceLocation getLocation();

    enum Attenuation { NONE, LINEAR }
}
