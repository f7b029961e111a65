/*
 * Checks what loading the mod and starting a server leave behind. The first test loads the mods,
 * compares the registered entity type, spawn egg tabs, sounds, network messages, attributes and
 * server config files with fixed values, then starts a server without a save to test natural
 * spawning. The second test writes TOML into a new save with Game.save, starts a server on it and
 * reads the config values back. Each test ends with the server stopped.
 */
package fr.velsaza.lusterstalker;

import static org.junit.jupiter.api.Assertions.*;

import fr.velsaza.lusterstalker.config.*;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.network.packet.*;
import fr.velsaza.lusterstalker.registry.ModEntities;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import standin.Host;

class LoadingTest {
    @AfterEach
    void stop() { Host.stopServer(); }

    @Test
    void loadingRegistersEverythingTheModOffers() {
        // Loading comes first, because the registry lookups, channel and config list below read
        // what loading registered.
        Host.loadMods();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("luster_stalker:luster"));
        assertSame(ModEntities.LUSTER.get(), type);
        assertEquals(List.of(2.25F, 3.0F), List.of(type.getWidth(), type.getHeight()));
        Item egg = ForgeRegistries.ITEMS.getValue(new ResourceLocation("luster_stalker:luster_spawn_egg"));
        // Walks every creative tab that was filled: the egg must be in CreativeModeTabs.f_256731_
        // and in no other tab.
        Host.TAB_CONTENTS.forEach((tab, items) -> assertEquals(tab == CreativeModeTabs.f_256731_, items.contains(egg), tab.toString()));
        for (String sound : List.of("luster_chase_1", "luster_hide_and_seek", "luster_hide_and_seek_found", "luster_sick")) {
            assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.fromNamespaceAndPath("luster_stalker", sound)), sound);
        }
        assertEquals(new ResourceLocation("luster_stalker:encounter"), ModNetwork.CHANNEL.getName());
        // Message ids must be exactly 0 to 5 in order, and the next assertion ties each id, in
        // that order, to its packet class.
        assertEquals(List.of(0, 1, 2, 3, 4, 5), List.copyOf(ModNetwork.CHANNEL.messages().keySet()));
        assertEquals(List.of(DebugSnapshotPacket.class, StartSoundPacket.class, StopEncounterPacket.class, ClientEffectPacket.class,
                SoundFinishedPacket.class, DirectorDebugPacket.class), ModNetwork.CHANNEL.messages().values().stream().map(h -> h.messageType()).toList());
        AttributeSupplier attributes = DefaultAttributes.get(type);
        assertArrayEquals(new double[] {20, 0.32, 7, 64, 1}, new double[] {attributes.getValue(Attributes.f_22276_), attributes.getValue(Attributes.f_22279_),
                attributes.getValue(Attributes.f_22281_), attributes.getValue(Attributes.f_22277_), attributes.getValue(Attributes.f_22278_)});
        // Only server-type configs, in registration order: the server file comes before the spawn
        // file.
        assertEquals(List.of("luster-stalker-server.toml", "luster-stalker-spawn.toml"),
                Host.CONFIGS.stream().filter(c -> c.type() == ModConfig.Type.SERVER).map(Host.RegisteredConfig::fileName).toList());
        // Starting with a null save still gives a level; at block (0, 64, 0) with seed 1 the
        // natural spawn rules must refuse the entity.
        var level = Host.startServer(null).m_129783_();
        assertFalse(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, new BlockPos(0, 64, 0), RandomSource.create(1)));
    }

    @Test
    void serverConfigValuesAreReadAndOutOfRangeOnesFallBack() {
        Game.start(Game.save("initialLusterDelay = 40\nmaxSpawnDistance = 1000.0\n",
                "[behaviour]\ngazeDistance = 64.0\ngazeDotThreshold = 2.0\n"));
        assertEquals(40, LusterSpawnConfig.INITIAL_LUSTER_DELAY.get());
        // The in-range values (delay 40, gaze distance 64) are kept, while distance 1000 and dot
        // 2.0 are not used and read as 45 and 0.819.
        assertArrayEquals(new double[] {45, 64, 0.819}, new double[] {LusterSpawnConfig.MAX_SPAWN_DISTANCE.get(),
                LusterConfig.GAZE_DISTANCE.get(), LusterConfig.GAZE_DOT.get()});
    }
}
