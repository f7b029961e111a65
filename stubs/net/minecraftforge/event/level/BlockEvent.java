// Part of the stand-in of Minecraft/Forge for running the mod here: block events: breaking and placing, both cancelable.
package net.minecraftforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * The constructor drops the position and state, so this stub has no getPos or getState as Forge's
 * BlockEvent does.
 */
public class BlockEvent extends Event {
    private final Level level;

    public BlockEvent(Level level, BlockPos pos, BlockState state) { this.level = level; }

    public Level getLevel() { return level; }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState state, @Nullable Entity entity) {
            super(level, pos, state);
            this.entity = entity;
        }

        @Nullable
        public Entity getEntity() { return entity; }
    }
}
