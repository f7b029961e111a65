/*
 * Declares a second Forge config spec for when and where Luster spawns and how long it waits
 * between phases, plus helpers that draw random tick delays from configured min/max pairs. Tick
 * values share one range of 1 to 720000 and distances one range of 1 to 256, through the ticks and
 * distance helpers.
 */
package fr.velsaza.lusterstalker.config;

import fr.velsaza.lusterstalker.entity.LusterPhase;

import net.minecraft.util.RandomSource;
import net.minecraftforge.common.ForgeConfigSpec;

public final class LusterSpawnConfig {
    /**
     * Separate from LusterConfig's builder, so these keys go into their own SPEC.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER.define("enabled", true);
    public static final ForgeConfigSpec.BooleanValue DEBUG = BUILDER.define("debug", false);
    public static final ForgeConfigSpec.IntValue INITIAL_LUSTER_DELAY = ticks("initialLusterDelay", 12000);
    public static final ForgeConfigSpec.DoubleValue MIN_SPAWN_DISTANCE = distance("minSpawnDistance", 20.0D);
    public static final ForgeConfigSpec.DoubleValue MAX_SPAWN_DISTANCE = distance("maxSpawnDistance", 45.0D);
    public static final ForgeConfigSpec.IntValue MAX_SPAWN_POSITION_ATTEMPTS = BUILDER.defineInRange("maxSpawnPositionAttempts", 24, 1, 128);
    public static final ForgeConfigSpec.IntValue UNSEEN_DESPAWN_TIME = ticks("unseenDespawnTime", 2400);
    public static final ForgeConfigSpec.IntValue UNSEEN_RETRY_MIN = ticks("unseenRetryMin", 1200);
    public static final ForgeConfigSpec.IntValue UNSEEN_RETRY_MAX = ticks("unseenRetryMax", 3600);
    public static final ForgeConfigSpec.DoubleValue MIN_DISTANCE_FROM_LAST_FAILED_SPAWN =
            distance("minDistanceFromLastFailedSpawn", 16.0D);
    public static final ForgeConfigSpec.DoubleValue MAX_UNSEEN_PLAYER_DISTANCE =
            distance("maxUnseenPlayerDistance", 96.0D);
    public static final ForgeConfigSpec.IntValue MAX_VERTICAL_DIFFERENCE =
            BUILDER.defineInRange("maxVerticalDifference", 12, 1, 64);
    public static final ForgeConfigSpec.IntValue INVALID_POSITION_RETRY =
            ticks("invalidPositionRetry", 1200);
    public static final ForgeConfigSpec.IntValue STABLE_VIEW_TICKS =
            BUILDER.defineInRange("stableViewTicks", 2, 1, 20);
    public static final ForgeConfigSpec.DoubleValue SPAWN_VIEW_DOT =
            BUILDER.defineInRange("spawnViewDot", 0.5D, -1.0D, 1.0D);

    public static final ForgeConfigSpec.IntValue NORMAL_TO_MUTATION_MIN = ticks("normalToMutationMin", 9600);
    public static final ForgeConfigSpec.IntValue NORMAL_TO_MUTATION_MAX = ticks("normalToMutationMax", 18000);
    public static final ForgeConfigSpec.IntValue MUTATION_TO_RADIATION_MIN = ticks("mutationToRadiationMin", 12000);
    public static final ForgeConfigSpec.IntValue MUTATION_TO_RADIATION_MAX = ticks("mutationToRadiationMax", 21600);
    public static final ForgeConfigSpec.IntValue RADIATION_TO_NORMAL_MIN = ticks("radiationToNormalMin", 18000);
    public static final ForgeConfigSpec.IntValue RADIATION_TO_NORMAL_MAX = ticks("radiationToNormalMax", 30000);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private LusterSpawnConfig() {}

    /**
     * Attaches the same comment to every tick key; 720000 ticks is ten hours at 20 per second.
     */
    private static ForgeConfigSpec.IntValue ticks(String key, int value) {
        return BUILDER.comment("Gameplay ticks, 20 per second.")
                .defineInRange(key, value, 1, 720000);
    }

    private static ForgeConfigSpec.DoubleValue distance(String key, double value) {
        return BUILDER.defineInRange(key, value, 1.0D, 256.0D);
    }

    /**
     * Orders a and b first so swapped bounds still work, then adds min to m_188503_(max - min +
     * 1). For a = 3600 and b = 1200 the bound passed is 2401 and the offset is added to 1200;
     * equal bounds pass 1. With inputs capped at 720000 the bound cannot overflow.
     */
    public static int between(RandomSource random, int a, int b) {
        int min = Math.min(a, b);
        int max = Math.max(a, b);
        return min + random.m_188503_(max - min + 1);
    }

    /**
     * A unseenRetryMin set above unseenRetryMax still works, since between orders the two values.
     */
    public static int retry(RandomSource random) {
        return between(random, UNSEEN_RETRY_MIN.get(), UNSEEN_RETRY_MAX.get());
    }

    /**
     * Maps the phase just finished to the wait before the next one: NORMAL to mutation, MUTATION
     * to radiation, RADIATION back to normal. The switch has no default, so adding a LusterPhase
     * constant fails compilation until a case is added here.
     */
    public static int cooldown(LusterPhase completed, RandomSource random) {
        return switch (completed) {
            case NORMAL -> between(random, NORMAL_TO_MUTATION_MIN.get(), NORMAL_TO_MUTATION_MAX.get());
            case MUTATION -> between(random, MUTATION_TO_RADIATION_MIN.get(), MUTATION_TO_RADIATION_MAX.get());
            case RADIATION -> between(random, RADIATION_TO_NORMAL_MIN.get(), RADIATION_TO_NORMAL_MAX.get());
        };
    }
}
