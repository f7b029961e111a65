/*
 * Runs an encounter cycle from the server tick. Each call to tick loads the shared
 * LusterCycleSavedData through data(), checks the tracked entity, and calls attempt for a random
 * available player when the data reports ready. attempt places a LusterEntity at a point from
 * LusterSpawnPositions and registers it with beginAttempt before adding it to the level, so the
 * saved data owns it before it appears. The entity's callbacks (waitingTarget, activated,
 * completed, removed) and cancelTarget move the saved state along or fail the attempt with a retry
 * delay. hasLuster and findEntity scan every loaded level, and attempt refuses to start while any
 * live LusterEntity exists anywhere.
 */
package fr.velsaza.lusterstalker.world;

import com.mojang.logging.LogUtils;

import fr.velsaza.lusterstalker.config.LusterSpawnConfig;
import fr.velsaza.lusterstalker.encounter.EncounterManager;
import fr.velsaza.lusterstalker.encounter.LusterVisibility;
import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.network.packet.DirectorDebugPacket;
import fr.velsaza.lusterstalker.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;

public final class LusterDirector {
    private LusterDirector() {
    }

    /**
     * Most entry points go through here so the data is initialized with the m_46467_ value of the
     * m_129783_ level and the configured initial delay before use, and an attempt still pending
     * per needsRecovery is turned into a retry with a random delay from LusterSpawnConfig.retry.
     */
    public static LusterCycleSavedData data(ServerLevel level) {
        LusterCycleSavedData data = LusterCycleSavedData.get(level);
        data.initialize(level.m_7654_().m_129783_().m_46467_(), LusterSpawnConfig.INITIAL_LUSTER_DELAY.get());
        if (data.needsRecovery()) {
            data.recoverInterruptedAttempt(LusterSpawnConfig.retry(level.f_46441_));
        }
        return data;
    }

    /**
     * Excludes FakePlayer instances and requires the three checks on the player's own state plus a
     * non-null result from the m_7131_ lookup at its m_146902_ coordinates, the same lookup
     * loadedRectangle applies to coordinates shifted right by 4.
     */
    public static boolean eligible(ServerPlayer player) {
        return !(player instanceof FakePlayer) && player.m_6084_() && !player.m_5833_() && !player.m_213877_()
                && player.m_284548_().m_7726_().m_7131_(player.m_146902_().f_45578_, player.m_146902_().f_45579_) != null;
    }

