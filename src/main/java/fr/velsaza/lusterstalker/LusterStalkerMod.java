package fr.velsaza.lusterstalker;

import fr.velsaza.lusterstalker.config.LusterConfig;
import fr.velsaza.lusterstalker.config.LusterSpawnConfig;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.registry.ModEntities;
import fr.velsaza.lusterstalker.registry.ModItems;
import fr.velsaza.lusterstalker.registry.ModSounds;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Main Forge mod entry point for Luster Stalker, registering entities, items, sounds, config files, and network packets.
 */
@Mod(LusterStalkerMod.MOD_ID)
public final class LusterStalkerMod {
    public static final String MOD_ID = "luster_stalker";

    /**
     * Registers every deferred register and both SERVER configs on the mod bus before any load
     * event fires; a register added later would miss its registry event.
     */
    public LusterStalkerMod(FMLJavaModLoadingContext context) {
        var modBus = context.getModEventBus();

        ModEntities.ENTITIES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModSounds.SOUNDS.register(modBus);

        // Both specs are SERVER type, so their values come from the server and are not readable
        // before a world is loaded.
        context.registerConfig(ModConfig.Type.SERVER, LusterConfig.SPEC, "luster-stalker-server.toml");
        context.registerConfig(ModConfig.Type.SERVER, LusterSpawnConfig.SPEC, "luster-stalker-spawn.toml");

        ModNetwork.register();
        // Subscribes this instance to the game bus; it has no handler methods, so it receives
        // nothing.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
