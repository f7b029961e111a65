/*
 * Declares the Forge config spec for Luster's phase timelines, gaze and kill behaviour, render
 * scales and debug switches, and provides helpers that turn a tick into an animation frame. Every
 * field is defined on one shared builder during class initialisation, with timing defaults taken
 * from LusterTimings, and SPEC is built from that builder last. frameAt finds which start range a
 * tick falls in, mappedFrameAt turns that range into a texture frame through a parallel list, and
 * mutationFrameAt adds a substitution on top.
 */
package fr.velsaza.lusterstalker.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class LusterConfig {
    /**
     * Static initialisers run top to bottom, so every define call below registers on this builder
     * before SPEC is built; a value declared after SPEC would not be part of it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> NORMAL_STARE_FRAMES = tickList("timingsV5.normalStareFrameStartTicks", LusterTimings.NORMAL_FRAME_STARTS);
    public static final ForgeConfigSpec.IntValue NORMAL_SOUND_START = nonNegative("timingsV5.normalSoundStartTick", LusterTimings.NORMAL_SOUND_START);
    public static final ForgeConfigSpec.IntValue NORMAL_CHASE_START = nonNegative("timingsV5.normalChaseStartTick", LusterTimings.NORMAL_CHASE_START);
    public static final ForgeConfigSpec.IntValue NORMAL_BLINDNESS_START = nonNegative("timingsV5.normalBlindnessStartTick", LusterTimings.NORMAL_BLINDNESS_START);
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> MUTATION_FRAMES = tickList("timingsV5.mutationFrameStartTicks", LusterTimings.MUTATION_FRAME_STARTS);
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> MUTATION_TEXTURE_FRAMES = tickList("timingsV5.mutationTextureFrames", LusterTimings.MUTATION_TEXTURE_FRAMES);
    public static final ForgeConfigSpec.IntValue MUTATION_SOUND_START = nonNegative("timingsV5.mutationSoundStartTick", LusterTimings.MUTATION_SOUND_START);
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> MUTATION_COUGHS = tickList("timingsV5.sickCoughAudioTicks", LusterTimings.MUTATION_COUGH_CUES);
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> RADIATION_FRAMES = tickList("radiationTimelineV3.frameStartTicks", LusterTimings.RADIATION_FRAME_STARTS);
    public static final ForgeConfigSpec.IntValue RADIATION_SOUND_START = nonNegative("radiationTimelineV3.soundStartTick", LusterTimings.RADIATION_SOUND_START);
    public static final ForgeConfigSpec.IntValue RADIATION_FOUND_DURATION = nonNegative("timingsV5.radiationFoundDurationTicks", LusterTimings.RADIATION_FOUND_DURATION);
    public static final ForgeConfigSpec.IntValue RADIATION_SEARCH_START = nonNegative("radiationTimelineV3.searchStartTick", LusterTimings.RADIATION_SEARCH_START);
    public static final ForgeConfigSpec.IntValue RADIATION_FINALE_DURATION = nonNegative("timingsV5.radiationFinaleDurationTicks", LusterTimings.RADIATION_FINALE_DURATION);
    /**
     * Unlike its neighbours this default is the literal 80 rather than a LusterTimings constant;
     * TimingProfile.defaults uses the same 80.
     */
    public static final ForgeConfigSpec.IntValue TRANSITION_TEXT_DURATION = nonNegative("timingsV5.transitionTextDurationTicks", 80);

    public static final ForgeConfigSpec.DoubleValue GAZE_DISTANCE = BUILDER
            .comment("Maximum distance at which a player can trigger Luster by seeing it.")
            .defineInRange("behaviour.gazeDistance", 48.0D, 4.0D, 128.0D);
    public static final ForgeConfigSpec.DoubleValue GAZE_DOT = BUILDER
            .comment("Camera cone threshold. 0.819 is approximately a 70 degree full cone.")
            .defineInRange("behaviour.gazeDotThreshold", 0.819D, -1.0D, 1.0D);
    public static final ForgeConfigSpec.DoubleValue HOSTILE_KILL_RADIUS = BUILDER
            .defineInRange("behaviour.mutationHostileKillRadius", 12.0D, 1.0D, 64.0D);
    public static final ForgeConfigSpec.DoubleValue BREAKABLE_HARDNESS_LIMIT = BUILDER
            .defineInRange("behaviour.breakableHardnessLimit", 10.0D, 0.0D, 100.0D);
    public static final ForgeConfigSpec.BooleanValue DEBUG = BUILDER
            .comment("Show the LUSTER DEBUG overlay and event log for the target player.")
            .define("debug.enabled", false);

    public static final ForgeConfigSpec.DoubleValue NORMAL_SCALE = BUILDER
            .defineInRange("render.normalPixelToWorld", 0.007853403141361256D, 0.0001D, 0.1D);
    public static final ForgeConfigSpec.BooleanValue NORMAL_VISUAL_DEBUG = BUILDER
            .comment("Normal pose/resource/scale/anchor/timeline overlay and texture transition log only.")
            .define("render.normalVisualDebug", false);
    public static final ForgeConfigSpec.DoubleValue MUTATION_SCALE = BUILDER
            .defineInRange("render.mutationPixelToWorld", 0.007853403141361256D, 0.0001D, 0.1D);
    public static final ForgeConfigSpec.DoubleValue RADIATION_SCALE = BUILDER
            .defineInRange("render.radiationPixelToWorld", 10.5D / 1463.0D, 0.0001D, 0.1D);
    public static final ForgeConfigSpec.BooleanValue RADIATION_VISUAL_DEBUG = BUILDER
            .comment("Radiation texture metrics overlay only; independent of gameplay debug.")
            .define("render.radiationVisualDebug", false);
    public static final ForgeConfigSpec.DoubleValue FOUND_DISTANCE = BUILDER
            .defineInRange("behaviour.foundDistance", 6.0D, 1.0D, 12.0D);
    public static final ForgeConfigSpec.DoubleValue RADIATION_SEARCH_SPEED = BUILDER
            .comment("Radiation SEARCHING navigation speed multiplier only; Normal remains unchanged.")
            .defineInRange("radiationHideAndSeekV2.searchSpeed", LusterTimings.RADIATION_SEARCH_SPEED, 0.1D, 6.0D);

    /**
     * Built only after every define above, so it covers all of them.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private LusterConfig() {
    }

    /**
     * The range runs from 0 up to Integer.MAX_VALUE, so only negative values fall outside it.
     */
    private static ForgeConfigSpec.IntValue nonNegative(String path, int fallback) {
        return BUILDER.defineInRange(path, fallback, 0, Integer.MAX_VALUE);
    }

    private static ForgeConfigSpec.ConfigValue<List<? extends Integer>> tickList(
            String path,
            List<Integer> fallback
    ) {
        // Each element is checked on its own: it must be an Integer and at least 0; the validator
        // does not compare an element with its neighbours.
        return BUILDER.defineList(
                path,
                fallback,
                value -> value instanceof Integer tick && tick >= 0
        );
    }

    /**
     * Returns the 1-based count of leading starts that are <= tick, stopping at the first start
     * above it. With [0, 40, 120, 140] and tick 130 the loop sets frame to 1, 2, 3, then stops at
     * 140, giving 3. An empty list, or a tick below the first start, still yields 1.
     */
    public static int frameAt(List<? extends Integer> starts, int tick) {
        int frame = 1;
        for (int i = 0; i < starts.size() && tick >= starts.get(i); i++) {
            frame = i + 1;
        }
        return frame;
    }

    public static int mappedFrameAt(
            List<? extends Integer> starts,
            List<? extends Integer> frames,
            int tick
    ) {
        // frameAt never returns below 1, so index is at least 0; when starts is longer than
        // frames, an index past the end of frames yields 0. With the default mutation lists and
        // tick 300, frameAt gives 5, index is 4, and frames[4] is 5.
        int index = frameAt(starts, tick) - 1;
        return index >= 0 && index < frames.size() ? frames.get(index) : 0;
    }

    // Texture frame 4 is never shown; it is replaced by frame 5.
    public static int mutationFrameAt(
            List<? extends Integer> starts,
            List<? extends Integer> frames,
            int tick
    ) {
        int frame = mappedFrameAt(starts, frames, tick);
        // The default mutation texture list holds no 4, so this only changes configured lists.
        return frame == 4 ? 5 : frame;
    }
}
