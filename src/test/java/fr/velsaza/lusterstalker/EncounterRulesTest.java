/*
 * Checks the rules an active encounter imposes and the ways it ends. A @BeforeAll hook swaps the
 * client's StopEncounterPacket handler for one that records each entity id in STOPS, and @AfterAll
 * restores the saved handler map. encounter() starts a fresh server with an early chase, spawns an
 * egg Luster 20 blocks away, waits for a given state and clears STOPS, so each check sees only the
 * stops that follow. crash() starts a second server on a copy of a saved world to model an unclean
 * restart.
 */
package fr.velsaza.lusterstalker;

import static org.junit.jupiter.api.Assertions.*;

import fr.velsaza.lusterstalker.encounter.EncounterManager;
import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.entity.LusterPhase;
import fr.velsaza.lusterstalker.entity.LusterState;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.network.packet.StopEncounterPacket;
import fr.velsaza.lusterstalker.registry.ModItems;
import fr.velsaza.lusterstalker.world.DirectorState;
import fr.velsaza.lusterstalker.world.LusterCycleSavedData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.network.simple.IndexedMessageCodec.MessageHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class EncounterRulesTest {
    /**
     * Entity ids from each StopEncounterPacket the client handled. The list is shared by all
     * tests, so encounter() clears it.
     */
    private static final List<Integer> STOPS = new ArrayList<>();
    /**
     * The channel's handlers as they were before the swap, put back after all tests.
     */
    private static final Map<Integer, MessageHandler<?>> CHANNEL = new HashMap<>();
    private MinecraftServer server;
    private ServerPlayer player;

    /** Records each StopEncounterPacket the client receives, then lets its handler run. */
    @BeforeAll
    @SuppressWarnings("unchecked")
    static void observeStops() {
        // Mods are loaded first so ModNetwork.CHANNEL has handlers to copy and wrap.
        Host.loadMods();
        CHANNEL.putAll(ModNetwork.CHANNEL.messages());
        // Every handler except StopEncounterPacket's is kept as it is.
        ModNetwork.CHANNEL.messages().replaceAll((i, h) -> h.messageType() != StopEncounterPacket.class ? h : observed((MessageHandler<StopEncounterPacket>) h));
    }

    private static MessageHandler<StopEncounterPacket> observed(MessageHandler<StopEncounterPacket> h) {
        // The wrapper keeps index, codec and direction, so only the consumer changes: it records
        // the id, then delegates.
        return new MessageHandler<>(h.index(), h.messageType(), h.encoder(), h.decoder(), (p, c) -> { STOPS.add(p.entityId()); h.consumer().accept(p, c); }, h.direction());
    }

    @AfterAll
    static void restore() { ModNetwork.CHANNEL.messages().putAll(CHANNEL); }

    @AfterEach
    void stop() { Host.stopServer(); }

    private ForgeSpawnEggItem egg() { return (ForgeSpawnEggItem) ModItems.LUSTER_SPAWN_EGG.get(); }

    /** A fresh server whose egg Luster, 20 blocks away, plays the phase after the given ones until it reaches the state. */
    private LusterEntity encounter(LusterState state, LusterPhase... done) {
        // Chase and blindness start at tick 5, so NORMAL_CHASE is reached well within the 40-tick
        // wait.
        server = Game.start(Game.save(null, "[timingsV5]\nnormalChaseStartTick = 5\nnormalBlindnessStartTick = 5\n"));
        player = Game.join();
        // Each listed phase is marked complete, so the egg Luster plays the phase after the last
        // one.
        for (LusterPhase phase : done) LusterCycleSavedData.get(server.m_129783_()).complete(phase, 0, 0);
        assertTrue(player.useSpawnEgg(egg(), new BlockPos(0, 63, 20)));
        LusterEntity luster = Game.luster(server);
        assertTrue(Game.tickUntil(40, () -> luster.getLusterState() == state, () -> Game.look(player, luster)));
        // Stops sent while reaching the state are dropped, so each check counts only the stops
        // caused by the ending under test.
        STOPS.clear();
        return luster;
    }

    /** An autosave, then a crash: a new server starts on a copy of the save as it was written. */
    private static MinecraftServer crash(MinecraftServer server) throws Exception {
        // Saving first makes the copy hold what was written.
        server.save();
        Path save = server.getSave(), copy = Files.createTempDirectory("crash");
        try (var files = Files.walk(save)) {
            // Files.walk lists a directory before its contents, so parent directories exist by the
            // time their files are copied. REPLACE_EXISTING lets the root, already made by
            // createTempDirectory, be copied over.
            for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, copy.resolve(save.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        return Game.start(copy);
    }

    @Test
    void theLusterCantBeHitNorJoinedBySecondAndTheEncounterBlocksBuilding() {
        LusterEntity luster = encounter(LusterState.NORMAL_CHASE);
        BlockPos ground = new BlockPos(3, 63, 3);
        // post returns true when the event is canceled, so this asserts that attacking the Luster
        // is blocked.
        assertTrue(MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, luster)));
        assertFalse(player.breakBlock(ground) || player.placeBlock(ground.above(), Blocks.STONE.defaultBlockState()));
        // A second egg fails while this player's encounter runs.
        assertFalse(player.useSpawnEgg(egg(), new BlockPos(0, 63, -20)));

        // In RADIATION_INTRO, placing stays blocked but breaking is allowed.
        encounter(LusterState.RADIATION_INTRO, LusterPhase.NORMAL, LusterPhase.MUTATION);
        assertFalse(player.placeBlock(ground.above(), Blocks.STONE.defaultBlockState()));
        assertTrue(player.breakBlock(ground));
    }

    @Test
    void deathLogoutDimensionChangeAndLeavingTheLevelEachEndTheEncounter() {
        // Four endings: the player is killed, the client disconnects, the player moves to the
        // Nether, or the Luster is removed from its level.
        List<Consumer<LusterEntity>> ends = List.of(luster -> player.m_6074_(), luster -> Minecraft.m_91087_().disconnect(),
                luster -> player.changeDimension(server.getLevel(Level.NETHER)), luster -> ((ServerLevel) luster.m_9236_()).removeEntity(luster));
        for (Consumer<LusterEntity> end : ends) {
            LusterEntity luster = encounter(LusterState.NORMAL_CHASE);
            // During the chase the player has effect f_19610_ and cannot break blocks, and no new
            // encounter is available.
            assertTrue(player.m_21023_(MobEffects.f_19610_) && EncounterManager.blocksBreaking(player) && !EncounterManager.isAvailable(player));
            end.accept(luster);
            assertNull(Game.luster(server));
            assertFalse(player.m_21023_(MobEffects.f_19610_) || EncounterManager.blocksBreaking(player) || EncounterManager.blocksPlacement(player));
            assertTrue(EncounterManager.isAvailable(player));
            // Each ending must send exactly one stop, carrying this Luster's id.
            assertEquals(List.of(luster.m_19879_()), STOPS);
        }
    }

    @Test
    void aWaitingEggLusterKeepsItsPhaseOverACrashButAStopRemovesIt() throws Exception {
        Path save = Game.save(null, null);
        server = Game.start(save);
        player = Game.join();
        player.setGameMode(GameType.SPECTATOR);
        LusterCycleSavedData.get(server.m_129783_()).complete(LusterPhase.NORMAL, 0, 0);
        assertTrue(player.useSpawnEgg(egg(), new BlockPos(0, 63, 12)));
        Host.tick(5);
        LusterEntity luster = Game.luster(server);
        // The crash copy still holds the waiting egg Luster, with the same UUID and its MUTATION
        // phase.
        LusterEntity loaded = Game.luster(crash(server));
        assertEquals(luster.m_20148_(), loaded.m_20148_());
        assertEquals(LusterPhase.MUTATION, loaded.getPhase());
        assertTrue(luster.m_213877_());
        // A normal start on the original save finds no Luster, because stopping removed it.
        assertNull(Game.luster(Game.start(save)));
    }

    @Test
    void aDirectorAttemptIsDiscardedOnLoadAndRetried() throws Exception {
        server = Game.start(Game.save("initialLusterDelay = 20\nunseenRetryMin = 30\nunseenRetryMax = 30\n", null));
        Game.join();
        assertTrue(Game.tickUntil(40, () -> Game.luster(server) != null));
        UUID first = Game.luster(server).m_20148_();
        MinecraftServer restarted = crash(server);
        // The director's own Luster is not kept across the crash. The saved state is UNSEEN_RETRY,
        // and a Luster with a new UUID follows once a player joins.
        assertNull(Game.luster(restarted));
        LusterCycleSavedData data = LusterCycleSavedData.get(restarted.m_129783_());
        assertEquals(DirectorState.UNSEEN_RETRY, data.directorState());
        Game.join();
        assertTrue(Game.tickUntil(60, () -> Game.luster(restarted) != null));
        assertNotEquals(first, Game.luster(restarted).m_20148_());
    }
}
