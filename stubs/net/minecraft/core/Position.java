// Part of the stand-in of Minecraft/Forge for running the mod here: a point in space (x, y, z).
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
