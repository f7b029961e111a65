/*
 * Registers the Luster's attribute set, its spawn egg in one creative tab, and its natural spawn
 * placement on the mod event bus.
 */
package fr.velsaza.lusterstalker.event;

import fr.velsaza.lusterstalker.entity.LusterEntity;
import fr.velsaza.lusterstalker.registry.ModEntities;
import fr.velsaza.lusterstalker.registry.ModItems;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "luster_stalker", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CommonModEvents {
    private CommonModEvents() {
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        // The builder from createAttributes is built into the attribute map for the registered
        // entity type.
        event.put(ModEntities.LUSTER.get(), LusterEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only this one tab receives the egg; other tabs are left unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(ModItems.LUSTER_SPAWN_EGG);
        }
    }

    @SubscribeEvent
    public static void spawnPlacement(SpawnPlacementRegisterEvent event) {
        // Ground spawns read the MOTION_BLOCKING_NO_LEAVES heightmap and use checkLusterSpawnRules
        // as the check. REPLACE overrides any placement registered earlier for this type.
        event.register(
                ModEntities.LUSTER.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                LusterEntity::checkLusterSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE
        );
    }
}
