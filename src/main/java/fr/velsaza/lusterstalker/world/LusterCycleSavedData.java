/*
 * Holds one world-wide record of the luster spawn cycle, stored in the overworld's data storage
 * whichever level asks for it. It keeps two schedules: the next phase with a game-time spawn time,
 * and a director that counts play ticks and tracks the entity, target and position of the current
 * attempt. An attempt runs beginAttempt, then activate, then completeEncounter, or failAttempt at
 * any point; both ends free the attempt and set when the next one may start. load converts saves
 * that lack DirectorVersion and flags attempts cut off by a save, so that
 * recoverInterruptedAttempt can clear them.
 */
package fr.velsaza.lusterstalker.world;

import fr.velsaza.lusterstalker.entity.LusterPhase;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class LusterCycleSavedData extends SavedData {
    private static final String DATA_NAME = "luster_stalker_cycle";
    private static final String NEXT_PHASE_TAG = "NextPhase";
    private static final String NEXT_SPAWN_TIME_TAG = "NextNaturalSpawnGameTime";

    /**
     * The phase whose encounter must be completed next; completeEncounter and complete refuse any
     * other phase.
     */
    private LusterPhase nextPhase = LusterPhase.NORMAL;
    /**
     * canSpawnNaturally is false before this game time. It is 0 until a phase completes, so a
     * fresh world passes that check at once.
     */
    private long nextNaturalSpawnGameTime;

    private DirectorState directorState = DirectorState.INITIAL_DELAY;
    /**
     * Counts calls to tickPlayTime; every director delay is measured against this counter rather
     * than game time.
     */
    private long playTicks;
    /**
     * ready cannot become true before playTicks reaches this value.
     */
    private long nextAllowedPlayTick;
    /**
     * The play tick at which the current attempt began; unseenAge measures from it, and release
     * resets it to 0.
     */
    private long attemptStartedAt;
    private UUID currentEntity;
    private UUID targetPlayer;
    private BlockPos currentPosition;
    /**
     * Kept after the attempt is freed and only replaced by a later failure that has a known
     * position.
     */
    private BlockPos lastFailedPosition;
    private String currentDimension = "minecraft:overworld";
    private String lastFailedDimension = "minecraft:overworld";
    private int spawnAttempts;
    /**
     * False until initialize or complete runs; ready stays false while it is.
     */
    private boolean initialized;
    /**
     * Set by load for saves that have NextPhase but no DirectorVersion; initialize then derives
     * the first delay from the old game-time schedule.
     */
    private boolean legacySave;
    /**
     * Set by load when the save caught an attempt midway; cleared by recovery, by a new attempt,
     * or by release.
     */
    private boolean needsRecovery;

    public static LusterCycleSavedData get(ServerLevel level) {
        // Every level resolves to the overworld, so all dimensions share one instance. When
        // nothing is stored yet, a fresh instance with default values is created.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                LusterCycleSavedData::load,
                LusterCycleSavedData::new,
                DATA_NAME);
    }

    public static LusterCycleSavedData load(CompoundTag tag) {
        LusterCycleSavedData data = new LusterCycleSavedData();
        // A missing NextPhase tag keeps the NORMAL default.
        if (tag.m_128441_(NEXT_PHASE_TAG)) data.nextPhase = LusterPhase.byName(tag.m_128461_(NEXT_PHASE_TAG));
        data.nextNaturalSpawnGameTime = tag.m_128454_(NEXT_SPAWN_TIME_TAG);
        // Saves written before the director existed only carry the phase and game-time schedule
        data.legacySave = tag.m_128441_(NEXT_PHASE_TAG) && !tag.m_128441_("DirectorVersion");
        if (tag.m_128441_("DirectorVersion")) {
            data.initialized = tag.m_128471_("DirectorInitialized");
            // Negative stored counters are clamped to 0.
            data.playTicks = Math.max(0L, tag.m_128454_("PlayTicks"));
            data.nextAllowedPlayTick = Math.max(0L, tag.m_128454_("NextAllowedPlayTick"));
            data.attemptStartedAt = tag.m_128454_("AttemptStartedAt");
            try {
                data.directorState = DirectorState.valueOf(tag.m_128461_("DirectorState"));
            } catch (IllegalArgumentException ignored) {
                data.directorState = DirectorState.COOLDOWN;
            }
            if (tag.m_128403_("CurrentEntity")) data.currentEntity = tag.m_128342_("CurrentEntity");
            if (tag.m_128403_("TargetPlayer")) data.targetPlayer = tag.m_128342_("TargetPlayer");
            if (tag.m_128441_("CurrentPosition")) {
                data.currentPosition = BlockPos.m_122022_(tag.m_128454_("CurrentPosition"));
            }
            if (tag.m_128441_("LastFailedPosition")) {
                data.lastFailedPosition = BlockPos.m_122022_(tag.m_128454_("LastFailedPosition"));
            }
            data.currentDimension = tag.m_128461_("CurrentDimension");
            data.lastFailedDimension = tag.m_128461_("LastFailedDimension");
            data.spawnAttempts = tag.m_128451_("SpawnAttempts");
            // An attempt that was in progress when the world was saved must be cleaned up after loading
            data.needsRecovery = data.directorState.hasAttempt()
                    || data.currentEntity != null
                    || data.directorState == DirectorState.TRYING_TO_SPAWN
                    || data.directorState == DirectorState.CLEANUP;
        }
        return data;
    }

    /**
     * Runs only once, and later calls return at once. For a legacy save, the delay is the game
     * time left before the old natural spawn: nextNaturalSpawnGameTime 24000 at worldTime 18000
     * gives 6000 play ticks, and a time already passed gives 0. Other saves wait initialDelay play
     * ticks. The legacy path also moves the state from INITIAL_DELAY to COOLDOWN.
     */
    public void initialize(long worldTime, int initialDelay) {
        if (initialized) return;
        initialized = true;
        nextAllowedPlayTick = playTicks + (legacySave
                ? Math.max(0L, nextNaturalSpawnGameTime - worldTime)
                : initialDelay);
        if (legacySave) directorState = DirectorState.COOLDOWN;
        m_77762_();
    }

    /**
     * Each call advances every director delay by one tick, so it must run once per counted tick.
     */
    public void tickPlayTime() { playTicks++; m_77762_(); }
    public DirectorState directorState() { return directorState; }
    public long playTicks() { return playTicks; }
    /**
     * Never negative: once playTicks reaches nextAllowedPlayTick, this stays 0.
     */
    public long remaining() { return Math.max(0L, nextAllowedPlayTick - playTicks); }
    /**
     * After release this equals playTicks itself, because attemptStartedAt is back at 0.
     */
    public long unseenAge() { return Math.max(0L, playTicks - attemptStartedAt); }
    public long nextAllowedPlayTick() { return nextAllowedPlayTick; }
    public UUID currentEntity() { return currentEntity; }
    public UUID targetPlayer() { return targetPlayer; }
    public BlockPos currentPosition() { return currentPosition; }
    public BlockPos lastFailedPosition() { return lastFailedPosition; }
    public String lastFailedDimension() { return lastFailedDimension; }
    public int spawnAttempts() { return spawnAttempts; }
    /**
     * False for a null argument, and false for every entity while no attempt holds one.
     */
    public boolean owns(UUID entity) { return entity != null && entity.equals(currentEntity); }

    /**
     * Example: initialized, in COOLDOWN, with nextAllowedPlayTick 1200 at playTicks 1200, gives
     * true. WAITING_FOR_VIEW and ENCOUNTER_ACTIVE always give false, while TRYING_TO_SPAWN,
     * CLEANUP and UNSEEN_RETRY can give true.
     */
    public boolean ready() {
        return initialized && !directorState.hasAttempt() && remaining() == 0L;
    }

    public void tryingToSpawn() { directorState = DirectorState.TRYING_TO_SPAWN; m_77762_(); }
    /**
     * Counts candidates across all attempts; nothing here resets it.
     */
    public void candidateTried() { spawnAttempts++; m_77762_(); }

    /**
     * Only the first caller claims the slot. While an entity is recorded, nothing changes, and the
     * call returns true only if that same entity asks again, so a repeat call is harmless and a
     * second entity is refused. Claiming starts the unseen timer, moves the state to
     * WAITING_FOR_VIEW and clears any pending recovery.
     */
    public boolean beginAttempt(UUID entity, UUID player, BlockPos position, String dimension) {
        if (currentEntity != null) return owns(entity);
        currentEntity = entity;
        targetPlayer = player;
        currentPosition = position.m_7949_();
        currentDimension = dimension;
        attemptStartedAt = playTicks;
        directorState = DirectorState.WAITING_FOR_VIEW;
        needsRecovery = false;
        m_77762_();
        return true;
    }

    /**
     * Only the owning entity can move WAITING_FOR_VIEW to ENCOUNTER_ACTIVE; a second call returns
     * false because the state has already changed.
     */
    public boolean activate(UUID entity) {
        if (!owns(entity) || directorState != DirectorState.WAITING_FOR_VIEW) return false;
        directorState = DirectorState.ENCOUNTER_ACTIVE;
        m_77762_();
        return true;
    }

    /**
     * All three checks must pass, or nothing changes. complete advances the phase and sets both
     * delays, then release frees the attempt. Example: gameTime 50000 with cooldown 12000 puts the
     * next natural spawn at 62000 and the next allowed play tick at playTicks + 12000.
     */
    public boolean completeEncounter(UUID entity, LusterPhase phase, long gameTime, int cooldown) {
        if (!owns(entity) || directorState != DirectorState.ENCOUNTER_ACTIVE || nextPhase != phase) return false;
        complete(phase, gameTime, cooldown);
        release();
        directorState = DirectorState.COOLDOWN;
        m_77762_();
        return true;
    }

    /**
     * Ignored unless the entity owns the attempt. The position is recorded as the last failure
     * before release clears it. release must run before scheduleRetry, which does nothing while an
     * entity is recorded, so the state passes through CLEANUP and ends in UNSEEN_RETRY.
     */
    public void failAttempt(UUID entity, int retry) {
        if (!owns(entity)) return;
        directorState = DirectorState.CLEANUP;
        if (currentPosition != null) {
            lastFailedPosition = currentPosition;
            lastFailedDimension = currentDimension;
        }
        release();
        scheduleRetry(retry);
    }

    /**
     * Does nothing while an attempt holds an entity. A retry below 1 is raised to 1: retry 0 at
     * playTicks 500 allows the next try at 501.
     */
    public void scheduleRetry(int retry) {
        if (currentEntity != null) return;
        nextAllowedPlayTick = playTicks + Math.max(1, retry);
        directorState = DirectorState.UNSEEN_RETRY;
        m_77762_();
    }

    /**
     * Performs the same cleanup as failAttempt, but it is gated by the flag load sets rather than
     * by ownership. It runs at most once per load, and not at all once a new attempt has begun.
     */
    public void recoverInterruptedAttempt(int retry) {
        if (!needsRecovery) return;
        needsRecovery = false;
        if (currentPosition != null) {
            lastFailedPosition = currentPosition;
            lastFailedDimension = currentDimension;
        }
        release();
        scheduleRetry(retry);
    }

    public boolean needsRecovery() { return needsRecovery; }

    /**
     * Leaves lastFailedPosition, the phase schedule and the state untouched; callers set the state
     * afterwards.
     */
    private void release() {
        currentEntity = null;
        targetPlayer = null;
        currentPosition = null;
        attemptStartedAt = 0L;
        needsRecovery = false;
    }

    public LusterPhase getNextPhase() {
        return nextPhase;
    }

    /**
     * Checks game time only; the play-tick schedule is separate.
     */
    public boolean canSpawnNaturally(long currentGameTime) {
        return currentGameTime >= nextNaturalSpawnGameTime;
    }

    public long getNextNaturalSpawnGameTime() {
        return nextNaturalSpawnGameTime;
    }

    /**
     * Refuses any phase other than the expected one and treats a negative delay as 0. It also
     * marks the director initialized, so a later initialize call skips the first delay.
     */
    public boolean complete(LusterPhase completedPhase, long currentGameTime, int minimumDelayTicks) {
        if (nextPhase != completedPhase) return false;
        nextPhase = completedPhase.next();
        nextNaturalSpawnGameTime = currentGameTime + Math.max(0, minimumDelayTicks);
        initialized = true;
        nextAllowedPlayTick = playTicks + Math.max(0, minimumDelayTicks);
        directorState = DirectorState.COOLDOWN;
        m_77762_();
        return true;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_(NEXT_PHASE_TAG, nextPhase.name());
        tag.m_128356_(NEXT_SPAWN_TIME_TAG, nextNaturalSpawnGameTime);
        tag.m_128405_("DirectorVersion", 1);
        tag.m_128379_("DirectorInitialized", initialized);
        tag.m_128359_("DirectorState", directorState.name());
        tag.m_128356_("PlayTicks", playTicks);
        tag.m_128356_("NextAllowedPlayTick", nextAllowedPlayTick);
        tag.m_128356_("AttemptStartedAt", attemptStartedAt);
        if (currentEntity != null) tag.m_128362_("CurrentEntity", currentEntity); else tag.m_128473_("CurrentEntity");
        if (targetPlayer != null) tag.m_128362_("TargetPlayer", targetPlayer); else tag.m_128473_("TargetPlayer");
        if (currentPosition != null) tag.m_128356_("CurrentPosition", currentPosition.m_121878_()); else tag.m_128473_("CurrentPosition");
        if (lastFailedPosition != null) tag.m_128356_("LastFailedPosition", lastFailedPosition.m_121878_());
        tag.m_128359_("CurrentDimension", currentDimension);
        tag.m_128359_("LastFailedDimension", lastFailedDimension);
        tag.m_128405_("SpawnAttempts", spawnAttempts);
        return tag;
    }
}
