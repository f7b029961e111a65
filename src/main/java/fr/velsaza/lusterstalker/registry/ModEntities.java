/*
 * Declares the luster entity type in a deferred register under the luster_stalker namespace. The
 * entry only exists after ENTITIES has been registered on the mod event bus.
 */
package fr.velsaza.lusterstalker.registry;

import fr.velsaza.lusterstalker.entity.LusterEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "luster_stalker");

    /**
     * The builder lambda runs only when the registry fires, so LUSTER.get() before that point has
     * no value to return.
     */
    public static final RegistryObject<EntityType<LusterEntity>> LUSTER = ENTITIES.register("luster",
            () -> EntityType.Builder.<LusterEntity>m_20704_(LusterEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.25F, 3.0F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("luster_stalker:luster"));

    private ModEntities() {}
}
