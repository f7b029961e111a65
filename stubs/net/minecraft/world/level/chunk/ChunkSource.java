// Part of the stand-in of Minecraft/Forge for running the mod here: a level's chunks: those within 8 chunks of a player in the level are loaded.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ChunkSource {
    public static final int LOAD_RADIUS = 8;
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }

    @Nullable
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        for (Player player : level.m_6907_()) {
            ChunkPos at = player.m_146902_();
            if (Math.abs(at.f_45578_ - chunkX) <= LOAD_RADIUS && Math.abs(at.f_45579_ - chunkZ) <= LOAD_RADIUS) return new LevelChunk(new ChunkPos(chunkX, chunkZ));
        }
        return null;
    }
}
