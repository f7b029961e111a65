/*
 * Three encounter phases that cycle NORMAL, MUTATION, RADIATION and back to NORMAL, each starting
 * in WAIT_FOR_VIEW. Lookups fall back to NORMAL on bad input, so byId(3), byId(-1) or an unknown
 * name all give NORMAL.
 */
package fr.velsaza.lusterstalker.entity;

public enum LusterPhase {
    NORMAL,
    MUTATION,
    RADIATION;

    /** The following phase in the cycle NORMAL, MUTATION, RADIATION. */
    public LusterPhase next() {
        return switch (this) {
            case NORMAL -> MUTATION;
            case MUTATION -> RADIATION;
            case RADIATION -> NORMAL;
        };
    }

    public LusterState initialState() { return LusterState.WAIT_FOR_VIEW; }

    public static LusterPhase byId(int value) {
        LusterPhase[] values = values();
        return value >= 0 && value < values.length ? values[value] : NORMAL;
    }

    public static LusterPhase byName(String value) {
        try { return valueOf(value); } catch (IllegalArgumentException exception) { return NORMAL; }
    }
}
