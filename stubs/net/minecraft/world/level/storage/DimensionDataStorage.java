// Part of the stand-in of Minecraft/Forge for running the mod here: keeps one SavedData per name, loaded from the save's tag when there is one.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final CompoundTag saved;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(CompoundTag saved) { this.saved = saved; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loadFunction, Supplier<T> supplier, String name) {
        return (T) cache.computeIfAbsent(name, key -> saved.m_128441_(key) ? loadFunction.apply(saved.getCompound(key)) : supplier.get());
    }

    /** Writes each dirty data's tag back, and returns every saved tag. */
    public CompoundTag save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            saved.put(name, data.m_7176_(new CompoundTag()));
            data.setDirty(false);
        });
        return saved;
    }
}
