// Part of the stand-in of Minecraft/Forge for running the mod here: the registries a world has (here its data-pack damage types).
package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    Map<ResourceKey<?>, Registry<?>> registries();

    @SuppressWarnings("unchecked")
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> registryKey) {
        Registry<?> registry = registries().get(registryKey);
        if (registry == null) throw new IllegalStateException("Missing registry: " + registryKey);
        return (Registry<E>) registry;
    }
}
