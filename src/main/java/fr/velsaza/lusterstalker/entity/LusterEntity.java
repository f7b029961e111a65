/*
 * Runs a scripted encounter in which this mob waits until one player has looked at it steadily,
 * then plays one of three timed phases against that player: a NORMAL chase, a MUTATION sickness
 * with coughs, or a RADIATION hide-and-seek search. Each server tick, m_8119_ activates the
 * encounter once the gaze is stable, then updateEncounter advances a state machine by elapsed
 * ticks from the EncounterClock against the TimingProfile snapshot. State, phase, texture frame,
 * look target and NORMAL activation time live in synced entity data. Sounds, effects and debug
 * text go only to the target player. Every exit path funnels through end and cleanupEncounter, and
 * the ended flag makes teardown happen once.
 */
package fr.velsaza.lusterstalker.entity;

import com.mojang.logging.LogUtils;

import fr.velsaza.lusterstalker.config.LusterConfig;
import fr.velsaza.lusterstalker.config.LusterSpawnConfig;
import fr.velsaza.lusterstalker.config.LusterTimings;
import fr.velsaza.lusterstalker.config.TimingProfile;
import fr.velsaza.lusterstalker.encounter.EncounterClock;
import fr.velsaza.lusterstalker.encounter.EncounterManager;
import fr.velsaza.lusterstalker.encounter.LusterVisibility;
import fr.velsaza.lusterstalker.encounter.StableGaze;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.network.packet.ClientEffectPacket;
import fr.velsaza.lusterstalker.network.packet.DebugSnapshotPacket;
import fr.velsaza.lusterstalker.network.packet.StartSoundPacket;
import fr.velsaza.lusterstalker.registry.ModSounds;
import fr.velsaza.lusterstalker.world.LusterCycleSavedData;
import fr.velsaza.lusterstalker.world.LusterDirector;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Encounter mob whose behaviour is driven entirely by this class; the overrides at the bottom
 * return fixed values or do nothing, and m_6074_ is rerouted into interruptEncounter.
 */
