// Part of the stand-in of Minecraft/Forge for running the mod here: the world border (large enough to hold every box of a run).
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private static final double HALF_SIZE = 2.9999984E7;

    public boolean m_61935_(AABB box) {
        return box.f_82291_ > -HALF_SIZE && box.f_82288_ < HALF_SIZE && box.f_82293_ > -HALF_SIZE && box.f_82290_ < HALF_SIZE;
    }
}
