/*
 * Drives a LusterEntity through its RADIATION_SEARCHING state, one tick call at a time. Each tick
 * records movement progress and aims a destination point at the target. It repaths on a short
 * interval, and when the mob is stuck or blocked it either looks for a standing point on another
 * side of the target or breaks blocks along the route. The repath, side search and block breaking
 * all share the point, the timestamps and the counters. The getters expose that state, and stop
 * resets every field except mob to its starting value.
 */
package fr.velsaza.lusterstalker.entity;

import fr.velsaza.lusterstalker.config.LusterConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;

public final class RadiationSearchController {
    /**
     * Two uses: the least gap between routine repaths and the length of a progress sample window.
     * A stuck count of at least this also asks for block breaking.
     */
    private static final int REPATH_TICKS = 4;
    /**
     * The least gap between side inspections, and the stuck count that starts one.
     */
    private static final int RECOVERY_TICKS = 8;
    /**
     * Rings around the target that inspectAnotherSide tries, nearest first.
     */
    private static final double[] LOCAL_RADII = {3, 4.5, 6};

    private final LusterEntity mob;
    private Vec3 point;
    private Vec3 targetAnchor;
    private Vec3 sampledPosition;
    private long sampledAt = -1;
    /**
     * -1 means no repath yet, and makes tick repath on its first run.
     */
    private long repathedAt = -1;
    /**
     * -100 lets the first recovery check and the first break attempt pass at once.
     */
    private long inspectedAt = -100;
    private long brokenAt = -100;
    /**
     * Ticks spent in sample windows where the mob moved less than 0.2 blocks; reset to 0 by any
     * window with real movement.
     */
    private int stuckTicks;
    private int pathRecalculations;
    private int sideAttempt;
    private double speed;
    private boolean localApproach;
    private boolean breaking;
    /**
     * Registry id and position of the last blocking block that clearRoute found, or "none".
     */
    private String blockingBlock = "none";

    public RadiationSearchController(LusterEntity mob) {
        this.mob = mob;
    }

    public void tick(LivingEntity target) {
        if (mob.m_213877_() || mob.getLusterState() != LusterState.RADIATION_SEARCHING) {
            return;
        }
        long now = mob.m_9236_().m_46467_();
        speed = LusterConfig.RADIATION_SEARCH_SPEED.get();
        // Both flags describe only the current tick, so they are cleared before anything can set
        // them.
        breaking = false;
        blockingBlock = "none";
        sampleProgress(now);

        boolean visible = mob.m_142582_(target);
        double distanceSquared = mob.m_20280_(target);
        // The target counts as moved once it is more than 1 block from where point was last aimed,
        // or when nothing has been aimed yet.
        boolean targetMoved = targetAnchor == null || targetAnchor.m_82557_(target.m_20182_()) > 1;
        // Point snaps back to the target when there is none, the target moved, it is farther than
        // 8 blocks (64 squared), or it is visible. This also ends any side approach.
        if (point == null || targetMoved || distanceSquared > 64 || visible) {
            point = target.m_20182_();
            targetAnchor = target.m_20182_();
            localApproach = false;
        }
        // Within about 1.22 blocks (1.5 squared).
        boolean reached = mob.m_20182_().m_82557_(point) < 1.5;
        boolean failed = unavailablePath();
        // A side inspection runs only for an unseen target within 8 blocks, at most once per 8
        // ticks. It also needs the mob to be stuck for 8 ticks, to have reached point, or to lack
        // a usable path while f_19862_ is set.
        if (!visible && distanceSquared <= 64 && now - inspectedAt >= RECOVERY_TICKS
                && (stuckTicks >= RECOVERY_TICKS || reached || (failed && mob.f_19862_))) {
            inspectAnotherSide(target, now);
        }
        // A successful side inspection stamps repathedAt itself, which holds off this routine
        // repath. A failed one sets -1, which forces it.
        if (repathedAt < 0 || now - repathedAt >= REPATH_TICKS || targetMoved || reached) {
            repath(now);
        }
        // Checked again because repath may have replaced the path.
        failed = unavailablePath();
        if (failed) {
            Path current = mob.m_21573_().m_26570_();
            if (current == null || current.m_77392_()) {
                // With no path or a finished one, the move control is pointed straight at point as
                // a fallback.
                mob.m_21566_().m_6849_(point.f_82479_, point.f_82480_, point.f_82481_, speed);
            }
        }

        // Descending means the target is more than 0.75 below the mob and within 5 blocks
        // horizontally (25 squared).
        boolean descend = target.m_20186_() < mob.m_20186_() - 0.75
                && horizontalDistanceSquared(mob.m_20182_(), target.m_20182_()) <= 25;
        boolean needsBreak = failed || mob.f_19862_ || stuckTicks >= REPATH_TICKS || descend;
        // Break attempts are at least 2 ticks apart. brokenAt is updated even when nothing was
        // removed.
        if (needsBreak && now - brokenAt >= 2) {
            // The direction is toward point by default, toward the current path's m_77380_
            // position when a path is live, and straight at the target when descending.
            Vec3 direction = point.m_82546_(mob.m_20182_());
            Path current = mob.m_21573_().m_26570_();
            if (current != null && !current.m_77392_()) {
                direction = current.m_77380_(mob).m_82546_(mob.m_20182_());
            }
            if (descend) {
                direction = target.m_20182_().m_82546_(mob.m_20182_());
            }
            // Once something was broken, the mob aims at the target directly and repaths at once,
            // and its stuck count starts over.
            if (clearRoute(direction, target, descend)) {
                point = target.m_20182_();
                localApproach = false;
                stuckTicks = 0;
                repath(now);
            }
            brokenAt = now;
        }
    }

