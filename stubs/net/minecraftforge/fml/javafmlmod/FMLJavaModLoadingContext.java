// Part of the stand-in of Minecraft/Forge for running the mod here: what the mod's constructor is given: its mod bus and config registration.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import standin.Host;

public class FMLJavaModLoadingContext {
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) { this.modBus = modBus; }

    public IEventBus getModEventBus() { return modBus; }

    /** SERVER configs are read from the save's serverconfig folder when a server starts. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        Host.CONFIGS.add(new Host.RegisteredConfig(type, spec, fileName));
    }
}
