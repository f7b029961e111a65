// Part of the stand-in of Minecraft/Forge for running the mod here: an entity's synced values, keyed by per-class ids.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Entity owner;
    private final Map<Integer, Object> values = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity owner) { this.owner = owner; }

    /**
     * There is no upper bound on ids here, unlike Minecraft, which throws once an id passes 254.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer last = LAST_IDS.get(c);
            if (last != null) { id = last + 1; break; }
        }
        LAST_IDS.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.getId())) throw new IllegalArgumentException("Duplicate id value for " + key.getId() + " in " + owner.getClass().getSimpleName());
        values.put(key.getId(), key.serializer.copy(value));
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.getId())) throw new IllegalArgumentException("Unknown data id " + key.getId() + " in " + owner.getClass().getSimpleName());
        return (T) values.get(key.getId());
    }

    /**
     * A changed value only sets the dirty flag; Minecraft also calls the owner's
     * onSyncedDataUpdated, which this stub never does.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(m_135370_(key), value)) {
            values.put(key.getId(), key.serializer.copy(value));
            dirty = true;
        }
    }

    public boolean isDirty() { return dirty; }
    public void clearDirty() { dirty = false; }
}
