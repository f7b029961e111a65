// Part of the stand-in of Minecraft/Forge for running the mod here: the synced value types the mod uses.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Integer> f_135028_ = v -> v;
    public static final EntityDataSerializer<Long> f_244073_ = v -> v;
}
