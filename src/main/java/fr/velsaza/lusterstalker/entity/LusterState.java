/*
 * Lists every encounter state, grouped by phase. Only NORMAL_CHASE and RADIATION_SEARCHING make
 * the entity pursue, only NORMAL_CHASE allows melee, and out-of-range ordinals map to
 * WAIT_FOR_VIEW.
 */
package fr.velsaza.lusterstalker.entity;

/** Encounter states across all phases. */
public enum LusterState {
 WAIT_FOR_VIEW, NORMAL_SEQUENCE, NORMAL_PRE_CHASE, NORMAL_CHASE, NORMAL_END,
 MUTATION_PRE_SICK, MUTATION_SICK, MUTATION_DEATH, MUTATION_END,
 RADIATION_INTRO, RADIATION_COUNTING, RADIATION_TRANSITION, RADIATION_SEARCHING,
 RADIATION_FOUND, RADIATION_FINALE, RADIATION_SURVIVED, RADIATION_END;

    public boolean pursues() { return this == NORMAL_CHASE || this == RADIATION_SEARCHING; }
    public boolean allowsMelee() { return this == NORMAL_CHASE; }

    public static LusterState byId(int value) {
        LusterState[] values = values();
        return value >= 0 && value < values.length ? values[value] : WAIT_FOR_VIEW;
    }
}
