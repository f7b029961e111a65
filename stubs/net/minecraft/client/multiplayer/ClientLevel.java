// Part of the stand-in of Minecraft/Forge for running the mod here: the client's level, mirroring the server level it is connected to (the same entities by id).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    public ServerLevel source() { return source; }

    /**
     * Returns the server level's own entity objects, so the client and server share state, unlike
     * Minecraft, whose client level holds separate copies kept in step by packets.
     */
    public Iterable<Entity> m_104735_() { return source.entities(); }

    @Override
    public long m_46467_() { return source.m_46467_(); }

    @Override
    public Entity m_6815_(int id) { return source.m_6815_(id); }

    @Override
    public List<Entity> entities() { return source.entities(); }

    @Override
    public List<ServerPlayer> m_6907_() { return source.m_6907_(); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return source.m_8055_(pos); }

    @Override
    public GameRules m_46469_() { return source.m_46469_(); }

    @Override
    public Difficulty m_46791_() { return source.m_46791_(); }

    @Override
    public RegistryAccess m_9598_() { return source.m_9598_(); }
}
