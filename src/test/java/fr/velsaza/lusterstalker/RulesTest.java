/*
 * Tests the mod's rules directly on plain objects, without starting a server. Each test calls the
 * code with chosen inputs, including out-of-range, repeated and boundary ones, and compares the
 * results, mostly as a single list. EncounterClock, StableGaze and LusterCycleSavedData are driven
 * through an ordered sequence of calls, so each assertion depends on the calls before it. Packets
 * go through a shared round-trip helper.
 */
package fr.velsaza.lusterstalker;

import static fr.velsaza.lusterstalker.client.render.RadiationSpriteCalibration.compensation;
import static fr.velsaza.lusterstalker.config.LusterConfig.*;
import static fr.velsaza.lusterstalker.entity.LusterPhase.*;
import static fr.velsaza.lusterstalker.entity.LusterState.*;
import static fr.velsaza.lusterstalker.entity.LusterVisuals.texturePath;
import static fr.velsaza.lusterstalker.world.DirectorState.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.velsaza.lusterstalker.client.render.*;
import fr.velsaza.lusterstalker.config.*;
import fr.velsaza.lusterstalker.encounter.*;
import fr.velsaza.lusterstalker.entity.*;
import fr.velsaza.lusterstalker.network.packet.*;
import fr.velsaza.lusterstalker.world.LusterCycleSavedData;
import io.netty.handler.codec.EncoderException;
import java.util.*;
import java.util.function.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

class RulesTest {
    @Test
    void frameTablesClockAndGaze() {
        // Normal frames are numbered from 1: ticks before the first start (-5, 0) give 1, 40 and
        // 119 give 2, 130 gives 3, and from 140 on the last frame, 4, holds.
        assertEquals(List.of(1, 1, 2, 2, 3, 4, 4), List.of(-5, 0, 40, 119, 130, 140, 9999).stream().map(t -> frameAt(LusterTimings.NORMAL_FRAME_STARTS, t)).toList());
        // An empty start list still gives frame 1; in the radiation table tick 760 is the first
        // tick of frame 13.
        assertEquals(List.of(1, 12, 13), List.of(frameAt(List.of(), 50), frameAt(LusterTimings.RADIATION_FRAME_STARTS, 759), frameAt(LusterTimings.RADIATION_FRAME_STARTS, 760)));
        List<Integer> starts = LusterTimings.MUTATION_FRAME_STARTS, textures = LusterTimings.MUTATION_TEXTURE_FRAMES;
        // mappedFrameAt returns the texture number of the frame at the tick: ticks 0, 80, 289, 290
        // and 5000 give textures 0, 1, 3, 5 and 9.
        assertEquals(List.of(0, 1, 3, 5, 9), List.of(0, 80, 289, 290, 5000).stream().map(t -> mappedFrameAt(starts, textures, t)).toList());
        // With a two-entry texture list, tick 200 gives 0; mutationFrameAt with texture 4 at tick
        // 0 gives 5, one above the listed number.
        assertEquals(List.of(0, 5, 6), List.of(mappedFrameAt(starts, List.of(1, 2), 200), mutationFrameAt(List.of(0), List.of(4), 0), mutationFrameAt(starts, textures, 320)));
        EncounterClock clock = new EncounterClock();
        // An inactive clock reports -1, and nothing is due.
        assertEquals(-1, clock.elapsed(10));
        assertFalse(clock.due("a", 0, 10));
        clock.activate(100);
        // The second activate doesn't move the start: elapsed(150) is 50, counted from tick 100.
        clock.activate(200);
        // Ticks before the start give 0, and a span too big for an int is capped at
        // Integer.MAX_VALUE.
        assertEquals(List.of(0, 50, Integer.MAX_VALUE), List.of(clock.elapsed(50), clock.elapsed(150), clock.elapsed(Long.MAX_VALUE)));
        // Key a with delay 10 is due only at tick 110: 99 is before activation, 109 is one short,
        // and 111 is false once it has fired at 110.
        assertEquals(List.of(false, false, true, false), List.of(clock.due("a", 0, 99), clock.due("a", 10, 109), clock.due("a", 10, 110), clock.due("a", 10, 111)));
        clock.clear();
        assertEquals(-1, clock.elapsed(150));
        clock.activate(300);
        // After clear and a new activation at 300, key a is due again 10 ticks later.
        assertTrue(clock.due("a", 10, 310));
        StableGaze gaze = new StableGaze();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // With 3 looks required, ticks 10 and 11 are false, 12 completes the run and 13 stays
        // true, but the gap at tick 14 makes 15 false.
        assertEquals(List.of(false, false, true, true, false), List.of(gaze.sample(a, true, 10, 3), gaze.sample(a, true, 11, 3),
                gaze.sample(a, true, 12, 3), gaze.sample(a, true, 13, 3), gaze.sample(a, true, 15, 3)));
        // A new id, looking away and a null id each give false; at tick 19 a look at a with only 1
        // required is true at once.
        assertEquals(List.of(false, false, false, true), List.of(gaze.sample(b, true, 16, 2), gaze.sample(a, false, 17, 2),
                gaze.sample(null, true, 18, 2), gaze.sample(a, true, 19, 1)));
    }

