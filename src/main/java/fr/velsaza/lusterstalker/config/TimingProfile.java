/*
 * Bundles one full set of phase timings into a record, built either from the current config values
 * or from the LusterTimings constants.
 */
package fr.velsaza.lusterstalker.config;

import java.util.List;

public record TimingProfile(
        List<Integer> normalFrames,
        int normalSound,
        int chase,
        int blindness,
        List<Integer> mutationFrames,
        List<Integer> mutationTextures,
        int sickStart,
        List<Integer> coughs,
        List<Integer> radiationFrames,
        int radiationSound,
        int searchStart,
        int foundWait,
        int finaleDuration,
        int textDuration
) {
    /**
     * Reads every config value once at call time, so a profile is a snapshot and a later config
     * reload does not change an existing one. Lists go through copy, giving List<Integer> values
     * that cannot be modified through the profile.
     */
    public static TimingProfile configured() {
        return new TimingProfile(
                copy(LusterConfig.NORMAL_STARE_FRAMES.get()),
                LusterConfig.NORMAL_SOUND_START.get(),
                LusterConfig.NORMAL_CHASE_START.get(),
                LusterConfig.NORMAL_BLINDNESS_START.get(),
                copy(LusterConfig.MUTATION_FRAMES.get()),
                copy(LusterConfig.MUTATION_TEXTURE_FRAMES.get()),
                LusterConfig.MUTATION_SOUND_START.get(),
                copy(LusterConfig.MUTATION_COUGHS.get()),
                copy(LusterConfig.RADIATION_FRAMES.get()),
                LusterConfig.RADIATION_SOUND_START.get(),
                LusterConfig.RADIATION_SEARCH_START.get(),
                LusterConfig.RADIATION_FOUND_DURATION.get(),
                LusterConfig.RADIATION_FINALE_DURATION.get(),
                LusterConfig.TRANSITION_TEXT_DURATION.get()
        );
    }

    /**
     * Uses the constants without reading any config value, so it works before config is loaded;
     * the final 80 matches the TRANSITION_TEXT_DURATION default. Lists are passed as they are,
     * since List.of lists are already unmodifiable.
     */
    public static TimingProfile defaults() {
        return new TimingProfile(
                LusterTimings.NORMAL_FRAME_STARTS,
                LusterTimings.NORMAL_SOUND_START,
                LusterTimings.NORMAL_CHASE_START,
                LusterTimings.NORMAL_BLINDNESS_START,
                LusterTimings.MUTATION_FRAME_STARTS,
                LusterTimings.MUTATION_TEXTURE_FRAMES,
                LusterTimings.MUTATION_SOUND_START,
                LusterTimings.MUTATION_COUGH_CUES,
                LusterTimings.RADIATION_FRAME_STARTS,
                LusterTimings.RADIATION_SOUND_START,
                LusterTimings.RADIATION_SEARCH_START,
                LusterTimings.RADIATION_FOUND_DURATION,
                LusterTimings.RADIATION_FINALE_DURATION,
                80
        );
    }

    /**
     * List.copyOf narrows List<? extends Integer> to List<Integer> and throws on null elements,
     * which the config validator already rejects because null is not an Integer.
     */
    private static List<Integer> copy(List<? extends Integer> values) {
        return List.copyOf(values);
    }
}
