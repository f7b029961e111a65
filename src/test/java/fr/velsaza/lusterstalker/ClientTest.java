/*
 * Runs client-side checks of the Luster mod end to end. Each test starts a server from a fresh
 * save through Game, joins a player and spawns a Luster with the egg. It then advances ticks with
 * Host and reads what the client produced: HUD texts, playing sounds, camera angles, FOV and
 * recorded vertices. State lives in the one static Minecraft instance, so stop() halts the server
 * and resets the camera after every test. Tests that swap a handler in ModNetwork.CHANNEL's
 * message map put it back in a finally block.
 */
package fr.velsaza.lusterstalker;

import static fr.velsaza.lusterstalker.network.packet.ClientEffectPacket.Effect.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velsaza.lusterstalker.client.sound.LusterEntitySound;
import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.entity.LusterPhase;
import fr.velsaza.lusterstalker.entity.LusterState;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.network.packet.ClientEffectPacket;
import fr.velsaza.lusterstalker.network.packet.SoundFinishedPacket;
import fr.velsaza.lusterstalker.network.packet.StartSoundPacket;
import fr.velsaza.lusterstalker.network.packet.StopEncounterPacket;
import fr.velsaza.lusterstalker.registry.ModItems;
import fr.velsaza.lusterstalker.registry.ModSounds;
import fr.velsaza.lusterstalker.world.LusterCycleSavedData;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.network.simple.IndexedMessageCodec.MessageHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.RecordingBuffers.Vertex;

class ClientTest {
    /**
     * The client instance shared by all tests; after each tick its last GUI, sounds, camera
     * angles, FOV and buffers are read.
     */
    private static final Minecraft MC = Minecraft.m_91087_();
    /** Debug text on, the chase sound at once and no chase, so the sound can run to its end. */
    private static final String SOUND = "[debug]\nenabled = true\n[timingsV5]\nnormalSoundStartTick = 0\nnormalChaseStartTick = 100000\n";