    @Test
    void phasesStatesTexturesAndSprites() {
        // next cycles NORMAL to MUTATION to RADIATION and back to NORMAL.
        assertEquals(List.of(MUTATION, RADIATION, NORMAL), Arrays.stream(LusterPhase.values()).map(LusterPhase::next).toList());
        // Ids -1 and 3 fall back to NORMAL, and byName matches case: "mutation" also gives NORMAL.
        assertEquals(List.of(RADIATION, NORMAL, NORMAL, MUTATION, NORMAL),
                List.of(LusterPhase.byId(2), LusterPhase.byId(-1), LusterPhase.byId(3), byName("MUTATION"), byName("mutation")));
        assertEquals(List.of(NORMAL_CHASE, RADIATION_END, WAIT_FOR_VIEW, WAIT_FOR_VIEW),
                List.of(LusterState.byId(3), LusterState.byId(16), LusterState.byId(17), LusterState.byId(-1)));
        // The folder and stare number come from phase, state and step: WAIT_FOR_VIEW in the
        // MUTATION phase uses the normal folder, and the chase texture has no number.
        assertEquals(List.of("normal/luster_normal_chase.png", "normal/luster_normal_stare_1.png", "mutation/luster_mutation_stare_5.png", "radiation/luster_radiation_stare_14.png"),
                List.of(texturePath(NORMAL, NORMAL_CHASE, 2), texturePath(MUTATION, WAIT_FOR_VIEW, 3), texturePath(MUTATION, MUTATION_SICK, 4), texturePath(RADIATION, RADIATION_FOUND, 3)));
        // Every phase, state and step from -1 to 15 must name a file on the test classpath, so no
        // combination in that range points at a missing texture.
        for (LusterPhase phase : LusterPhase.values()) for (LusterState state : LusterState.values()) for (int step = -1; step <= 15; step++) {
            String path = "assets/luster_stalker/textures/entity/luster/" + texturePath(phase, state, step);
            assertNotNull(getClass().getClassLoader().getResource(path), path);
        }
        SpriteGeometry sprite = SpriteGeometry.of(432, 300, 100, 300, 280, 0.01F);
        // The edges come out as -2 to 2.32 across and -0.2 to 2.8 up: the width 4.32 is 432 × 0.01
        // and the height 3.0 is 300 × 0.01.
        assertArrayEquals(new float[] {-2F, 2.32F, -0.2F, 2.8F}, new float[] {sprite.left(), sprite.right(), sprite.bottom(), sprite.top()}, 1e-5F);
        // The sampled frames show the steps: factor 1 at frames 1 and 6, 1/0.77 at 7 and 13, 1/1.3
        // at 14. The comparison is exact, so the floats must match bit for bit.
        assertEquals(List.of(1F, 1F, 1F / 0.77F, 1F / 0.77F, 1F / 1.3F), List.of(compensation(1), compensation(6), compensation(7), compensation(13), compensation(14)));
        assertEquals(0.02F / 0.77F, RadiationSpriteCalibration.uniformScale(9, 0.02F), 1e-7F);
    }

