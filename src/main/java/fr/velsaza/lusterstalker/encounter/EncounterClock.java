/*
 * Records one activation time and the names of events already fired, so due returns true once per
 * event after its offset: activated at 100, an event with offset 40 fires at 140, then never again
 * until clear.
 */
package fr.velsaza.lusterstalker.encounter;

import java.util.HashSet;
import java.util.Set;

public final class EncounterClock {
    private long activation = -1L;
    private final Set<String> fired = new HashSet<>();

    public void activate(long gameTime) { if (activation >= 0) return; activation = gameTime; fired.clear(); }
    public int elapsed(long gameTime) {
        if (activation < 0) return -1;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, gameTime - activation));
    }
    public boolean due(String event, int timestamp, long gameTime) { return activation >= 0 && gameTime >= activation && elapsed(gameTime) >= timestamp && fired.add(event); }
    public void clear() { activation = -1L; fired.clear(); }
}
