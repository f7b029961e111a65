/*
 * Lists the spawn director's states; hasAttempt marks the two states in which a spawned entity is
 * still tied to an attempt.
 */
package fr.velsaza.lusterstalker.world;

public enum DirectorState {
    INITIAL_DELAY,
    COOLDOWN,
    TRYING_TO_SPAWN,
    WAITING_FOR_VIEW,
    ENCOUNTER_ACTIVE,
    UNSEEN_RETRY,
    CLEANUP;

    public boolean hasAttempt() {
        return this == WAITING_FOR_VIEW || this == ENCOUNTER_ACTIVE;
    }
}
