/*
 * Picks a texture path from phase, state and step. NORMAL uses the chase texture during
 * NORMAL_CHASE and otherwise stares 1 to 4, with step clamped. MUTATION shows the first normal
 * stare before any step, maps step 4 to image 5 and caps at 9. RADIATION clamps to 1 to 13 and
 * uses 14 once found.
 */
package fr.velsaza.lusterstalker.entity;

import java.util.List;

public final class LusterVisuals {
    private static final List<String> NORMAL_STARES = List.of(
            "normal/luster_normal_stare_1.png", "normal/luster_normal_stare_2.png",
            "normal/luster_normal_stare_3.png", "normal/luster_normal_stare_4.png");
    private LusterVisuals() {}

    public static String texturePath(LusterPhase phase, LusterState state, int step) {
        return switch (phase) {
            case NORMAL -> state == LusterState.NORMAL_CHASE
                    ? "normal/luster_normal_chase.png"
                    : NORMAL_STARES.get(Math.max(1, Math.min(4, step)) - 1);
            case MUTATION -> step <= 0 || state == LusterState.WAIT_FOR_VIEW
                    ? "normal/luster_normal_stare_1.png"
                    : "mutation/luster_mutation_stare_" + (step == 4 ? 5 : Math.min(9, step)) + ".png";
            case RADIATION -> "radiation/luster_radiation_stare_"
                    + (state == LusterState.RADIATION_FOUND ? 14 : Math.max(1, Math.min(13, step))) + ".png";
        };
    }
}