    @Test
    void cycleDataAttemptsCompletionRetryRecoveryAndSaves() {
        LusterCycleSavedData data = new LusterCycleSavedData();
        UUID luster = UUID.randomUUID(), other = UUID.randomUUID(), player = UUID.randomUUID();
        BlockPos first = new BlockPos(30, 64, -5), second = new BlockPos(-40, 70, 8);
        String ow = "minecraft:overworld";
        // Fresh data is not ready until initialize; with both arguments 0 it becomes ready at
        // once.
        assertFalse(data.ready());
        data.initialize(0, 0);
        assertTrue(data.ready());
        // Only one attempt at a time: another entity is refused while luster's is open, and luster
        // may begin again, which returns true but keeps the first position.
        assertEquals(List.of(true, false, true), List.of(data.beginAttempt(luster, player, first, ow),
                data.beginAttempt(other, player, second, ow), data.beginAttempt(luster, player, second, ow)));
        assertEquals(first, data.currentPosition());
        assertFalse(data.ready());
        // Activation accepts only the attempt's entity and only once, and a completion before
        // activation is refused.
        assertEquals(List.of(false, false, true, false), List.of(data.activate(other), data.completeEncounter(luster, NORMAL, 0, 5), data.activate(luster), data.activate(luster)));
        // Completion needs the attempt's entity and the NORMAL phase here, and a repeat after a
        // success is refused.
        assertEquals(List.of(false, false, true, false), List.of(data.completeEncounter(luster, MUTATION, 1000, 50), data.completeEncounter(other, NORMAL, 1000, 50),
                data.completeEncounter(luster, NORMAL, 1000, 50), data.completeEncounter(luster, NORMAL, 1000, 50)));
        // Completion moves to the next phase and a COOLDOWN of 50 ticks, so the next natural spawn
        // is at 1000 + 50 = 1050.
        assertEquals(List.of(MUTATION, COOLDOWN, 1050L, 50L), List.of(data.getNextPhase(), data.directorState(), data.getNextNaturalSpawnGameTime(), data.remaining()));
        assertNull(data.currentEntity());
        for (int i = 0; i < 7; i++) data.tickPlayTime();
        data.beginAttempt(other, player, second, ow);
        // A failure from luster, which no longer owns the attempt, leaves other's new attempt in
        // WAITING_FOR_VIEW.
        data.failAttempt(luster, 40);
        assertEquals(WAITING_FOR_VIEW, data.directorState());
        data.failAttempt(other, 0);
        // The attempt's own failure with delay 0 turns into UNSEEN_RETRY at its position, with 1
        // tick remaining rather than 0.
        assertEquals(List.of(UNSEEN_RETRY, second, 1L), List.of(data.directorState(), data.lastFailedPosition(), data.remaining()));
        assertNull(data.currentEntity());
        data.beginAttempt(luster, player, first, "minecraft:the_nether");
        // scheduleRetry while an attempt is open leaves it in WAITING_FOR_VIEW.
        data.scheduleRetry(5);
        assertEquals(WAITING_FOR_VIEW, data.directorState());
        // m_7176_ writes the data into a new tag, and load reads it back with the open nether
        // attempt.
        LusterCycleSavedData loaded = LusterCycleSavedData.load(data.m_7176_(new CompoundTag()));
        assertEquals(List.of(7L, MUTATION, 1050L, luster, player, first, second), List.of(loaded.playTicks(), loaded.getNextPhase(),
                loaded.getNextNaturalSpawnGameTime(), loaded.currentEntity(), loaded.targetPlayer(), loaded.currentPosition(), loaded.lastFailedPosition()));
        assertTrue(loaded.needsRecovery());
        loaded.recoverInterruptedAttempt(20);
        // Only the first recovery counts: the second, with 99, keeps the 20-tick retry, and the
        // later initialize doesn't replace it with its 500.
        loaded.recoverInterruptedAttempt(99);
        loaded.initialize(0, 500);
        assertEquals(List.of(UNSEEN_RETRY, first, "minecraft:the_nether", 20L), List.of(loaded.directorState(), loaded.lastFailedPosition(), loaded.lastFailedDimension(), loaded.remaining()));
        assertNull(loaded.currentEntity());
        // A recovered state that is saved and loaded again needs no recovery.
        assertFalse(LusterCycleSavedData.load(loaded.m_7176_(new CompoundTag())).needsRecovery());
        CompoundTag legacy = new CompoundTag();
        legacy.m_128359_("NextPhase", "RADIATION");
        legacy.m_128356_("NextNaturalSpawnGameTime", 12000);
        LusterCycleSavedData old = LusterCycleSavedData.load(legacy), fresh = LusterCycleSavedData.load(new CompoundTag());
        old.initialize(10000, 5);
        fresh.initialize(10000, 5);
        // At game time 10000 the tag with only the old keys keeps RADIATION and waits in COOLDOWN
        // for 12000 − 10000 = 2000 ticks, while the empty tag starts at NORMAL in INITIAL_DELAY
        // for the given 5.
        assertEquals(List.of(RADIATION, COOLDOWN, 2000L, NORMAL, INITIAL_DELAY, 5L),
                List.of(old.getNextPhase(), old.directorState(), old.remaining(), fresh.getNextPhase(), fresh.directorState(), fresh.remaining()));
        CompoundTag bad = new CompoundTag();
        bad.m_128405_("DirectorVersion", 1);
        bad.m_128359_("DirectorState", "BOGUS");
        bad.m_128356_("PlayTicks", -30);
        LusterCycleSavedData broken = LusterCycleSavedData.load(bad);
        // An unknown state name falls back to COOLDOWN, negative play ticks read as 0, and nothing
        // needs recovery.
        assertEquals(List.of(COOLDOWN, 0L, false), List.of(broken.directorState(), broken.playTicks(), broken.needsRecovery()));
    }

