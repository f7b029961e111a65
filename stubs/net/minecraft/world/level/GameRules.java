// Part of the stand-in of Minecraft/Forge for running the mod here: the game rules the mod reads (doMobSpawning, mobGriefing).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);
    private final Map<Key<BooleanValue>, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key, key.defaultValue); }

    public void set(Key<BooleanValue> key, boolean value) { values.put(key, value); }

    public record Key<T>(String id, boolean defaultValue) {}

    public static final class BooleanValue {}
}