    /**
     * The first call only records a baseline. After that a window closes every REPATH_TICKS or
     * more. If the mob moved under 0.2 blocks (0.04 squared), the whole window is added, otherwise
     * the count resets. Example: a sample at tick 100 and no movement by tick 104 adds 4; two such
     * windows reach 8.
     */
    private void sampleProgress(long now) {
        if (sampledPosition == null) {
            sampledPosition = mob.m_20182_();
            sampledAt = now;
            return;
        }
        if (now - sampledAt < REPATH_TICKS) {
            return;
        }
        stuckTicks = mob.m_20182_().m_82557_(sampledPosition) < 0.04
                ? stuckTicks + (int)(now - sampledAt)
                : 0;
        sampledPosition = mob.m_20182_();
        sampledAt = now;
    }

    private boolean unavailablePath() {
        Path current = mob.m_21573_().m_26570_();
        return current == null || current.m_77392_() || !current.m_77403_();
    }

    /**
     * The old navigation is stopped first so its path is dropped. When no path can be built, the
     * move control heads at point instead, and repathedAt is stamped in both cases.
     */
    private void repath(long now) {
        mob.m_21573_().m_26573_();
        Path path = createPath(point);
        if (path != null) {
            mob.m_21573_().m_26536_(path, speed);
        } else {
            mob.m_21566_().m_6849_(point.f_82479_, point.f_82480_, point.f_82481_, speed);
        }
        repathedAt = now;
    }

    private Path createPath(Vec3 destination) {
        // Each candidate path built in inspectAnotherSide counts here too.
        pathRecalculations++;
        return mob.m_21573_().m_7864_(BlockPos.m_274446_(destination), 0);
    }

    /**
     * Angles start at the mob's bearing from the target and step by 45 degrees. Even attempts turn
     * one way and odd attempts the other, and attempt/2 shifts the first slot. Example: attempt 0
     * tries +45, +90, +135, +180; attempt 1 tries -45 to -180; attempt 2 starts at +90. Each
     * radius is tried in turn, so there are up to 12 candidates.
     */
    private void inspectAnotherSide(LivingEntity target, long now) {
        inspectedAt = now;
        Vec3 relative = mob.m_20182_().m_82546_(target.m_20182_());
        double origin = Math.atan2(relative.f_82481_, relative.f_82479_);
        int attempt = sideAttempt++;
        double sign = attempt % 2 == 0 ? 1 : -1;
        for (double radius : LOCAL_RADII) {
            for (int candidate = 0; candidate < 4; candidate++) {
                double angle = origin + sign * Math.PI / 4 * (1 + ((attempt / 2 + candidate) % 4));
                Vec3 ground = standingPoint(
                        target.m_20185_() + Math.cos(angle) * radius,
                        target.m_20189_() + Math.sin(angle) * radius,
                        target.m_20186_()
                );
                // Skips spots with no standing place and spots within 1 block of the mob.
                if (ground == null || ground.m_82557_(mob.m_20182_()) < 1) {
                    continue;
                }
                // Navigation is stopped before each build. The first candidate whose path passes
                // m_77403_ becomes the new point.
                mob.m_21573_().m_26573_();
                Path local = createPath(ground);
                if (local != null && local.m_77403_()) {
                    point = ground;
                    targetAnchor = target.m_20182_();
                    localApproach = true;
                    mob.m_21573_().m_26536_(local, speed);
                    repathedAt = now;
                    return;
                }
            }
        }
        // When no side works, it aims at the target again and forces a repath.
        point = target.m_20182_();
        localApproach = false;
        // -1 makes tick's repath condition hold at once.
        repathedAt = -1;
    }