    @AfterEach
    void stop() {
        Host.stopServer();
        // The found-sequence test switches to third person, so first person is restored here for
        // the next test.
        MC.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    /**
     * Uses the player's spawn egg at (x, 63, z) and asserts that it worked, then returns the
     * Luster that Game finds on the player's server.
     */
    static LusterEntity egg(ServerPlayer player, int x, int z) {
        assertTrue(player.useSpawnEgg((ForgeSpawnEggItem) ModItems.LUSTER_SPAWN_EGG.get(), new BlockPos(x, 63, z)));
        return Game.luster(player.f_8924_);
    }

    /**
     * Plain strings of the texts in the last drawn GUI, in drawing order.
     */
    static List<String> hud() { return MC.lastGui().texts().stream().map(GuiGraphics.Text::text).toList(); }

    static List<?> sounds() { return MC.m_91106_().playing(); }

    /**
     * Sends a ClientEffectPacket for this Luster's id, with 0 as its third field and the given
     * ticks as its last.
     */
    static void effect(ServerPlayer player, LusterEntity luster, ClientEffectPacket.Effect effect, int ticks) {
        ModNetwork.sendTo(player, new ClientEffectPacket(luster.m_19879_(), effect, 0, ticks));
    }

    /**
     * Spawns 12 blocks along z and keeps the player looking at it each tick, failing if no sound
     * plays within 20 ticks. Under SOUND's normalSoundStartTick = 0, the sound starts as soon as
     * the Luster is seen.
     */
    static LusterEntity soundStarted(ServerPlayer player) {
        LusterEntity luster = egg(player, 0, 12);
        assertTrue(Game.tickUntil(20, () -> !sounds().isEmpty(), () -> Game.look(player, luster)));
        return luster;
    }

    @Test
    void theChaseSoundFollowsTheLusterAndItsEndIsReportedToTheServer() {
        Game.start(Game.save(null, SOUND));
        ServerPlayer player = Game.join();
        LusterEntity luster = soundStarted(player);
        LusterEntitySound sound = (LusterEntitySound) sounds().get(0);
        // The Luster moves after the sound starts, so the check below proves the sound follows it:
        // position 3.5, 64, 12.5 comes back as 3.5, 65.5, 12.5, one and a half blocks higher.
        luster.setPos(3.5, 64, 12.5);
        // a report of the current token long before the end, and a repeated start, are both dropped
        ModNetwork.CHANNEL.sendToServer(new SoundFinishedPacket(luster.m_19879_(), 1));
        ModNetwork.sendTo(player, new StartSoundPacket(luster.m_19879_(), ModSounds.LUSTER_CHASE_1.getId(), 1));
        // Two ticks let both packets arrive and the client update the sound's position.
        Host.tick(2);
        assertEquals(List.of(ModSounds.LUSTER_CHASE_1.getId(), 3.5, 65.5, 12.5, List.of(sound)),
                List.of(sound.getLocation(), sound.getX(), sound.getY(), sound.getZ(), sounds()));
        assertTrue(hud().containsAll(List.of("LUSTER DEBUG", "Client audio finished: false")));
        // The chase never starts because normalChaseStartTick is 100000, so the sound can play
        // out; up to 600 ticks are allowed for it to end.
        assertTrue(Game.tickUntil(600, () -> hud().contains("Client audio finished: true")));
        assertTrue(sounds().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void stopAudioSilencesItAndOnlyTheCurrentTokenNearItsEndCounts() {
        Game.start(Game.save(null, SOUND));
        ServerPlayer player = Game.join();
        LusterEntity luster = soundStarted(player);
        int id = luster.m_19879_();
        // STOP_AUDIO with 0 ticks must leave no sound playing after one tick.
        effect(player, luster, STOP_AUDIO, 0);
        Host.tick(1);
        assertTrue(sounds().isEmpty());
        // a stopped sound is never reported, even once the server counts it ended
        assertTrue(Game.tickUntil(600, () -> luster.elapsedTicks() - luster.getAudioStartTick() >= 590));
        assertTrue(hud().contains("Client audio finished: false"));

        List<SoundFinishedPacket> reports = new ArrayList<>();
        var handlers = ModNetwork.CHANNEL.messages();
        // The SoundFinishedPacket handler is found by message type because its index is not known
        // here. The wrapper records each report reaching the server, then runs the real consumer.
        var real = (MessageHandler<SoundFinishedPacket>) handlers.values().stream().filter(h -> h.messageType() == SoundFinishedPacket.class).findFirst().get();
        handlers.put(real.index(), new MessageHandler<>(real.index(), real.messageType(), real.encoder(), real.decoder(),
                (packet, context) -> { reports.add(packet); real.consumer().accept(packet, context); }, real.direction()));
        try {
            // an unknown sound is reported finished at once; its token 2 is not the server's, so it is dropped
            ModNetwork.sendTo(player, new StartSoundPacket(id, ResourceLocation.fromNamespaceAndPath("luster_stalker", "nope"), 2));
            Host.tick(2);
            assertEquals(List.of(new SoundFinishedPacket(id, 2)), reports);
            assertTrue(sounds().isEmpty() && hud().contains("Client audio finished: false"));
            // Token 1 is the server's own token, and the server already counts the sound as near
            // its end after the 590-tick wait, so this report is accepted.
            ModNetwork.CHANNEL.sendToServer(new SoundFinishedPacket(id, 1));
            Host.tick(2);
            assertTrue(hud().contains("Client audio finished: true"));
        } finally {
            // The channel map is shared with later tests, so the real handler goes back even when
            // an assertion fails.
            handlers.put(real.index(), real);
        }
    }

    @Test
    void coughsShakeTheCameraAndTheMutationEndsWithDidHeDied() {
        MinecraftServer server = Game.start(Game.save(null, null));
        ServerPlayer player = Game.join();
        // With NORMAL marked complete, the egg Luster plays the MUTATION phase.
        LusterCycleSavedData.get(server.m_129783_()).complete(LusterPhase.NORMAL, 0, 0);
        LusterEntity luster = egg(player, 0, 12);
        assertTrue(Game.tickUntil(20, () -> luster.getLusterState() != LusterState.WAIT_FOR_VIEW, () -> Game.look(player, luster)));
        // Waits for the first cough, seen as the camera pitch differing from the player's own.
        assertTrue(Game.tickUntil(300, () -> MC.lastCameraAngles().getPitch() != player.m_146909_()));
        // the 4-tick shake fades: at most 0.75 degrees times the share of it left, then nothing
        for (double left : new double[] {0.5, 0.25, 0, 0}) {
            var angles = MC.lastCameraAngles();
            // Yaw offset, pitch offset and roll must each stay within 0.75 × left. At left 0.25
            // the bound is 0.1875 degrees, and on the last two passes only the 1e-5 slack remains.
            assertTrue(Stream.of(angles.getYaw() - player.m_146908_(), angles.getPitch() - player.m_146909_(), angles.getRoll())
                    .allMatch(offset -> Math.abs(offset) <= 0.75 * left + 1e-5), "left " + left);
            Host.tick(1);
        }
        assertTrue(Game.tickUntil(400, () -> hud().contains("Did he died ?")));
        // Waits until luster::m_213877_ holds. By then the state must be MUTATION_END and the text
        // must be gone from the HUD.
        assertTrue(Game.tickUntil(100, luster::m_213877_));
        assertEquals(List.of(LusterState.MUTATION_END, false), List.of(luster.getLusterState(), hud().contains("Did he died ?")));
    }

    @Test
    void hudTextTheFoundSequenceAndTheirClearing() {
        Game.start(Game.save(null, null));
        ServerPlayer player = Game.join();
        // Yaw 180 is the baseline that every cleared effect must restore.
        player.m_146922_(180);
        player.setGameMode(GameType.SPECTATOR); // never its target, so the Luster outlives the logout
        LusterEntity luster = egg(player, 0, 12);
        // Third person lets the test see the found sequence force first person and then give this
        // choice back.
        MC.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        effect(player, luster, DID_HE_DIED, 100);
        Host.tick(1);
        assertTrue(hud().contains("Did he died ?"));
        effect(player, luster, CLEAR_HUD, 0);
        // CLEAR_HUD removes the text well before its 100 ticks run out. FOUND_SEQUENCE for 5 ticks
        // then takes over the camera.
        effect(player, luster, FOUND_SEQUENCE, 5);
        Host.tick(1);
        assertFalse(hud().contains("Did he died ?"));
        var angles = MC.lastCameraAngles();
        // The expected aim runs from a point 1.65 blocks (3 × 0.55) below m_146892_ to the Luster.
        // The yaw and pitch below are derived from it with tolerances of 1.4 and 0.9 degrees.
        Vec3 aim = luster.m_20182_().m_82546_(player.m_146892_().m_82546_(new Vec3(0, 3 * 0.55, 0)));
        assertEquals(CameraType.FIRST_PERSON, MC.f_91066_.m_92176_());
        assertEquals(Math.toDegrees(Math.atan2(aim.f_82481_, aim.f_82479_)) - 90, angles.getYaw(), 1.4);
        assertEquals(-Math.toDegrees(Math.atan2(aim.f_82480_, aim.m_165924_())), angles.getPitch(), 0.9);
        // An FOV below 70 shows the sequence zooms in; once its 5 ticks pass, the FOV must be back
        // at 70.
        assertTrue(MC.lastFov() < 70);
        Host.tick(5);
        assertEquals(List.of(CameraType.THIRD_PERSON_BACK, 70.0, 180f), List.of(MC.f_91066_.m_92176_(), MC.lastFov(), MC.lastCameraAngles().getYaw()));

        // The same three 100-tick effects are cleared in two ways, by a StopEncounterPacket and by
        // a disconnect. Both must restore third person, FOV 70, yaw 180, zero pitch and roll, and
        // a HUD without the text.
        for (Runnable clear : List.<Runnable>of(() -> ModNetwork.sendTo(player, new StopEncounterPacket(luster.m_19879_())), MC::disconnect)) {
            ServerPlayer target = MC.connectedPlayer();
            for (var effect : List.of(FOUND_SEQUENCE, DID_HE_DIED, SHAKE)) effect(target, luster, effect, 100);
            Host.tick(1);
            assertEquals(CameraType.FIRST_PERSON, MC.f_91066_.m_92176_());
            clear.run();
            Host.tick(1);
            // After the disconnect no player is connected, so a new one joins and is turned to yaw
            // 180 so the angle check still applies.
            if (MC.connectedPlayer() == null) Game.join().m_146922_(180);
            Host.tick(1);
            var now = MC.lastCameraAngles();
            assertEquals(List.of(CameraType.THIRD_PERSON_BACK, 70.0, 180f, 0f, 0f, false),
                    List.of(MC.f_91066_.m_92176_(), MC.lastFov(), now.getYaw(), now.getPitch(), now.getRoll(), hud().contains("Did he died ?")));
        }
    }

    @Test
    void aFrameDrawsOneQuadSizedByOpaqueBoundsTurnedToItsTargetAndMeasuredAgainAfterAReload(@TempDir Path dir) throws Exception {
        // With normalPixelToWorld = 0.01, the jar's stare_1 yields a quad 4.32 wide and tall, with
        // its bottom at the feet and its foot point halfway along.
        Game.start(Game.save(null, "[render]\nnormalPixelToWorld = 0.01\n"));
        ServerPlayer player = Game.join();
        player.m_146922_(180);
        LusterEntity luster = egg(player, 12, 12);
        Host.tick(1);
        assertQuad(luster, player, 4.32, 0, 0.5);
        assertTrue(hud().isEmpty()); // no debug overlay while its option is off

        // a resource pack's stare_1 of 100 x 100 px, opaque over x 20-59 and y 10-79
        Path png = dir.resolve("assets/luster_stalker/textures/entity/luster/normal/luster_normal_stare_1.png");
        Files.createDirectories(png.getParent());
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        // On a TYPE_INT_ARGB image this paints x 20-59 and y 10-79 opaque and leaves every other
        // pixel transparent.
        image.createGraphics().fillRect(20, 10, 40, 70);
        ImageIO.write(image, "png", png.toFile());
        Thread thread = Thread.currentThread();
        ClassLoader jar = thread.getContextClassLoader();
        // Resources are searched in the temp dir first, so the new PNG shadows the jar's stare_1
        // only while this loader is set.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {dir.toUri().toURL()}, jar) {
            @Override
            public URL getResource(String name) { return findResource(name) != null ? findResource(name) : super.getResource(name); }
        });
        try {
            Host.tick(1);
            // Before a reload the earlier measurement still applies, so the quad is unchanged.
            assertQuad(luster, player, 4.32, 0, 0.5);
            MC.reloadResources();
            Host.tick(1);
            // The 100 × 100 image at 0.01 per pixel gives a 1 × 1 quad. Its bottom sits 0.2 below
            // the feet, which matches the 20 transparent rows 80-99. Its foot point lies 0.4 along
            // the bottom edge, the middle of opaque columns 20-59 (x = 40 of 100).
            assertQuad(luster, player, 1, -0.2, 0.4);
        } finally {
            // Restoring the loader and reloading again keeps the custom measurement from leaking
            // into later tests.
            thread.setContextClassLoader(jar);
            MC.reloadResources();
        }
    }

    /** The one quad drawn: its texture, width, height, bottom and foot point (anchor share along its bottom edge), at right angles to the player. */
    static void assertQuad(LusterEntity luster, ServerPlayer player, double width, double bottom, double anchor) {
        var drawn = MC.lastBuffers().vertices();
        assertEquals(List.of("luster_stalker:textures/entity/luster/normal/luster_normal_stare_1.png"),
                drawn.keySet().stream().map(type -> type.texture().toString()).toList());
        // Exactly one render type is drawn, checked just above, so its vertex list is the quad.
        List<Vertex> quad = drawn.values().iterator().next();
        assertEquals(4, quad.size());
        // at is the Luster's position taken relative to m_146892_, and the vertices are compared
        // against it.
        Vec3 at = luster.m_20182_().m_82546_(player.m_146892_()), first = new Vec3(quad.get(0).x(), quad.get(0).y(), quad.get(0).z());
        // foot is derived from vertex 0 and the edge from vertex 0 to vertex 1, placed at the
        // anchor share along that edge.
        Vec3 edge = new Vec3(quad.get(1).x(), quad.get(1).y(), quad.get(1).z()).m_82546_(first), foot = first.m_82546_(edge.m_82490_(-anchor));
        // All six values are rounded to thousandths, so float noise below 0.0005 passes.
        assertEquals(round(width, width, at.f_82479_, at.f_82480_ + bottom, at.f_82481_, 0),
                round(edge.m_82553_(), quad.get(3).y() - first.f_82480_, foot.f_82479_, foot.f_82480_, foot.f_82481_, edge.m_82526_(new Vec3(at.f_82479_, 0, at.f_82481_))));
    }

    /**
     * Scales by 1000 and rounds; for example, 4.3204 becomes 4320.
     */
    static List<Long> round(double... values) { return DoubleStream.of(values).mapToObj(value -> Math.round(value * 1000)).toList(); }

    @Test
    void debugTextsAndVisualOverlaysShowWhenTheirOptionsAreOn() {
        // The second text turns on the debug overlay and the visual debug of both the normal and
        // radiation phases.
        MinecraftServer server = Game.start(Game.save("debug = true\n", "[debug]\nenabled = true\n[render]\nnormalVisualDebug = true\nradiationVisualDebug = true\n"));
        ServerPlayer player = Game.join();
        LusterEntity normal = egg(player, 0, 12);
        assertTrue(Game.tickUntil(20, () -> hud().containsAll(List.of("LUSTER DEBUG", "NORMAL DEBUG", "LUSTER DIRECTOR DEBUG")), () -> Game.look(player, normal)));
        assertFalse(hud().contains("RADIATION VISUAL (reference: stare_1)"));
        // The normal Luster is removed with m_146870_ before the radiation one is spawned.
        normal.m_146870_();
        LusterCycleSavedData data = LusterCycleSavedData.get(server.m_129783_());
        // Completing NORMAL and then MUTATION makes the next egg Luster a radiation one; both
        // complete calls must return true.
        assertTrue(data.complete(LusterPhase.NORMAL, 0, 0) && data.complete(LusterPhase.MUTATION, 0, 0));
        player.m_146922_(180);
        egg(player, 0, 12);
        assertTrue(Game.tickUntil(5, () -> hud().contains("RADIATION VISUAL (reference: stare_1)")));
        assertFalse(hud().contains("NORMAL DEBUG"));
        // The radiation overlay draws with the radiation stare_1 texture, and only that texture.
        assertEquals(List.of("luster_stalker:textures/entity/luster/radiation/luster_radiation_stare_1.png"),
                MC.lastBuffers().vertices().keySet().stream().map(type -> type.texture().toString()).toList());
    }
}
