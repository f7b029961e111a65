/*
 * Holds the default timeline ticks for the three Luster phases, used as config fallbacks in
 * LusterConfig and directly by TimingProfile.defaults.
 */
package fr.velsaza.lusterstalker.config;

import java.util.List;

public final class LusterTimings {
    // All values in 20 TPS gameplay ticks.
    // Frame lists hold ascending start ticks.
    public static final List<Integer> NORMAL_FRAME_STARTS =
            List.of(0, 40, 120, 140);
    public static final int NORMAL_SOUND_START = 40;
    /**
     * Chase begins 10 ticks before blindness.
     */
    public static final int NORMAL_CHASE_START = 230;
    public static final int NORMAL_BLINDNESS_START = 240;

    // Frame start ticks and the texture frame shown for each range.
    public static final List<Integer> MUTATION_FRAME_STARTS =
            List.of(0, 80, 160, 250, 290, 320, 350, 380, 410);
    /**
     * Entry i is the texture shown from MUTATION_FRAME_STARTS[i]; both lists have nine entries,
     * and 4 is absent.
     */
    public static final List<Integer> MUTATION_TEXTURE_FRAMES =
            List.of(0, 1, 2, 3, 5, 6, 7, 8, 9);

    public static final int MUTATION_SOUND_START = 80;
    public static final List<Integer> MUTATION_COUGH_CUES =
            List.of(91, 124, 156);

    public static final int RADIATION_SOUND_START = 40;
    /**
     * Starts 40 ticks before RADIATION_SEARCH_START; neither this nor the audio durations below
     * have a LusterConfig entry.
     */
    public static final int RADIATION_SEARCH_AUDIO_START = 720;
    public static final int RADIATION_SEARCH_START = 760;
    public static final List<Integer> RADIATION_FRAME_STARTS =
            List.of(0, 40, 125, 150, 175, 223, 310, 398, 418, 450, 690, 737, 760);
    public static final double RADIATION_SEARCH_SPEED = 2.8D;
    public static final int RADIATION_FOUND_DURATION = 120;

    public static final int RADIATION_FINALE_DURATION = 8;

    public static final int CHASE_AUDIO_DURATION = 588;
    public static final int SICK_AUDIO_DURATION = 405;
    public static final int HIDE_AND_SEEK_AUDIO_DURATION = 856;
    public static final int FOUND_AUDIO_DURATION = 184;

    private LusterTimings() {}
}
