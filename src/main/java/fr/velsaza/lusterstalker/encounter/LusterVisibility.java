package fr.velsaza.lusterstalker.encounter;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Server-side line-of-sight and field-of-vision checks. */
public final class LusterVisibility {
    private LusterVisibility() {}

    /** Whether the centre of {@code entityBox} (measured from the player's eye)
     * lies within the viewing cone, given as a minimum dot product of the view
     * direction against the direction to the centre, and within
     * {@code maxDistance}. */
    public static boolean inCone(ServerPlayer player, AABB entityBox, double minDot, double maxDistance) {
        // The vector runs from the eye to the box centre, so the distance is measured from the eye
        // and not from the feet.
        Vec3 toPoint = entityBox.m_82399_().m_82546_(player.m_146892_());
        double distance = toPoint.m_82553_();
        // A near-zero distance is rejected to avoid dividing by it when normalising.
        if (distance <= 0.001 || distance > maxDistance) return false;
        Vec3 look = player.m_20252_(1.0F);
        // For example, a threshold of 0.5 accepts centres within about 60 degrees of the look
        // direction.
        return look.m_82526_(toPoint.m_82490_(1.0 / distance)) >= minDot;
    }

    /** True when at least one of the body's sample heights reaches the eye
     * without hitting a collision shape. */
    public static boolean lineOfSight(ServerPlayer player, AABB entityBox) {
        Vec3 eye = player.m_146892_();
        Vec3 center = entityBox.m_82399_();
        // Mid-body is tried first, then upper and lower, so a partly covered body is still seen if
        // any one ray is clear.
        double[] verticalFractions = {0.5, 0.8, 0.3};
        for (double fraction : verticalFractions) {
            Vec3 target = new Vec3(center.f_82479_, entityBox.f_82289_ + entityBox.m_82376_() * fraction, center.f_82481_);
            BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                    eye, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.m_6662_() == HitResult.Type.MISS) return true;
        }
        return false;
    }
}