    @Test
    void betweenAndCorridors() {
        RandomSource random = RandomSource.create(42);
        Set<Integer> seen = new HashSet<>();
        // The bounds are taken in either order, and 600 draws from seed 42 give exactly 3, 4 and
        // 5, so both ends are inclusive.
        for (int i = 0; i < 300; i++) { seen.add(LusterSpawnConfig.between(random, 5, 3)); seen.add(LusterSpawnConfig.between(random, 3, 5)); }
        assertEquals(Set.of(3, 4, 5), seen);
        assertEquals(7, LusterSpawnConfig.between(random, 7, 7));
        AABB body = new AABB(0, 64, 0, 2.25, 67, 2.25);
        Vec3 east = new Vec3(1, 0, 0);
        AABB box = LusterPursuit.corridor(body, new Vec3(2, 5, 0));
        // The box stays within the body's height, 0.08 above its floor and 0.02 below its top, is
        // inset 0.04 at the low x and z sides and at high z, and reaches x 3.06; the vertical 5
        // doesn't raise it.
        assertArrayEquals(new double[] {0.04, 64.08, 0.04, 3.06, 66.98, 2.21}, new double[] {box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_}, 1e-9);
        // Motion straight down gives back the same body object.
        assertSame(body, LusterPursuit.corridor(body, new Vec3(0, -1, 0)));
        assertEquals(LusterPursuit.corridor(body, east), RadiationSearchController.routeVolume(body, east, 50, false));
        // With the flag set, the floor follows the given height but stays between 63, one block
        // under the body, and the corridor's 64.08: 50 gives 63, 63.5 is kept, 66 gives 64.08.
        assertArrayEquals(new double[] {63, 63.5, 64.08}, new double[] {RadiationSearchController.routeVolume(body, east, 50, true).f_82289_,
                RadiationSearchController.routeVolume(body, east, 63.5, true).f_82289_, RadiationSearchController.routeVolume(body, east, 66, true).f_82289_}, 1e-9);
    }

    @Test
    void packetsRoundTripAndLongDebugTextIsRefused() {
        // 1000 copies of a 6-character text with an accented letter and a newline, 6000 characters
        // in all, must come back unchanged.
        roundTrip(new DebugSnapshotPacket(12, "état\nx".repeat(1000)), DebugSnapshotPacket::encode, DebugSnapshotPacket::decode);
        roundTrip(new StartSoundPacket(300, new ResourceLocation("luster_stalker:luster_sick"), -7), StartSoundPacket::encode, StartSoundPacket::decode);
        roundTrip(new StopEncounterPacket(Integer.MAX_VALUE), StopEncounterPacket::encode, StopEncounterPacket::decode);
        roundTrip(new ClientEffectPacket(5, ClientEffectPacket.Effect.STOP_AUDIO, -1, 128), ClientEffectPacket::encode, ClientEffectPacket::decode);
        roundTrip(new SoundFinishedPacket(129, 3), SoundFinishedPacket::encode, SoundFinishedPacket::decode);
        roundTrip(new DirectorDebugPacket("x".repeat(8192)), DirectorDebugPacket::encode, DirectorDebugPacket::decode);
        // A snapshot text of 8193 characters is refused while encoding, one more than the 8192
        // accepted for the director text above.
        assertThrows(EncoderException.class, () -> DebugSnapshotPacket.encode(new DebugSnapshotPacket(1, "x".repeat(8193)), new FriendlyByteBuf()));
    }

    /**
     * The packets must compare by content in equals, and the decoder must also read every byte the
     * encoder wrote.
     */
    private static <P> void roundTrip(P packet, BiConsumer<P, FriendlyByteBuf> encode, Function<FriendlyByteBuf, P> decode) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        encode.accept(packet, buffer);
        assertEquals(packet, decode.apply(buffer));
        assertEquals(0, buffer.readableBytes());
    }
}
