// Part of the stand-in of Minecraft/Forge for running the mod here: a registry with a default entry.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