public final class LusterEntity extends Monster {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Key of the luster_stalker:cough damage type; cough looks up its registry holder on each use.
     */
    private static final ResourceKey<DamageType> COUGH_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.fromNamespaceAndPath("luster_stalker", "cough"));
    /**
     * State and phase are stored as enum ordinals and decoded with byId, so reordering LusterState
     * or LusterPhase changes what saved or synced numbers mean.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.m_135353_(LusterEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FRAME = SynchedEntityData.m_135353_(LusterEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(LusterEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Network id of the entity to look at; -1 means none and is written by facePlayer, cleanup and
     * the data defaults.
     */
    private static final EntityDataAccessor<Integer> DATA_LOOK_TARGET_ID = SynchedEntityData.m_135353_(LusterEntity.class, EntityDataSerializers.f_135028_);
    /**
     * World time at which a NORMAL encounter activated, or -1, so elapsedTicks can be computed on
     * the f_46443_ side without the server-only clock.
     */
    private static final EntityDataAccessor<Long> DATA_NORMAL_ACTIVATED_AT = SynchedEntityData.m_135353_(LusterEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Server-side phase timer; prepareDirectedSpawn treats a non-negative elapsed value as already
     * activated.
     */
    private final EncounterClock clock = new EncounterClock();
    private final LusterPursuit pursuit = new LusterPursuit(this);
    private final RadiationSearchController radiationSearch = new RadiationSearchController(this);
    /**
     * Replaced by TimingProfile.configured() at activation, so config changes made during an
     * encounter do not affect it.
     */
    private TimingProfile timings = TimingProfile.defaults();
    /**
     * Set only at activation and cleared by cleanupEncounter; isTarget, getTargetPlayer and every
     * packet send depend on it.
     */
    private UUID targetUuid;
    /**
     * Elapsed tick at which the current state began, used by stateElapsed for the fixed-length end
     * states.
     */
    private int stateEnteredAt;
    /**
     * The token is incremented on every start, stop and cleanup so that a late client report about
     * an older sound no longer matches; soundStartedAt of -1 means no sound is running.
     */
    private int activeSoundToken, soundStartedAt = -1, soundDuration;
    private boolean soundFinished;
    /**
     * Cough index and health values are kept only for debug output.
     */
    private int lastCough = -1;
    private float coughHpBefore, coughHpAfter;
    private boolean phaseInitialized, ended;
    /**
     * World time at which the discovery condition first held during the search, or -1 while it
     * does not.
     */
    private long visibleSince = -1;
    private int lastLoggedFrame = -1;
    private String lastLoggedNormalTexture;
    /**
     * Recorded by prepareDirectedSpawn; directorAttempt is saved so a reloaded director-placed
     * entity is discarded instead of resumed.
     */
    private UUID spawnTargetUuid;
    private boolean directorAttempt;
    /**
     * True only while the super call inside m_7327_ runs, so isConcludingNormalContact can tell
     * that call apart from any other.
     */
    private boolean normalContactInProgress;
    private final StableGaze stableGaze = new StableGaze();

    public LusterEntity(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20D)
                .m_22268_(Attributes.f_22279_, .32D)
                .m_22268_(Attributes.f_22281_, 7D)
                .m_22268_(Attributes.f_22277_, 64D)
                .m_22268_(Attributes.f_22278_, 1D);
    }

    @Override protected void m_8099_() {}

    @Override protected PathNavigation m_6037_(Level level) {
        // In the radiation phase the pending-repath flag is forced off each time navigation stops;
        // in the other phases navigation behaves as usual.
        return new GroundPathNavigation(this, level) { @Override public void m_26573_() { super.m_26573_(); if (getPhase() == LusterPhase.RADIATION) f_26506_ = false; } };
    }

    /**
     * Returns false for every input, so any placement check that uses this predicate never passes.
     */
    public static boolean checkLusterSpawnRules(EntityType<LusterEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) { return false; }

    /**
     * Defaults: waiting state, frame 1, NORMAL phase, no look target and no activation time.
     */
    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_STATE, LusterState.WAIT_FOR_VIEW.ordinal());
        f_19804_.m_135372_(DATA_FRAME, 1);
        f_19804_.m_135372_(DATA_PHASE, LusterPhase.NORMAL.ordinal());
        f_19804_.m_135372_(DATA_LOOK_TARGET_ID, -1);
        f_19804_.m_135372_(DATA_NORMAL_ACTIVATED_AT, -1L);
    }

    public LusterState getLusterState() { return LusterState.byId(f_19804_.m_135370_(DATA_STATE)); }
    public int getTextureFrame() { return f_19804_.m_135370_(DATA_FRAME); }
    public LusterPhase getPhase() { return LusterPhase.byId(f_19804_.m_135370_(DATA_PHASE)); }
    public int getLookTargetId() { return f_19804_.m_135370_(DATA_LOOK_TARGET_ID); }

    /**
     * On the f_46443_ side during NORMAL, elapsed time comes from the synced activation time:
     * activated at 1000 and now 1060 gives 60, clamped into 0..Integer.MAX_VALUE, or -1 before
     * activation. Otherwise the clock answers.
     */
    public int elapsedTicks() {
        if (m_9236_().f_46443_ && getPhase() == LusterPhase.NORMAL) {
            long start = f_19804_.m_135370_(DATA_NORMAL_ACTIVATED_AT);
            return start < 0 ? -1 : (int) Math.min(Integer.MAX_VALUE, Math.max(0, m_9236_().m_46467_() - start));
        }
        return clock.elapsed(m_9236_().m_46467_());
    }
    /**
     * Clamped to zero so a state entered at a later tick than the current reading never yields a
     * negative duration.
     */
    private int stateElapsed() { return Math.max(0, elapsedTicks() - stateEnteredAt); }
    private int audioElapsed() { return soundStartedAt < 0 ? -1 : elapsedTicks() - soundStartedAt; }
    public int getAudioStartTick() { return soundStartedAt; }
    public RadiationSearchController getRadiationSearch() { return radiationSearch; }
    public UUID getSpawnTargetUuid() { return spawnTargetUuid; }

    /**
     * Does nothing once the clock has started. It fixes the phase ahead of time so the first tick
     * does not pick one from saved cycle data, and it points the look target at the chosen player.
     */
    public void prepareDirectedSpawn(LusterPhase phase, ServerPlayer player) {
        if (clock.elapsed(m_9236_().m_46467_()) >= 0) return;
        f_19804_.m_135381_(DATA_PHASE, phase.ordinal());
        phaseInitialized = true;
        spawnTargetUuid = player.m_20148_();
        directorAttempt = true;
        f_19804_.m_135381_(DATA_LOOK_TARGET_ID, player.m_19879_());
        m_21530_();
    }

    @Override public void m_8119_() {
        super.m_8119_();
        // Only the server drives the encounter, and only while m_6084_ holds and the encounter has
        // not ended.
        if (m_9236_().f_46443_ || !m_6084_() || ended) return;
        // Any exception ends the encounter without completion, so the player is released and the
        // entity removed instead of being left half-run.
        try {
            // The phase is chosen once, from saved cycle data, unless prepareDirectedSpawn or a
            // loaded tag already fixed it.
            if (!phaseInitialized) {
                f_19804_.m_135381_(DATA_PHASE, LusterCycleSavedData.get((ServerLevel)m_9236_()).getNextPhase().ordinal());
                phaseInitialized = true;
            }
            ServerPlayer target = getTargetPlayer();
            if (getLusterState() == LusterState.WAIT_FOR_VIEW) {
                // If the saved cycle has moved to another phase while this entity waits, it is
                // obsolete and ends uncompleted.
                if (LusterCycleSavedData.get((ServerLevel)m_9236_()).getNextPhase() != getPhase()) { end(false); return; }
                // The director supplies the candidate player and may end this entity during the
                // call, hence the ended check right after.
                target = LusterDirector.waitingTarget(this);
                if (ended) return;
                boolean seen = target != null && isSeenBy(target);
                // Short-circuit order matters: EncounterManager.begin is called only after the
                // gaze has been stable for STABLE_VIEW_TICKS. Until both succeed the mob just
                // turns toward the candidate.
                if (!stableGaze.sample(target == null ? null : target.m_20148_(), seen, m_9236_().m_46467_(), LusterSpawnConfig.STABLE_VIEW_TICKS.get())
                        || !EncounterManager.begin(target, this)) { facePlayer(target); return; }
                // The director can still refuse activation, which ends the entity uncompleted.
                if (!LusterDirector.activated(this)) { end(false); return; }
                targetUuid = target.m_20148_();
                f_19804_.m_135381_(DATA_LOOK_TARGET_ID, target.m_19879_());
                timings = TimingProfile.configured();
                clock.activate(m_9236_().m_46467_());
                // Only NORMAL publishes its activation time, because elapsedTicks reads it only in
                // that phase.
                if (getPhase() == LusterPhase.NORMAL) f_19804_.m_135381_(DATA_NORMAL_ACTIVATED_AT, m_9236_().m_46467_());
                m_21530_();
                // Each phase has its own first state; the switch covers all three phases.
                changeState(switch (getPhase()) {
                    case NORMAL -> LusterState.NORMAL_SEQUENCE;
                    case MUTATION -> LusterState.MUTATION_PRE_SICK;
                    case RADIATION -> LusterState.RADIATION_INTRO;
                });
                debugEvent("ACTIVATED", 0);
            }
            // getTargetPlayer also yields null when the player is in another level, so changing
            // dimension ends the encounter.
            if (target == null || !target.m_6084_() || target.m_5833_()) { end(false); return; }
            updateEncounter(target);
            if (!ended) { facePlayer(target); if (LusterConfig.DEBUG.get()) sendDebug(target); }
        } catch (Exception failure) { LOGGER.error("Luster encounter failed; releasing player and entity {}", m_20148_(), failure); end(false); }
    }

    /**
     * Dispatches on the current state group; some branches call changeState mid-branch, so later
     * checks in the same tick see the new state.
     */
    private void updateEncounter(ServerPlayer target) {
        int elapsed = elapsedTicks();
        switch (getLusterState()) {
            case NORMAL_SEQUENCE, NORMAL_PRE_CHASE, NORMAL_CHASE -> {
                // Capped at frame 4 whatever the frame schedule returns.
                setFrame(Math.min(4, LusterConfig.frameAt(timings.normalFrames(), elapsed)));
                // due is asked every tick; the clock decides from the cue name, its scheduled tick
                // and world time whether it reports true.
                if (due("normal.sound", timings.normalSound())) startSound(ModSounds.LUSTER_CHASE_1, LusterTimings.CHASE_AUDIO_DURATION);
                // The chase check wins over the pre-chase check; pre-chase starts at the fourth
                // frame cue (index 3) only if still in the opening sequence, so a chase cue at or
                // before that cue skips pre-chase.
                if (elapsed >= timings.chase() && getLusterState() != LusterState.NORMAL_CHASE) changeState(LusterState.NORMAL_CHASE);
                else if (elapsed >= timings.normalFrames().get(3) && getLusterState() == LusterState.NORMAL_SEQUENCE) changeState(LusterState.NORMAL_PRE_CHASE);
                logNormalTexture();
                if (getLusterState() == LusterState.NORMAL_CHASE) {
                    // Blindness is maintained on every tick past the cue; the due call here only
                    // produces the debug event.
                    if (elapsed >= timings.blindness()) { if (due("normal.blindness", timings.blindness())) debugEvent("BLINDNESS", timings.blindness()); EncounterManager.maintainBlindness(target); }
                    // The chase ends, counted as completed, when the server-timed sound duration
                    // has run out, whether or not the client reported it.
                    if (soundHasEnded()) { changeState(LusterState.NORMAL_END); end(true); return; }
                    pursuit.tick(target);
                    // Contact is an intersection of this box grown by 0.18, 0.1 and 0.18 with the
                    // player's box, plus line of sight and a successful m_7327_; all three end the
                    // encounter as completed.
                    if (m_20191_().m_82377_(.18,.1,.18).m_82381_(target.m_20191_()) && m_142582_(target) && m_7327_(target)) { changeState(LusterState.NORMAL_END); end(true); }
                }
            }
            case MUTATION_PRE_SICK, MUTATION_SICK -> {
                setFrame(LusterConfig.mutationFrameAt(timings.mutationFrames(), timings.mutationTextures(), elapsed));
                // The sick cue both switches to the sick state and starts the sick sound.
                if (due("sick.sound", timings.sickStart())) { changeState(LusterState.MUTATION_SICK); startSound(ModSounds.LUSTER_SICK, LusterTimings.SICK_AUDIO_DURATION); }
                if (getLusterState() == LusterState.MUTATION_SICK) {
                    // Cough offsets are relative to sickStart: with sickStart 100 and an offset of
                    // 40, cough i is due at phase tick 140. Each cough has its own cue name, and
                    // the loop stops if the target died or the encounter ended.
                    for (int i = 0; i < timings.coughs().size(); i++) {
                        int phaseCue = timings.sickStart() + timings.coughs().get(i);
                        if (due("sick.cough." + i, phaseCue)) { cough(target, i); if (!target.m_6084_() || ended) return; }
                    }
                    // Death needs both conditions: the last mutation frame cue has passed and the
                    // sick sound has run out.
                    if (elapsed >= timings.mutationFrames().get(timings.mutationFrames().size() - 1) && soundHasEnded()) changeState(LusterState.MUTATION_DEATH);
                }
            }
            case MUTATION_DEATH -> { if (stateElapsed() >= timings.textDuration()) { changeState(LusterState.MUTATION_END); end(true); } }
            case RADIATION_INTRO, RADIATION_COUNTING, RADIATION_TRANSITION, RADIATION_SEARCHING -> {
                // Frame capped at 13; frames 13 and 14 are set directly when searching and found
                // begin.
                setFrame(Math.min(13, LusterConfig.frameAt(timings.radiationFrames(), elapsed)));
                if (due("hide.sound", timings.radiationSound())) startSound(ModSounds.LUSTER_HIDE_AND_SEEK, LusterTimings.HIDE_AND_SEEK_AUDIO_DURATION);
                // searchStart outranks the frame thresholds: frame 12 or more means transition, 3
                // or more means counting, and frames 1 and 2 stay in the intro.
                if (elapsed >= timings.searchStart()) {
                    if (getLusterState() != LusterState.RADIATION_SEARCHING) changeState(LusterState.RADIATION_SEARCHING);
                } else if (getTextureFrame() >= 12) {
                    if (getLusterState() != LusterState.RADIATION_TRANSITION) changeState(LusterState.RADIATION_TRANSITION);
                } else if (getTextureFrame() >= 3 && getLusterState() != LusterState.RADIATION_COUNTING) {
                    changeState(LusterState.RADIATION_COUNTING);
                }
                if (getLusterState() == LusterState.RADIATION_SEARCHING) {
                    // Outlasting the sound while not found means the player survived.
                    if (soundHasEnded()) { changeState(LusterState.RADIATION_SURVIVED); return; }
                    radiationSearch.tick(target);
                    // Distance is compared squared, so FOUND_DISTANCE 4 means within 16. The
                    // condition must hold from a first sighting at world time T until T+2 or
                    // later; any miss resets visibleSince.
                    boolean discovered = m_20280_(target) <= Math.pow(LusterConfig.FOUND_DISTANCE.get(), 2) && m_142582_(target);
                    if (!discovered) visibleSince = -1;
                    else if (visibleSince < 0) visibleSince = m_9236_().m_46467_();
                    else if (m_9236_().m_46467_() - visibleSince >= 2) changeState(LusterState.RADIATION_FOUND);
                }
            }
            case RADIATION_FOUND -> { if (stateElapsed() >= timings.foundWait()) changeState(LusterState.RADIATION_FINALE); }
            // After ending as completed, m_6074_ is called on the target player.
            case RADIATION_FINALE -> { if (stateElapsed() >= timings.finaleDuration()) { changeState(LusterState.RADIATION_END); end(true); target.m_6074_(); } }
            case RADIATION_SURVIVED -> { if (stateElapsed() >= timings.textDuration()) { changeState(LusterState.RADIATION_END); end(true); } }
            default -> {}
        }
    }

    private boolean due(String name, int timestamp) { boolean result = clock.due(name, timestamp, m_9236_().m_46467_()); if (result) debugEvent(name, timestamp); return result; }
    /**
     * No-op when ended or already in that state. The new state is written before enterState runs,
     * so setFrame's texture logging inside enterState sees the new state, and stateEnteredAt is
     * set before any entry effects.
     */
    private void changeState(LusterState next) {
        if (ended || getLusterState() == next) return;
        exitState(getLusterState());
        f_19804_.m_135381_(DATA_STATE, next.ordinal());
        stateEnteredAt = elapsedTicks();
        enterState(next);
        debugEvent("STATE " + next, stateEnteredAt);
    }

    /**
     * Entry side effects per state; NORMAL_CHASE, RADIATION_INTRO and RADIATION_SURVIVED pass
     * different flag pairs to setRestrictions.
     */
    private void enterState(LusterState state) {
        ServerPlayer target = getTargetPlayer();
        switch (state) {
            case NORMAL_CHASE -> { if (target != null) EncounterManager.setRestrictions(target, true, true); }
            case MUTATION_PRE_SICK -> setFrame(0);
            case MUTATION_DEATH -> { stopAudio(); effect(ClientEffectPacket.Effect.DID_HE_DIED, 0, timings.textDuration()); }
            case RADIATION_INTRO -> { setFrame(1); if (target != null) EncounterManager.setRestrictions(target, false, true); }
            case RADIATION_TRANSITION -> effect(ClientEffectPacket.Effect.CLEAR_HUD, 0, 0);
            case RADIATION_SEARCHING -> { setFrame(13); effect(ClientEffectPacket.Effect.CLEAR_HUD, 0, 0); visibleSince = -1; }
            case RADIATION_FOUND -> { setFrame(14); effect(ClientEffectPacket.Effect.CLEAR_HUD, 0, 0); startSound(ModSounds.LUSTER_HIDE_AND_SEEK_FOUND, LusterTimings.FOUND_AUDIO_DURATION); }
            case RADIATION_FINALE -> { setFrame(13); effect(ClientEffectPacket.Effect.FOUND_SEQUENCE, 0, timings.finaleDuration() + 2); }
            case RADIATION_SURVIVED -> { stopAudio(); if (target != null) EncounterManager.setRestrictions(target, false, false); effect(ClientEffectPacket.Effect.SURVIVED, 0, timings.textDuration()); }
            default -> {}
        }
    }
    /**
     * Leaving any state whose pursues() is true stops pursuit, and leaving the chase clears its
     * effects on the player.
     */
    private void exitState(LusterState previous) {
        if (previous.pursues()) pursuit.stop();
        if (previous == LusterState.RADIATION_SEARCHING) radiationSearch.stop();
        if (previous == LusterState.NORMAL_CHASE && getTargetPlayer() != null) EncounterManager.clearChaseEffects(getTargetPlayer());
    }
    private void setFrame(int frame) {
        f_19804_.m_135381_(DATA_FRAME, frame);
        // Outside NORMAL, each frame change is logged once; NORMAL texture logging is handled by
        // logNormalTexture.
        if (getPhase() != LusterPhase.NORMAL && lastLoggedFrame != frame) {
            lastLoggedFrame = frame;
            debugEvent("TEXTURE " + LusterVisuals.texturePath(getPhase(), getLusterState(), frame), elapsedTicks());
        }
    }
    /**
     * Logs only when a debug flag is on and the texture path differs from the last one logged.
     */
    private void logNormalTexture() {
        if (!LusterConfig.DEBUG.get() && !LusterConfig.NORMAL_VISUAL_DEBUG.get()) return;
        String path = LusterVisuals.texturePath(getPhase(), getLusterState(), getTextureFrame());
        if (path.equals(lastLoggedNormalTexture)) return;
        lastLoggedNormalTexture = path;
        LOGGER.info("NORMAL {} -> luster_stalker:textures/entity/luster/{} state={} elapsed={} ticks",
                getLusterState() == LusterState.NORMAL_CHASE ? "CHASE" : getTextureFrame(), path, getLusterState(), elapsedTicks());
    }

    private void cough(ServerPlayer target, int index) {
        lastCough = index;
        coughHpBefore = target.m_21223_();
        Holder.Reference<DamageType> holder = m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(COUGH_DAMAGE);
        // Absorption is set to zero for the hit so the 1 point of damage comes off health, and is
        // put back in finally if the target still passes m_6084_.
        float absorption = target.m_6103_();
        target.m_7911_(0);
        try { target.m_6469_(new DamageSource(holder, this), 1); }
        finally { if (target.m_6084_()) target.m_7911_(absorption); }
        coughHpAfter = target.m_21223_();
        if (!ended && target.m_6084_()) effect(ClientEffectPacket.Effect.SHAKE, 0, 4);
        // Monsters other than Luster entities within the radius are passed to m_6074_. The box
        // grown by the radius is narrowed to a sphere by squared distance: radius 8 keeps mobs at
        // most 64 squared blocks away.
        double radius = LusterConfig.HOSTILE_KILL_RADIUS.get();
        m_9236_().m_6443_(Monster.class, m_20191_().m_82400_(radius),
                mob -> !(mob instanceof LusterEntity) && mob.m_20280_(this) <= radius * radius).forEach(Entity::m_6074_);
        debugEvent("COUGH " + (index + 1) + " HP " + coughHpBefore + " -> " + coughHpAfter, elapsedTicks());
    }

    @Override public boolean m_7327_(Entity target) {
        // Melee proceeds only on the server, in a state whose allowsMelee is true, once the chase
        // cue has passed, and only against the tracked target player.
        if (ended || m_9236_().f_46443_ || !getLusterState().allowsMelee() || elapsedTicks() < timings.chase() || !(target instanceof ServerPlayer player) || !isTarget(player)) return false;
        normalContactInProgress = true;
        // finally resets the flag even if the super call throws.
        try { return super.m_7327_(target); } finally { normalContactInProgress = false; }
    }
    public boolean isConcludingNormalContact(ServerPlayer player) { return normalContactInProgress && getLusterState() == LusterState.NORMAL_CHASE && isTarget(player); }
    public boolean isSeenBy(ServerPlayer player) {
        // A player in another level, failing m_6084_ or passing m_5833_ never counts as seeing the
        // mob; otherwise both the gaze cone and line of sight are required.
        if (!player.m_6084_() || player.m_5833_() || player.m_9236_() != m_9236_()) return false;
        return LusterVisibility.inCone(player, m_20191_(), LusterConfig.GAZE_DOT.get(), LusterConfig.GAZE_DISTANCE.get())
                && LusterVisibility.lineOfSight(player, m_20191_());
    }
    private void facePlayer(@Nullable ServerPlayer player) {
        // The synced look target is updated even when the player is null, which clears it.
        f_19804_.m_135381_(DATA_LOOK_TARGET_ID, player == null ? -1 : player.m_19879_());
        if (player == null) return;
        Vec3 delta = player.m_146892_().m_82546_(m_146892_());
        // The factor 57.2957763671875 converts radians to degrees, and 90 is subtracted from the
        // yaw.
        float yaw = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 57.2957763671875D) - 90;
        float pitch = (float) (-Mth.m_14136_(delta.f_82480_, delta.m_165924_()) * 57.2957763671875D);
        if (getLusterState() == LusterState.RADIATION_SEARCHING) {
            // While searching, only the head turns toward the player; the movement yaw is left to the search.
            m_5616_(Mth.m_14189_(.28F, m_6080_(), yaw)); f_20883_ = m_6080_(); m_146926_(Mth.m_14189_(.22F, m_146909_(), pitch)); return;
        }
        m_146922_(Mth.m_14189_(.28F, m_146908_(), yaw)); m_5616_(m_146908_()); f_20883_ = m_146908_(); m_146926_(Mth.m_14189_(.22F, m_146909_(), pitch));
    }
    /**
     * A sound needs a live target. Its start is recorded in elapsed ticks, and the new token
     * travels in the packet so the client can report completion against it.
     */
    private void startSound(RegistryObject<SoundEvent> sound, int duration) {
        ServerPlayer target = getTargetPlayer(); if (target == null || ended) return;
        soundStartedAt = elapsedTicks(); soundDuration = duration; soundFinished = false; activeSoundToken++;
        ModNetwork.sendTo(target, new StartSoundPacket(m_19879_(), sound.getId(), activeSoundToken));
        debugEvent("AUDIO " + sound.getId() + " token=" + activeSoundToken, soundStartedAt);
    }
    /**
     * Bumping the token invalidates any pending client report, and soundStartedAt of -1 makes
     * soundHasEnded false until a new sound starts.
     */
    private void stopAudio() { effect(ClientEffectPacket.Effect.STOP_AUDIO, 0, 0); soundStartedAt = -1; soundFinished = false; activeSoundToken++; }
    /**
     * Decided by server time alone: elapsed audio ticks against the stored duration. soundFinished
     * is not read here.
     */
    private boolean soundHasEnded() { if (soundStartedAt < 0) return false; return audioElapsed() >= soundDuration; }
    /**
     * A report is accepted only for the current token and within 2 ticks of the duration: started
     * at 50 with duration 200, a report at elapsed 248 gives audio 198, which is at least 198 and
     * is accepted.
     */
    public void onTargetSoundFinished(int token) { if (!ended && soundStartedAt >= 0 && token == activeSoundToken && audioElapsed() >= soundDuration - 2) soundFinished = true; }
    /**
     * Silently dropped once ended or when the target cannot be resolved in this level.
     */
    private void effect(ClientEffectPacket.Effect effect, int value, int duration) {
        ServerPlayer target = getTargetPlayer();
        if (!ended && target != null) ModNetwork.sendTo(target, new ClientEffectPacket(m_19879_(), effect, value, duration));
    }
    public boolean isTarget(ServerPlayer player) { return targetUuid != null && targetUuid.equals(player.m_20148_()); }
    @Nullable private ServerPlayer getTargetPlayer() {
        if (targetUuid == null || !(m_9236_() instanceof ServerLevel server)) return null;
        Player player = server.m_46003_(targetUuid);
        return player instanceof ServerPlayer target && target.m_9236_() == m_9236_() ? target : null;
    }

    private void debugEvent(String event, int scheduled) { if (LusterConfig.DEBUG.get()) LOGGER.info("LUSTER DEBUG {} {} scheduled={} actual={} {}", m_19879_(), getPhase(), scheduled, elapsedTicks(), event); }
    /**
     * Builds a text snapshot for the target. The next texture cue is the first frame cue later
     * than elapsed, and the next cough is compared with audio time because cough offsets count
     * from the sick sound.
     */
    private void sendDebug(ServerPlayer target) {
        int elapsed = elapsedTicks();
        List<Integer> frames = switch (getPhase()) { case NORMAL -> timings.normalFrames(); case MUTATION -> timings.mutationFrames(); case RADIATION -> timings.radiationFrames(); };
        String next = frames.stream().filter(cue -> cue > elapsed).findFirst().map(cue -> seconds(cue)).orElse("none");
        String cough = timings.coughs().stream().filter(cue -> cue > audioElapsed()).findFirst()
                .map(cue -> seconds(cue) + " audio / " + seconds(timings.sickStart() + cue) + " phase").orElse("none");
        String text = "LUSTER DEBUG\n" + "Phase: " + getPhase() + "\n" + "State: " + getLusterState() + "\n" +
                "Phase elapsed: " + seconds(elapsed) + "\n" + "Audio elapsed: " + seconds(audioElapsed()) + "\n" +
                "Client audio finished: " + soundFinished + "\n" +
                "Texture: " + LusterVisuals.texturePath(getPhase(), getLusterState(), getTextureFrame()) + "\n" +
                "Next texture timestamp: " + next + "\n" + "Current target: " + target.m_36316_().getName() + "\n" +
                "Has path: " + !m_21573_().m_26571_() + "\n" + "Distance: " + String.format(Locale.ROOT, "%.2f", m_20270_(target)) + "\n" +
                "Line of sight: " + m_142582_(target) + "\n" +
                "Stuck ticks: " + pursuit.stuckTicks() + "\n" + "Block breaking active: " + pursuit.breaking() + "\n" +
                "Current blocking block: " + pursuit.blockingBlock() + "\n" +
                "Hide audio remaining: " + seconds(Math.max(0, LusterTimings.HIDE_AND_SEEK_AUDIO_DURATION - elapsed)) + "\n" +
                "Found: " + (getLusterState() == LusterState.RADIATION_FOUND || getLusterState() == LusterState.RADIATION_FINALE) + "\n" +
                "Next cough timestamp: " + cough + "\n" + "Last cough: " + (lastCough + 1) + "\n" +
                "Cough HP: " + coughHpBefore + " -> " + coughHpAfter + "\n" +
                "Chase started: " + (getLusterState() == LusterState.NORMAL_CHASE) + "\n" +
                "Blindness applied: " + EncounterManager.hasAppliedBlindness(target);
        // For RADIATION the general text is discarded and rebuilt; the hide-audio remainder is
        // measured from the radiationSound cue instead of phase start.
        if (getPhase() == LusterPhase.RADIATION) {
            Vec3 point = radiationSearch.currentPoint();
            text = "LUSTER DEBUG - RADIATION\n" + "State: " + getLusterState() + "\n" +
                    "Phase elapsed: " + seconds(elapsed) + "\n" + "Audio elapsed: " + seconds(audioElapsed()) + "\n" +
                    "Hide audio remaining: " + (elapsed < timings.radiationSound() ? "not started"
                    : seconds(Math.max(0, LusterTimings.HIDE_AND_SEEK_AUDIO_DURATION - (elapsed - timings.radiationSound())))) + "\n" +
                    "Texture: " + LusterVisuals.texturePath(getPhase(), getLusterState(), getTextureFrame()) + "\n" +
                    "Next texture timestamp: " + next + "\n" + "Current target: " + target.m_36316_().getName() + "\n" +
                    "Search Speed: " + String.format(Locale.ROOT, "%.2f", radiationSearch.speed()) + "\n" +
                    "Distance To Player: " + String.format(Locale.ROOT, "%.2f", m_20270_(target)) + "\n" +
                    "Distance To Current Search Point: " + (point == null ? "none" : String.format(Locale.ROOT, "%.2f", m_20182_().m_82554_(point))) + "\n" +
                    "Search Point: " + (point == null ? "none" : point) + "\n" +
                    "Local Approach: " + radiationSearch.localApproach() + "\n" +
                    "Has Path: " + !m_21573_().m_26571_() + "\n" +
                    "Stuck Ticks: " + radiationSearch.stuckTicks() + "\n" + "Path Recalculations: " + radiationSearch.pathRecalculations() + "\n" +
                    "Block Breaking: " + radiationSearch.breaking() + "\n" +
                    "Blocking Block: " + radiationSearch.blockingBlock() + "\n" +
                    "Line Of Sight: " + m_142582_(target) + "\n" +
                    "Found Conditions: " + (getLusterState() == LusterState.RADIATION_FOUND || getLusterState() == LusterState.RADIATION_FINALE ||
                    getLusterState() == LusterState.RADIATION_SEARCHING && m_20280_(target) <= Math.pow(LusterConfig.FOUND_DISTANCE.get(), 2)
                    && m_142582_(target) && visibleSince >= 0 && m_9236_().m_46467_() - visibleSince >= 2);
        }
        ModNetwork.sendTo(target, new DebugSnapshotPacket(m_19879_(), text));
    }
    /**
     * 20 ticks per second: 30 becomes "1.500s (30 ticks)". Negative ticks, such as the -1 from
     * audioElapsed, read "not started".
     */
    private static String seconds(int tick) {
        return tick < 0 ? "not started" : String.format(Locale.ROOT, "%.3fs (%d ticks)", tick / 20D, tick);
    }

    /**
     * Only completed encounters notify the director; either way the encounter is cleaned up and
     * the entity passed to m_146870_.
     */
    private void end(boolean completed) {
        if (ended) return;
        if (completed && m_9236_() instanceof ServerLevel) LusterDirector.completed(this);
        cleanupEncounter();
        m_146870_();
    }
    public void interruptEncounter() { end(false); }
    /**
     * ended is set first, so any call that re-enters through the director or manager returns at
     * once. The rest resets target, clock, audio and synced data to their idle values.
     */
    public void cleanupEncounter() {
        if (ended) return;
        ended = true;
        pursuit.stop();
        radiationSearch.stop();
        if (m_9236_() instanceof ServerLevel server) EncounterManager.cleanupEntity(server, m_20148_());
        LusterDirector.removed(this);
        targetUuid = null;
        spawnTargetUuid = null;
        stableGaze.clear();
        clock.clear();
        soundStartedAt = -1;
        soundFinished = false;
        activeSoundToken++;
        f_19804_.m_135381_(DATA_NORMAL_ACTIVATED_AT, -1L);
        lastLoggedNormalTexture = null;
        visibleSince = -1;
        lastCough = -1;
        stateEnteredAt = 0;
        f_19804_.m_135381_(DATA_LOOK_TARGET_ID, -1);
    }

    /**
     * Stores the phase by name, whether the state had left WAIT_FOR_VIEW, and the director flag.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128359_("LusterPhase", getPhase().name()); tag.m_128379_("LusterEncounterWasActive", getLusterState() != LusterState.WAIT_FOR_VIEW); tag.m_128379_("LusterDirectorAttempt", directorAttempt); }
    /**
     * Restores the phase, resets state, frame (0 for MUTATION, 1 otherwise) and clock, and
     * discards through m_146870_ any entity that was mid-encounter or director-placed instead of
     * resuming it.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128441_("LusterPhase")) { f_19804_.m_135381_(DATA_PHASE, LusterPhase.byName(tag.m_128461_("LusterPhase")).ordinal()); phaseInitialized = true; } f_19804_.m_135381_(DATA_STATE, LusterState.WAIT_FOR_VIEW.ordinal()); f_19804_.m_135381_(DATA_FRAME, getPhase() == LusterPhase.MUTATION ? 0 : 1); clock.clear(); if (tag.m_128471_("LusterEncounterWasActive") || tag.m_128471_("LusterDirectorAttempt")) m_146870_(); }

    /**
     * These overrides return constants or do nothing, so m_6469_ always reports false and m_6673_
     * always true.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6673_(DamageSource source) { return true; }
    @Override public void m_147240_(double strength, double x, double z) {}
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity entity) {}
    @Override public void m_5997_(double x, double y, double z) {}
    /**
     * Routed into interruptEncounter, so this path ends the encounter uncompleted.
     */
    @Override public void m_6074_() { interruptEncounter(); }
    /**
     * Encounter cleanup runs before the super call on every removal path.
     */
    @Override public void m_142687_(Entity.RemovalReason reason) { cleanupEncounter(); super.m_142687_(reason); }
}
