/*
 * Registers four sound events under the luster_stalker namespace through one helper, so each
 * registry name and its sound id share the same path.
 */
package fr.velsaza.lusterstalker.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "luster_stalker");

    public static final RegistryObject<SoundEvent> LUSTER_CHASE_1 = register("luster_chase_1");
    public static final RegistryObject<SoundEvent> LUSTER_HIDE_AND_SEEK = register("luster_hide_and_seek");
    public static final RegistryObject<SoundEvent> LUSTER_HIDE_AND_SEEK_FOUND = register("luster_hide_and_seek_found");
    public static final RegistryObject<SoundEvent> LUSTER_SICK = register("luster_sick");

    private ModSounds() {}

    /**
     * Builds the id eagerly, for example luster_sick becomes luster_stalker:luster_sick. The
     * SoundEvent itself is created only inside the supplier, which the deferred register runs at
     * registration time.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("luster_stalker", name);
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(id));
    }
}
