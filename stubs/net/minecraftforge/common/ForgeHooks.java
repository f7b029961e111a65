// Part of the stand-in of Minecraft/Forge for running the mod here: Forge's hooks the mod asks.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

public final class ForgeHooks {
    private ForgeHooks() {}

    /** Loaded, mob griefing allowed, and a breakable block. */
    public static boolean canEntityDestroy(Level level, BlockPos pos, LivingEntity entity) {
        return level.m_46805_(pos) && ForgeEventFactory.getMobGriefingEvent(level, entity) && level.m_8055_(pos).m_60800_(level, pos) >= 0;
    }
}
