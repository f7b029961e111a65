// Part of the stand-in of Minecraft/Forge for running the mod here: Forge's event hooks the mod asks.
package net.minecraftforge.event;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class ForgeEventFactory {
    private ForgeEventFactory() {}

    /**
     * This only reads the mob griefing rule. Forge also posts an event whose handlers can override
     * it.
     */
    public static boolean getMobGriefingEvent(Level level, @Nullable Entity entity) { return level.m_46469_().m_46207_(GameRules.RULE_MOBGRIEFING); }
}