    /**
     * Works only on the m_129783_ level; play time advances only while at least one eligible
     * player is there, so the countdown pauses when nobody qualifies.
     */
    public static void tick(MinecraftServer server) {
        ServerLevel level = server.m_129783_();
        LusterCycleSavedData data = data(level);
        List<ServerPlayer> players = level.m_6907_().stream().filter(LusterDirector::eligible).toList();
        if (!players.isEmpty()) {
            data.tickPlayTime();
        }
        // A tracked UUID with no live entity in any level means the entity is gone without a
        // callback, so the attempt is failed and rescheduled; in WAITING_FOR_VIEW, waitingTarget
        // is called for its side effect of interrupting the entity when its target no longer
        // qualifies.
        if (data.currentEntity() != null) {
            LusterEntity entity = findEntity(server, data.currentEntity());
            if (entity == null) {
                data.failAttempt(data.currentEntity(), LusterSpawnConfig.retry(level.f_46441_));
            } else if (data.directorState() == DirectorState.WAITING_FOR_VIEW) {
                waitingTarget(entity);
            }
        }
        // The target is drawn uniformly from available players, but every eligible player is
        // passed as an observer, so players that are not available still count for visibility.
        if (LusterSpawnConfig.ENABLED.get() && !players.isEmpty() && data.ready()
                && level.m_46791_() != Difficulty.PEACEFUL
                && level.m_46469_().m_46207_(GameRules.f_46134_) && !hasLuster(server, null)) {
            List<ServerPlayer> available = players.stream().filter(EncounterManager::isAvailable).toList();
            if (!available.isEmpty()) {
                attempt(available.get(level.f_46441_.m_188503_(available.size())), players);
            }
        }
        // Sent every tenth server tick to each eligible player in every dimension, always
        // describing the data of the m_129783_ level.
        if (LusterSpawnConfig.DEBUG.get() && server.m_129921_() % 10 == 0) {
            for (ServerLevel dimension : server.m_129785_()) {
                for (ServerPlayer player : dimension.m_6907_()) {
                    if (eligible(player)) {
                        ModNetwork.sendTo(player, new DirectorDebugPacket(debugText(player, data)));
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the entity was added with the saved data already owning it; the
     * dimension, readiness and hasLuster checks are repeated because this method is public and
     * callers may skip tick's gate.
     */
    public static boolean attempt(ServerPlayer target, List<ServerPlayer> observers) {
        ServerLevel level = target.m_284548_();
        LusterCycleSavedData data = data(level);
        if (level.m_46472_() != Level.f_46428_ || !eligible(target) || !data.ready()
                || hasLuster(level.m_7654_(), null)) {
            return false;
        }
        // Marks the data before any work; each false return below calls scheduleRetry or
        // failAttempt, except the one after beginAttempt refuses.
        data.tryingToSpawn();
        LusterEntity entity = ModEntities.LUSTER.get().m_20615_(level);
        if (entity == null) {
            data.scheduleRetry(LusterSpawnConfig.INVALID_POSITION_RETRY.get());
            return false;
        }
        try {
            Vec3 position = LusterSpawnPositions.find(target, entity, data, observers);
            if (position == null) {
                data.scheduleRetry(LusterSpawnConfig.INVALID_POSITION_RETRY.get());
                return false;
            }
            // find leaves the entity at the chosen point, so this re-checks from that box; a spot
            // any observer has in its view cone with line of sight is discarded.
            boolean visible = observers.stream().anyMatch(player -> LusterVisibility.inCone(player, entity.m_20191_(),
                    LusterSpawnConfig.SPAWN_VIEW_DOT.get(), LusterSpawnConfig.MAX_UNSEEN_PLAYER_DISTANCE.get())
                    && LusterVisibility.lineOfSight(player, entity.m_20191_()));
            if (visible) {
                data.scheduleRetry(LusterSpawnConfig.INVALID_POSITION_RETRY.get());
                return false;
            }
            entity.prepareDirectedSpawn(data.getNextPhase(), target);
            // beginAttempt records entity, target, block position and dimension id; owns() is
            // expected to hold only after this succeeds, which the catch and finally blocks rely
            // on.
            if (!data.beginAttempt(entity.m_20148_(), target.m_20148_(), entity.m_20183_(),
                    level.m_46472_().m_135782_().toString())) {
                return false;
            }
            if (level.m_7967_(entity)) {
                return true;
            }
            // If the level refuses the entity, ownership is rolled back through failAttempt.
            data.failAttempt(entity.m_20148_(), LusterSpawnConfig.retry(level.f_46441_));
            return false;
        } catch (RuntimeException failure) {
            LogUtils.getLogger().warn("Luster spawn selection failed; deferring attempt", failure);
            // The exception may come before or after beginAttempt, so ownership decides between
            // failing the recorded attempt and only rescheduling.
            if (data.owns(entity.m_20148_())) {
                data.failAttempt(entity.m_20148_(), LusterSpawnConfig.retry(level.f_46441_));
            } else {
                data.scheduleRetry(LusterSpawnConfig.INVALID_POSITION_RETRY.get());
            }
            return false;
        } finally {
            // Runs on every exit; the entity is left alone only while data.owns still reports it,
            // as after a successful add, and m_146870_ is called on it otherwise.
            if (!data.owns(entity.m_20148_())) {
                entity.m_146870_();
            }
        }
    }

    /**
     * Returns the player the waiting entity should wait for, or null, interrupting the entity when
     * the recorded target no longer qualifies. An entity the data does not own is adopted only
     * when nothing else is tracked: its stored spawn target is used if set, otherwise the nearest
     * eligible, available player in its level by m_20280_.
     */
    @Nullable
    public static ServerPlayer waitingTarget(LusterEntity entity) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        LusterCycleSavedData data = data(level);
        if (!data.owns(entity.m_20148_())) {
            if (data.currentEntity() != null) {
                entity.interruptEncounter();
                return null;
            }
            ServerPlayer player = entity.getSpawnTargetUuid() == null
                    ? level.m_6907_().stream()
                            .filter(LusterDirector::eligible)
                            .filter(EncounterManager::isAvailable)
                            .min(Comparator.comparingDouble(entity::m_20280_)).orElse(null)
                    : findPlayer(level.m_7654_(), entity.getSpawnTargetUuid());
            if (player == null) {
                return null;
            }
            entity.prepareDirectedSpawn(entity.getPhase(), player);
            if (!data.beginAttempt(entity.m_20148_(), player.m_20148_(), entity.m_20183_(),
                    level.m_46472_().m_135782_().toString())) {
                return null;
            }
        }
        // The check fails when the target is missing, not eligible, in another level, farther than
        // MAX_UNSEEN_PLAYER_DISTANCE (compared squared, e.g. 64 gives 4096), or once unseenAge
        // reaches UNSEEN_DESPAWN_TIME.
        ServerPlayer target = findPlayer(level.m_7654_(), data.targetPlayer());
        if (target == null || !eligible(target) || target.m_9236_() != level
                || target.m_20280_(entity) > Math.pow(LusterSpawnConfig.MAX_UNSEEN_PLAYER_DISTANCE.get(), 2)
                || data.unseenAge() >= LusterSpawnConfig.UNSEEN_DESPAWN_TIME.get()) {
            entity.interruptEncounter();
            return null;
        }
        return target;
    }

    /**
     * The saved data decides by the entity's UUID whether activation is accepted.
     */
    public static boolean activated(LusterEntity entity) {
        return data((ServerLevel) entity.m_9236_()).activate(entity.m_20148_());
    }

    /**
     * A negative elapsedTicks returns without touching the data; otherwise the phase, the entity
     * level's m_46467_ value and a cooldown drawn for that phase are recorded.
     */
    public static void completed(LusterEntity entity) {
        if (entity.elapsedTicks() < 0) {
            return;
        }
        ServerLevel level = (ServerLevel) entity.m_9236_();
        LusterCycleSavedData data = data(level);
        data.completeEncounter(entity.m_20148_(), entity.getPhase(), level.m_46467_(),
                LusterSpawnConfig.cooldown(entity.getPhase(), level.f_46441_));
    }

    /**
     * Uses LusterCycleSavedData.get directly rather than data(), and fails the attempt only when
     * this entity is the owned one, so removing a stray LusterEntity leaves the cycle alone.
     */
    public static void removed(LusterEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        LusterCycleSavedData data = LusterCycleSavedData.get(level);
        if (data.owns(entity.m_20148_())) {
            data.failAttempt(entity.m_20148_(), LusterSpawnConfig.retry(level.f_46441_));
        }
    }

    /**
     * Acts only when the player is the recorded target; a live entity is interrupted, otherwise
     * the stale attempt is failed directly.
     */
    public static void cancelTarget(ServerPlayer player) {
        LusterCycleSavedData data = data(player.m_284548_());
        if (!player.m_20148_().equals(data.targetPlayer())) {
            return;
        }
        LusterEntity entity = findEntity(player.f_8924_, data.currentEntity());
        if (entity != null) {
            entity.interruptEncounter();
        } else {
            data.failAttempt(data.currentEntity(), LusterSpawnConfig.retry(player.m_284548_().f_46441_));
        }
    }

    /**
     * With nothing tracked, findEntity returns null and the answer is false.
     */
    public static boolean isPlannedContactDeath(ServerPlayer player) {
        LusterCycleSavedData data = LusterCycleSavedData.get(player.m_284548_());
        LusterEntity entity = findEntity(player.f_8924_, data.currentEntity());
        return entity != null && entity.isConcludingNormalContact(player);
    }

    /**
     * except skips one UUID; with null, the equals test is never true, so every live LusterEntity
     * counts.
     */
    public static boolean hasLuster(MinecraftServer server, @Nullable UUID except) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LusterEntity && entity.m_6084_() && !entity.m_213877_()
                        && !entity.m_20148_().equals(except)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public static LusterEntity findEntity(MinecraftServer server, @Nullable UUID id) {
        if (id == null) {
            return null;
        }
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_8791_(id) instanceof LusterEntity entity && !entity.m_213877_()) {
                return entity;
            }
        }
        return null;
    }

    @Nullable
    private static ServerPlayer findPlayer(MinecraftServer server, @Nullable UUID id) {
        if (id == null) {
            return null;
        }
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46003_(id) instanceof ServerPlayer player) {
                return player;
            }
        }
        return null;
    }

