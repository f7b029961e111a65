// Part of the stand-in of Minecraft/Forge for running the mod here: the client's player, mirroring the server player it is connected as.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer mirror;

    public LocalPlayer(ClientLevel level, ServerPlayer mirror) {
        super(level, mirror.m_36316_());
        this.mirror = mirror;
        setId(mirror.m_19879_());
        setUUID(mirror.m_20148_());
        sync();
    }

    /** Copies the server player's position, rotations and health. */
    public void sync() {
        setPos(mirror.m_20185_(), mirror.m_20186_(), mirror.m_20189_());
        f_19854_ = mirror.f_19854_;
        f_19855_ = mirror.f_19855_;
        f_19856_ = mirror.f_19856_;
        m_146922_(mirror.m_146908_());
        m_146926_(mirror.m_146909_());
        yRotO = mirror.yRotO;
        xRotO = mirror.xRotO;
        setHealth(mirror.m_21223_());
    }

    @Override
    public boolean m_5833_() { return mirror.m_5833_(); }
}
