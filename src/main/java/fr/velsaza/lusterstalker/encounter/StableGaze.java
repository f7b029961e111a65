package fr.velsaza.lusterstalker.encounter;

import java.util.UUID;

/** Stable-gaze counter. Samples are consecutive ticks of one observer;
 * a missed tick, a non-visible sample, or an observer swap resets the count. */
public final class StableGaze {
    private UUID observer;
    private long previous = -1L;
    private int samples;

    public boolean sample(UUID seenBy, boolean visible, long gameTime, int samplesNeeded) {
        if (!visible || seenBy == null) { clear(); return false; }
        // The count restarts on a new observer or a skipped tick; for example ticks 10, 11, 13
        // give counts 1, 2, 1.
        if (!seenBy.equals(observer) || gameTime != previous + 1L) samples = 0;
        observer = seenBy;
        previous = gameTime;
        // With samplesNeeded 3, the third consecutive sample returns true, and every later one
        // does too until a reset.
        return ++samples >= samplesNeeded;
    }

    public void clear() { observer = null; previous = -1L; samples = 0; }
}