    /**
     * Foot heights are tried near floor(targetY) in the order 0, +1, -1, +2, -2, +3, -3, +4. A
     * height is skipped when m_46805_ fails or the block below has an empty collision shape. The
     * first height whose shifted body box passes m_45756_ is returned, and null if none does.
     */
    private Vec3 standingPoint(double x, double z, double targetY) {
        int[] offsets = {0, 1, -1, 2, -2, 3, -3, 4};
        for (int offset : offsets) {
            Vec3 feet = new Vec3(x, Math.floor(targetY) + offset, z);
            BlockPos pos = BlockPos.m_274446_(feet);
            if (!mob.m_9236_().m_46805_(pos)) {
                continue;
            }
            BlockState ground = mob.m_9236_().m_8055_(pos.m_7495_());
            if (ground.m_60812_(mob.m_9236_(), pos.m_7495_()).m_83281_()) {
                continue;
            }
            // The mob's own box is moved so its offset matches feet, which keeps its size.
            AABB body = mob.m_20191_().m_82383_(feet.m_82546_(mob.m_20182_()));
            if (mob.m_9236_().m_45756_(mob, body)) {
                return feet;
            }
        }
        return null;
    }

    public static double horizontalDistanceSquared(Vec3 a, Vec3 b) {
        double x = a.f_82479_ - b.f_82479_;
        double z = a.f_82481_ - b.f_82481_;
        return x * x + z * z;
    }

    /**
     * When descending, the corridor's bottom drops to one block under the body but never below the
     * target's feet. Example: body minY 70 and target 67 give min(70, max(67, 69)) = 69; a target
     * at 69.5 gives 69.5.
     */
    public static AABB routeVolume(AABB body, Vec3 direction, double targetFeetY, boolean descend) {
        AABB corridor = LusterPursuit.corridor(body, direction);
        if (!descend) {
            return corridor;
        }
        return new AABB(corridor.f_82288_, Math.min(corridor.f_82289_, Math.max(targetFeetY, body.f_82289_ - 1)),
                corridor.f_82290_, corridor.f_82291_, corridor.f_82292_, corridor.f_82293_);
    }

    /**
     * Does nothing without the mob-griefing event's approval. Every block position spanned by the
     * floored region is visited. Blocks are skipped when m_46805_ fails, the shape is empty, or
     * none of the shape's boxes placed at the position meets the region.
     */
    private boolean clearRoute(Vec3 direction, LivingEntity target, boolean descend) {
        blockingBlock = "none";
        if (!ForgeEventFactory.getMobGriefingEvent(mob.m_9236_(), mob)) {
            return false;
        }
        AABB region = routeVolume(mob.m_20191_(), direction, target.m_20186_(), descend);
        int removed = 0;
        for (BlockPos pos : BlockPos.m_121976_(Mth.m_14107_(region.f_82288_), Mth.m_14107_(region.f_82289_), Mth.m_14107_(region.f_82290_),
                Mth.m_14107_(region.f_82291_), Mth.m_14107_(region.f_82292_), Mth.m_14107_(region.f_82293_))) {
            if (!mob.m_9236_().m_46805_(pos)) {
                continue;
            }
            BlockState state = mob.m_9236_().m_8055_(pos);
            VoxelShape shape = state.m_60812_(mob.m_9236_(), pos);
            if (shape.m_83281_() || shape.m_83299_().stream().noneMatch(box -> box.m_82338_(pos).m_82381_(region))) {
                continue;
            }
            // Recorded before the hardness check, so a block that cannot be broken still shows as
            // the blocker.
            blockingBlock = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()) + " @ " + pos.m_123344_();
            float hardness = state.m_60800_(mob.m_9236_(), pos);
            // Negative hardness marks unbreakable blocks; those, blocks above the configured
            // limit, and blocks Forge refuses are left in place.
            if (hardness < 0 || hardness > LusterConfig.BREAKABLE_HARDNESS_LIMIT.get()
                    || !ForgeHooks.canEntityDestroy(mob.m_9236_(), pos, mob)) {
                continue;
            }
            // Only removals that this call reports as done count, and the loop stops after 18 of
            // them.
            if (mob.m_9236_().m_46953_(pos, true, mob)) {
                breaking = true;
                removed++;
                if (removed >= 18) {
                    break;
                }
            }
        }
        return removed > 0;
    }

    public Vec3 currentPoint() {
        return point;
    }

    public int pathRecalculations() {
        return pathRecalculations;
    }

    public int stuckTicks() {
        return stuckTicks;
    }

    public boolean breaking() {
        return breaking;
    }

    public String blockingBlock() {
        return blockingBlock;
    }

    public double speed() {
        return speed;
    }

    public boolean localApproach() {
        return localApproach;
    }

    public void stop() {
        // Navigation and motion are halted only if a search had set a point. The vertical velocity
        // is passed through, so only horizontal motion is zeroed.
        if (point != null) {
            mob.m_21573_().m_26573_();
            mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0);
            mob.m_7910_(0);
            mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
        }
        sampledPosition = null;
        targetAnchor = null;
        point = null;
        repathedAt = sampledAt = -1;
        brokenAt = inspectedAt = -100;
        sideAttempt = pathRecalculations = stuckTicks = 0;
        speed = 0;
        breaking = localApproach = false;
        blockingBlock = "none";
    }
}
