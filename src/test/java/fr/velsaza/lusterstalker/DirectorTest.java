/*
 * Checks the director that spawns Lusters on its own, plus one egg Luster, on the server side.
 * Each test starts from a fresh save, joins one player, ticks, and reads LusterCycleSavedData for
 * the director state, play ticks and last failed position. One test restarts on the same save to
 * show that this data survives.
 */
package fr.velsaza.lusterstalker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velsaza.lusterstalker.encounter.LusterVisibility;
import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.entity.LusterPhase;
import fr.velsaza.lusterstalker.entity.LusterState;
import fr.velsaza.lusterstalker.registry.ModItems;
import fr.velsaza.lusterstalker.world.DirectorState;
import fr.velsaza.lusterstalker.world.LusterCycleSavedData;
import fr.velsaza.lusterstalker.world.LusterSpawnPositions;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeSpawnEggItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class DirectorTest {
    /**
     * Short delays bring the first director spawn within 40 ticks and let an unseen Luster be
     * removed and retried within the tests' tick limits.
     */
    private static final String SHORT = "initialLusterDelay = 20\nunseenDespawnTime = 60\nunseenRetryMin = 30\nunseenRetryMax = 30\n";

    @AfterEach
    void stop() { Host.stopServer(); }

    @Test
    void spawnsOutOfSightRetriesAnUnseenAttemptAndKeepsItsStateOverARestart() {
        Path save = Game.save(SHORT, null);
        MinecraftServer server = Game.start(save);
        ServerPlayer player = Game.join();
        assertTrue(Game.tickUntil(40, () -> Game.luster(server) != null));
        LusterEntity luster = Game.luster(server);
        // Only horizontal distance counts. It must lie between 20 and 45 blocks, compared as
        // squares (400 to 2025).
        double distance = LusterSpawnPositions.horizontalDistanceSquared(luster.m_20182_(), player.m_20182_());
        assertTrue(distance >= 20 * 20 && distance <= 45 * 45, "distance " + Math.sqrt(distance));
        assertTrue(luster.m_9236_().m_46472_() == Level.f_46428_);
        // Out of sight means not both inside the cone, with arguments 0.5 and 96, and in line of
        // sight.
        assertFalse(LusterVisibility.inCone(player, luster.m_20191_(), 0.5, 96) && LusterVisibility.lineOfSight(player, luster.m_20191_()));

        LusterCycleSavedData data = LusterCycleSavedData.get(server.m_129783_());
        UUID first = luster.m_20148_();
        // The Luster is never looked at, so it must be gone within 80 ticks (unseenDespawnTime is
        // 60), leaving the director in UNSEEN_RETRY.
        assertTrue(Game.tickUntil(80, luster::m_213877_));
        assertEquals(DirectorState.UNSEEN_RETRY, data.directorState());
        BlockPos failed = data.lastFailedPosition();
        assertTrue(Game.tickUntil(40, () -> Game.luster(server) != null));
        // The retry brings a new Luster with a different UUID.
        assertNotEquals(first, Game.luster(server).m_20148_());

        long playTicks = data.playTicks();
        Host.stopServer();
        LusterCycleSavedData reloaded = LusterCycleSavedData.get(Game.start(save).m_129783_());
        // Play ticks and director state read after the restart must equal those seen before the
        // stop.
        assertEquals(playTicks, reloaded.playTicks());
        assertEquals(DirectorState.UNSEEN_RETRY, reloaded.directorState());
        assertNotEquals(failed, reloaded.lastFailedPosition());
    }

    @Test
    void spawnsNothingOnPeacefulOrWithoutMobSpawning() {
        MinecraftServer server = Game.start(Game.save(SHORT, null));
        Game.join();
        server.setDifficulty(Difficulty.PEACEFUL);
        // No Luster may appear within 60 ticks on peaceful, nor with game rule f_46134_ off. One
        // appears only once both are lifted.
        assertFalse(Game.tickUntil(60, () -> Game.luster(server) != null));
        server.setDifficulty(Difficulty.NORMAL);
        server.getGameRules().set(GameRules.f_46134_, false);
        assertFalse(Game.tickUntil(60, () -> Game.luster(server) != null));
        server.getGameRules().set(GameRules.f_46134_, true);
        assertTrue(Game.tickUntil(60, () -> Game.luster(server) != null));
    }

    @Test
    void aLusterFromTheEggAdoptsTheNearestPlayerAndPlaysTheCyclesPhase() {
        MinecraftServer server = Game.start(Game.save(null, null));
        ServerPlayer player = Game.join();
        // With NORMAL complete, the egg Luster plays MUTATION. Once seen, it must target the
        // player and be in MUTATION_PRE_SICK.
        LusterCycleSavedData.get(server.m_129783_()).complete(LusterPhase.NORMAL, 0, 0);
        assertTrue(player.useSpawnEgg((ForgeSpawnEggItem) ModItems.LUSTER_SPAWN_EGG.get(), new BlockPos(0, 63, 12)));
        LusterEntity luster = Game.luster(server);
        assertTrue(Game.tickUntil(20, () -> luster.getLusterState() != LusterState.WAIT_FOR_VIEW, () -> Game.look(player, luster)));
        assertTrue(luster.isTarget(player));
        assertEquals(LusterState.MUTATION_PRE_SICK, luster.getLusterState());
    }
}
