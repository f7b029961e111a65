/*
 * Plays whole encounters of each phase on a server with compressed TIMINGS, then checks what the
 * player sees and suffers and which phase comes next. activate() marks earlier phases complete,
 * spawns an egg Luster 12 blocks away, and shows that it waits until looked at. play() ticks until
 * the Luster is gone, logging each new state:frame into seen, which states() reduces to state
 * names. shell() and count() build and measure block boxes around the player for the out-of-reach
 * cases.
 */
package fr.velsaza.lusterstalker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.entity.LusterPhase;
import fr.velsaza.lusterstalker.entity.LusterState;
import fr.velsaza.lusterstalker.registry.ModItems;
import fr.velsaza.lusterstalker.world.LusterCycleSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class EncounterTest {
    /**
     * Short frame and sound starts keep each phase within a few hundred ticks. The out-of-reach
     * cases still last until their sounds end, after 588 and 856 ticks.
     */
    private static final String TIMINGS = "[timingsV5]\nnormalStareFrameStartTicks = [0, 5, 10, 15]\nnormalSoundStartTick = 0\n"
            + "normalChaseStartTick = 20\nnormalBlindnessStartTick = 20\nmutationFrameStartTicks = [0, 5, 10, 15, 20, 25, 30, 35, 40]\n"
            + "mutationSoundStartTick = 5\nsickCoughAudioTicks = [5, 10, 15]\nradiationFoundDurationTicks = 5\n"
            + "radiationFinaleDurationTicks = 2\ntransitionTextDurationTicks = 5\n"
            + "[radiationTimelineV3]\nframeStartTicks = [0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]\nsoundStartTick = 0\nsearchStartTick = 15\n";
    /**
     * A plain monster type that exists only for this test, with default monster attributes, used
     * as a cough target.
     */
    static final class Dummy extends Monster { Dummy(EntityType<? extends Monster> type, Level level) { super(type, level); } }
    static final EntityType<Dummy> DUMMY = EntityType.Builder.m_20704_(Dummy::new, MobCategory.MONSTER).m_20712_("test:monster");
    static { DefaultAttributes.put(DUMMY, Monster.m_33035_().m_22265_()); }

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private LusterEntity luster;
    private final List<String> seen = new ArrayList<>();

    @AfterEach
    void stop() {
        if (level != null) level.entities().forEach(e -> { if (e instanceof Dummy) e.m_146870_(); }); // unregistered type: not savable
        Host.stopServer();
    }

    /** A Luster of the phase from the egg 12 blocks away: waits while unseen, activates once looked at. */
    private void activate(LusterPhase phase) {
        server = Game.start(Game.save(null, TIMINGS));
        level = server.m_129783_();
        player = Game.join();
        // Walks the phases from NORMAL and completes each one before the wanted phase; for NORMAL,
        // nothing is completed.
        for (LusterPhase done = LusterPhase.NORMAL; done != phase; done = done.next()) LusterCycleSavedData.get(level).complete(done, 0, 0);
        player.useSpawnEgg((ForgeSpawnEggItem) ModItems.LUSTER_SPAWN_EGG.get(), new BlockPos(0, 63, 12));
        luster = Game.luster(server);
        player.m_146922_(180);
        // Facing yaw 180, the Luster must stay in WAIT_FOR_VIEW for 10 ticks. It starts only once
        // look turns the player toward it.
        assertFalse(Game.tickUntil(10, () -> luster.getLusterState() != LusterState.WAIT_FOR_VIEW));
        assertTrue(Game.tickUntil(20, () -> luster.getLusterState() != LusterState.WAIT_FOR_VIEW, () -> Game.look(player, luster)));
    }

    /** Ticks until the Luster is gone, noting each new "state:frame". */
    private boolean play(int max, Runnable eachTick) {
        return Game.tickUntil(max, () -> {
            String now = luster.getLusterState() + ":" + luster.getTextureFrame();
            // Only changes are noted, so a state:frame held over many ticks appears once.
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now)) seen.add(now);
            return luster.m_213877_();
        }, eachTick);
    }

    /**
     * Strips the frames; distinct keeps the order in which states were first seen.
     */
    private List<String> states() { return seen.stream().map(s -> s.split(":")[0]).distinct().toList(); }

    private LusterPhase next() { return LusterCycleSavedData.get(level).getNextPhase(); }

    private static boolean hud(String text) { return Minecraft.m_91087_().lastGui().texts().stream().anyMatch(t -> t.text().equals(text)); }

    /** A hollow box of the block around the player's two blocks: walls at distance r, roof on top. */
    private void shell(int r, Block block) {
        // For r = 2 this spans x and z from -2 to 2 and y from 64 to 67. It sets the ring at
        // distance 2 for y 64-66 plus the full 5 × 5 roof at y 67.
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) for (int y = 64; y <= 65 + r; y++)
            if (Math.max(Math.abs(x), Math.abs(z)) == r || y == 65 + r) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    private int count(Block block) {
        int n = 0;
        // The counted box is the outer shell of r = 2, so it covers both shells built by
        // outOfReach.
        for (BlockPos pos : BlockPos.m_121976_(-2, 64, -2, 2, 67, 2)) if (level.m_8055_(pos).m_60734_() == block) n++;
        return n;
    }

    /** Planks around obsidian: kept while mobGriefing is off, then broken, never the obsidian; unreached until the sound's end. */
    private void outOfReach(int sound, Runnable eachTick) {
        long start = level.m_46467_();
        shell(2, Blocks.OAK_PLANKS);
        shell(1, Blocks.OBSIDIAN);
        int planks = count(Blocks.OAK_PLANKS), obsidian = count(Blocks.OBSIDIAN);
        // With mobGriefing off, the Luster must still be there after 300 ticks and every plank
        // must remain.
        server.getGameRules().set(GameRules.RULE_MOBGRIEFING, false);
        assertFalse(play(300, () -> {}));
        assertEquals(planks, count(Blocks.OAK_PLANKS));
        server.getGameRules().set(GameRules.RULE_MOBGRIEFING, true);
        // With griefing on, the Luster must leave within the sound's length and not before it,
        // having broken some planks, no obsidian, and leaving the player at full 20 health.
        assertTrue(play(sound, eachTick));
        assertTrue(level.m_46467_() - start >= sound);
        assertTrue(count(Blocks.OAK_PLANKS) < planks);
        assertEquals(obsidian, count(Blocks.OBSIDIAN));
        assertEquals(20, player.m_21223_());
    }

    @Test
    void normalStareThenBlindingChaseEndsOnContact() {
        activate(LusterPhase.NORMAL);
        boolean[] blind = {false};
        // blind[0] latches true if effect f_19610_ is ever present during NORMAL_CHASE.
        assertTrue(play(200, () -> blind[0] |= luster.getLusterState() == LusterState.NORMAL_CHASE && player.m_21023_(MobEffects.f_19610_)));
        // Frames follow normalStareFrameStartTicks 0, 5, 10 and 15, and frame 4 holds through
        // pre-chase, chase and end.
        assertEquals(List.of("NORMAL_SEQUENCE:1", "NORMAL_SEQUENCE:2", "NORMAL_SEQUENCE:3", "NORMAL_PRE_CHASE:4", "NORMAL_CHASE:4", "NORMAL_END:4"), seen);
        assertTrue(blind[0]);
        assertFalse(player.m_21023_(MobEffects.f_19610_));
        // Contact takes the player from 20 to 13 health, and the blindness is gone by the end.
        assertEquals(13, player.m_21223_());
        assertNull(Game.luster(server));
        assertEquals(LusterPhase.MUTATION, next());
    }

    @Test
    void normalChaseOutOfReachEndsWithItsSound() {
        activate(LusterPhase.NORMAL);
        outOfReach(588, () -> {});
        assertEquals("NORMAL_END", states().get(states().size() - 1));
        assertEquals(LusterPhase.MUTATION, next());
    }

    @Test
    void mutationCoughsHurtThePlayerAndKillMonstersInTheRadius() {
        activate(LusterPhase.MUTATION);
        // far sits 10.5 and 22.5 blocks out on x and z, while each near monster sits at 5.5, 12.5,
        // beside the Luster's 12-block spawn line.
        Dummy far = monster(10.5, 22.5);
        List<Dummy> near = new ArrayList<>();
        List<Float> health = new ArrayList<>();
        boolean[] said = {false};
        assertTrue(play(600, () -> {
            // A new near monster is added whenever the last one dies, so the size of near is kills
            // plus one.
            if (near.isEmpty() || !near.get(near.size() - 1).m_6084_()) near.add(monster(5.5, 12.5));
            if (!health.contains(player.m_21223_())) health.add(player.m_21223_());
            said[0] |= hud("Did he died ?");
        }));
        // There is one point per cough in sickCoughAudioTicks [5, 10, 15], taking health from 20
        // to 17. Three near monsters die, and the fourth lives, like far.
        assertEquals(List.of(20F, 19F, 18F, 17F), health);
        assertEquals(4, near.size());
        assertTrue(far.m_6084_() && near.get(3).m_6084_());
        assertEquals(List.of("MUTATION_PRE_SICK", "MUTATION_SICK", "MUTATION_DEATH", "MUTATION_END"), states());
        assertTrue(said[0]);
        assertEquals(LusterPhase.RADIATION, next());
    }

    private Dummy monster(double x, double z) {
        Dummy dummy = DUMMY.m_20615_(level);
        dummy.m_20219_(new Vec3(x, 64, z));
        assertTrue(level.m_7967_(dummy));
        return dummy;
    }

    @Test
    void radiationSearchBreaksThroughPlanksFindsAndKillsThePlayer() {
        activate(LusterPhase.RADIATION);
        shell(1, Blocks.OAK_PLANKS);
        int planks = count(Blocks.OAK_PLANKS);
        // 900 ticks are allowed to break through the planks, find the player and kill it.
        assertTrue(play(900, () -> {}));
        assertTrue(count(Blocks.OAK_PLANKS) < planks);
        assertEquals(List.of("RADIATION_INTRO", "RADIATION_COUNTING", "RADIATION_TRANSITION", "RADIATION_SEARCHING", "RADIATION_FOUND",
                "RADIATION_FINALE", "RADIATION_END"), states());
        assertFalse(player.m_6084_());
        assertEquals(LusterPhase.NORMAL, next());
    }

    @Test
    void radiationOutOfReachSurvivesWhenTheSoundEnds() {
        activate(LusterPhase.RADIATION);
        boolean[] said = {false};
        outOfReach(856, () -> said[0] |= hud("You survived for now."));
        assertTrue(said[0]);
        // The fourth to sixth states seen must be searching, survived and end.
        assertEquals(List.of("RADIATION_SEARCHING", "RADIATION_SURVIVED", "RADIATION_END"), states().subList(3, 6));
        assertEquals(LusterPhase.NORMAL, next());
    }
}
