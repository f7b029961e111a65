// Part of the stand-in of Minecraft/Forge for running the mod here: the type of one synced entity value.
package net.minecraft.network.syncher;

/**
 * Only copy here; Minecraft's also write and read values.
 */
public interface EntityDataSerializer<T> {
    /** A copy safe to store (immutable values return themselves). */
    T copy(T value);
}
