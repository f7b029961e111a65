/*
 * Keeps at most one encounter session per player in a static map keyed by the player's UUID, each
 * session tied to one luster entity by its UUID and numeric id. begin claims a player,
 * setRestrictions and maintainBlindness change the session, and the blocks and has queries read
 * it, returning false when no session exists. The cleanup methods undo the session's blindness and
 * restrictions, send a StopEncounterPacket and drop the session; clearChaseEffects undoes the same
 * things but keeps the session.
 */
package fr.velsaza.lusterstalker.encounter;

import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.network.packet.StopEncounterPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

public final class EncounterManager {
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    private EncounterManager() {}

    public static boolean begin(ServerPlayer player, LusterEntity entity) {
        // A player already in a session is refused and the existing session is kept, so a second
        // entity cannot take over the encounter.
        if (SESSIONS.containsKey(player.m_20148_())) return false;
        SESSIONS.put(player.m_20148_(), new Session(entity.m_20148_(), entity.m_19879_()));
        return true;
    }
    public static boolean isAvailable(ServerPlayer player) { return !SESSIONS.containsKey(player.m_20148_()); }
    public static boolean hasAppliedBlindness(ServerPlayer player) { Session session = SESSIONS.get(player.m_20148_()); return session != null && session.blindnessApplied; }
    public static void setRestrictions(ServerPlayer player, boolean breaking, boolean placing) { Session session = SESSIONS.get(player.m_20148_()); if (session != null) { session.blockBreaking = breaking; session.blockPlacement = placing; } }
    public static void maintainBlindness(ServerPlayer player) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) return;
        // Blindness from another source is left alone until this session applied its own
        if (session.blindnessApplied || !player.m_21023_(MobEffects.f_19610_)) {
            session.blindnessApplied = true;
            // The duration is 60 ticks, so the effect lapses about three seconds after calls stop.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false, true));
        }
    }
    public static boolean blocksBreaking(ServerPlayer player) { Session session = SESSIONS.get(player.m_20148_()); return session != null && session.blockBreaking; }
    public static boolean blocksPlacement(ServerPlayer player) { Session session = SESSIONS.get(player.m_20148_()); return session != null && session.blockPlacement; }
    /**
     * The session stays in the map, so isAvailable stays false and no StopEncounterPacket is sent.
     */
    public static void clearChaseEffects(ServerPlayer player) {
        Session session = SESSIONS.get(player.m_20148_()); if (session == null) return;
        session.blockBreaking = false; session.blockPlacement = false;
        if (session.blindnessApplied) { player.m_21195_(MobEffects.f_19610_); session.blindnessApplied = false; }
    }

    public static void cleanupPlayer(ServerPlayer player) {
        Session session = SESSIONS.remove(player.m_20148_()); if (session == null) return; cleanupEffects(player, session);
        // The session is removed first; then each level from m_129785_ is searched by UUID for the
        // linked entity, so it can interrupt its own side of the encounter.
        for (ServerLevel level : player.f_8924_.m_129785_()) { Entity entity = level.m_8791_(session.entityUuid); if (entity instanceof LusterEntity luster) luster.interruptEncounter(); }
    }
    public static void cleanupEntity(ServerLevel level, UUID entityUuid) {
        // Every session bound to this entity is removed, even when its player cannot be found;
        // effects are undone only for players found in the server player list or, failing that, in
        // this level.
        SESSIONS.entrySet().removeIf(entry -> {
            Session session = entry.getValue(); if (!session.entityUuid.equals(entityUuid)) return false;
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player == null && level.m_46003_(entry.getKey()) instanceof ServerPlayer serverPlayer) player = serverPlayer;
            if (player != null) cleanupEffects(player, session); return true;
        });
    }
    public static void cleanupAll(MinecraftServer server) {
        // Effects are undone while iterating, and the map is cleared only afterwards, so it is not
        // modified during iteration; sessions of players not found are dropped without cleanup.
        for (Map.Entry<UUID, Session> entry : SESSIONS.entrySet()) { ServerPlayer player = server.m_6846_().m_11259_(entry.getKey()); if (player != null) cleanupEffects(player, entry.getValue()); }
        SESSIONS.clear();
    }
    private static void cleanupEffects(ServerPlayer player, Session session) {
        session.blockBreaking = false; session.blockPlacement = false;
        if (session.blindnessApplied) { player.m_21195_(MobEffects.f_19610_); session.blindnessApplied = false; }
        ModNetwork.sendTo(player, new StopEncounterPacket(session.entityId));
    }

    private static final class Session {
        private final UUID entityUuid;
        private final int entityId;
        private boolean blockBreaking;
        private boolean blockPlacement;
        private boolean blindnessApplied;
        private Session(UUID uuid, int id) { this.entityUuid = uuid; this.entityId = id; }
    }
}
