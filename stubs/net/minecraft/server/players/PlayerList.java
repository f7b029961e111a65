// Part of the stand-in of Minecraft/Forge for running the mod here: the players online on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    @Nullable
    public ServerPlayer m_11259_(UUID uuid) { return players.stream().filter(player -> player.m_20148_().equals(uuid)).findFirst().orElse(null); }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Host action: the player joins the server, in its level. */
    public void placeNewPlayer(ServerPlayer player) {
        // Unlike Forge, no PlayerLoggedInEvent is posted here.
        players.add(player);
        player.m_9236_().m_7967_(player);
    }

    /** Host action: the player logs out. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }
}
