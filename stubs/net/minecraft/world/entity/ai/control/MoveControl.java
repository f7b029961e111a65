// Part of the stand-in of Minecraft/Forge for running the mod here: moves a mob straight toward a wanted point at speed modifier x MOVEMENT_SPEED blocks a tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedZ, speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    /** The horizontal step of this tick toward the wanted point, {dx, dz}. */
    public double[] tick() {
        // Never turns the mob or jumps here, as Minecraft's move control does.
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = speedModifier * mob.getAttributeValue(Attributes.f_22279_);
        if (!hasWanted || distance < 1.0E-3 || step <= 0) {
            hasWanted = false;
            mob.m_7910_(0);
            return new double[] {0, 0};
        }
        mob.m_7910_((float) step);
        if (step >= distance) hasWanted = false;
        double scale = Math.min(step, distance) / distance;
        return new double[] {dx * scale, dz * scale};
    }
}
