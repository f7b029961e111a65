/*
 * Connects game events to the encounter. At each server tick's end LusterDirector runs, and a
 * Luster joining a level is refused if the director already reports one. Player attacks on a
 * Luster are cancelled, and block breaking or placing is cancelled whenever EncounterManager says
 * so. A player's death (unless it is a planned contact death), logout or dimension change clears
 * both their encounter and their director target. A Luster leaving a level cleans up its
 * encounter, and server shutdown stops the director before clearing every encounter.
 */
package fr.velsaza.lusterstalker.event;

import fr.velsaza.lusterstalker.encounter.EncounterManager;
import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.world.LusterDirector;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "luster_stalker")
public final class EncounterEvents {
    @SubscribeEvent
    public static void directorTick(TickEvent.ServerTickEvent event) {
        // Skipping the START phase makes the director run once per server tick, after that tick's
        // world updates.
        if (event.phase == TickEvent.Phase.END) {
            LusterDirector.tick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void uniqueLuster(EntityJoinLevelEvent event) {
        // Server side only: a Luster is refused on joining a level while another live Luster
        // exists, which keeps a second copy from loading.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof LusterEntity luster
                && LusterDirector.hasLuster(event.getLevel().m_7654_(), luster.m_20148_())) {
            event.setCanceled(true);
        }
    }

    private EncounterEvents() {
    }

    @SubscribeEvent
    public static void attackLuster(AttackEntityEvent event) {
        // Any player attack on a Luster is cancelled, whatever the weapon or state.
        if (event.getTarget() instanceof LusterEntity) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && EncounterManager.blocksBreaking(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void placeBlock(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && EncounterManager.blocksPlacement(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void playerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A planned contact death returns early, leaving the player's encounter and target in
            // place.
            if (LusterDirector.isPlannedContactDeath(player)) {
                return;
            }
            // The encounter is cleared before the director target; logout and dimension change use
            // the same order.
            EncounterManager.cleanupPlayer(player);
            LusterDirector.cancelTarget(player);
        }
    }

    @SubscribeEvent
    public static void playerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            EncounterManager.cleanupPlayer(player);
            LusterDirector.cancelTarget(player);
        }
    }

    @SubscribeEvent
    public static void playerChangesDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            EncounterManager.cleanupPlayer(player);
            LusterDirector.cancelTarget(player);
        }
    }

    @SubscribeEvent
    public static void entityLeavesLevel(EntityLeaveLevelEvent event) {
        // Only the server-side leave triggers cleanup, the same check uniqueLuster uses.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof LusterEntity luster) {
            luster.cleanupEncounter();
        }
    }

    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        // The director shuts down before encounters are cleared for every player.
        LusterDirector.shutdown(event.getServer());
        EncounterManager.cleanupAll(event.getServer());
    }
}
