// Part of the stand-in of Minecraft/Forge for running the mod here: a registry backed by a map, filled in code or loaded per key (data-pack entries).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Function<ResourceLocation, T> loader;

    /** The loader, when given, is asked once for each id not registered in code; null means absent. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader) {
        this.key = key;
        this.loader = loader;
    }

    public T register(ResourceLocation id, T value) {
        entries.put(id, value);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public ResourceLocation m_7981_(T value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
        T value = entries.get(id.m_135782_());
        if (value == null && loader != null && (value = loader.apply(id.m_135782_())) != null) entries.put(id.m_135782_(), value);
        return Optional.ofNullable(value).map(found -> new Holder.Reference<>(id, found));
    }
}