    /**
     * All LusterEntity instances are collected before any interruptEncounter call, so the m_8583_
     * scans finish first.
     */
    public static void shutdown(MinecraftServer server) {
        List<LusterEntity> entities = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LusterEntity luster) {
                    entities.add(luster);
                }
            }
        }
        entities.forEach(LusterEntity::interruptEncounter);
    }

    /**
     * Time Until Spawn converts at 20 ticks per second, e.g. 300 remaining shows "15.0s (300
     * gameplay ticks)"; Line Of Sight is computed only when the entity exists and shares the
     * player's level.
     */
    public static String debugText(ServerPlayer player, LusterCycleSavedData data) {
        LusterEntity entity = findEntity(player.f_8924_, data.currentEntity());
        return "LUSTER DIRECTOR DEBUG\n"
                + "State: " + data.directorState() + "\n"
                + "Current Phase: " + data.getNextPhase() + "\n"
                + "Entity Exists: " + (entity != null) + "\n"
                + "Was Seen: " + (data.directorState() == DirectorState.ENCOUNTER_ACTIVE) + "\n"
                + "Encounter Activated: " + (data.directorState() == DirectorState.ENCOUNTER_ACTIVE) + "\n"
                + String.format(Locale.ROOT, "Time Until Spawn: %.1fs (%d gameplay ticks)",
                data.remaining() / 20.0D, data.remaining()) + "\n"
                + "Retry Mode: " + (data.directorState() == DirectorState.UNSEEN_RETRY) + "\n"
                + "Spawn Attempts (candidates): " + data.spawnAttempts() + "\n"
                + "Distance From Player: " + (entity == null ? "none" : String.format(Locale.ROOT, "%.1f",
                player.m_20270_(entity))) + "\n"
                + "Player Looking At Luster: " + (entity != null && entity.isSeenBy(player)) + "\n"
                + "Line Of Sight: " + (entity != null && player.m_9236_() == entity.m_9236_()
                && LusterVisibility.lineOfSight(player, entity.m_20191_())) + "\n"
                + "Current Spawn Position: " + data.currentPosition() + "\n"
                + "Last Failed Spawn Position: " + data.lastFailedPosition() + "\n"
                + "Enabled / Overworld / MobSpawning: " + LusterSpawnConfig.ENABLED.get() + " / "
                + (player.m_9236_().m_46472_() == Level.f_46428_) + " / "
                + player.f_8924_.m_129783_().m_46469_().m_46207_(GameRules.f_46134_);
    }
}
