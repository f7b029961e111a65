/*
 * Moves the mob toward a living target each tick, requesting a new path on a timer and measuring
 * whether it still makes progress. When it is blocked, it breaks breakable blocks in a corridor
 * ahead of its body. tick updates the shared timers and stuckTicks, calls clearObstructions when
 * progress fails, and resets the per-tick breaking and blockingBlock results that the accessors
 * report. stop halts movement and rewinds every timer, so the next tick starts fresh.
 */
package fr.velsaza.lusterstalker.entity;

import fr.velsaza.lusterstalker.config.LusterConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;

/** Pursuit of a target with repathing, stuck detection and block breaking.
 *
 * The breaking corridor mirrors the entity XZ footprint and projects it
 * only horizontally ahead. */
public final class LusterPursuit {
    private final LusterEntity mob;
    private Vec3 lastPosition;
    private long lastSample = -1L;
    private long lastRepath = -1L;
    private long lastBreak = -1L;
    private int stuckTicks;
    private BlockPos blockingBlock;
    private boolean breaking;

    public LusterPursuit(LusterEntity mob) { this.mob = mob; }

    public void tick(LivingEntity target) {
        long tick = mob.m_9236_().m_46467_();
        breaking = false;
        blockingBlock = null;
        if (lastPosition == null) {
            lastPosition = mob.m_20182_();
            lastSample = tick;
        }
        // Movement is sampled at most every 5 ticks, and each sample without progress adds the
        // ticks since the last one. So after a sample at 95, still samples at 100 and 105 reach 10
        // and allow breaking.
        if (tick - lastSample >= 5L) {
            boolean progressing = mob.m_20182_().m_82557_(lastPosition) >= 0.025;
            stuckTicks = progressing ? 0 : stuckTicks + (int) (tick - lastSample);
            lastPosition = mob.m_20182_();
            lastSample = tick;
        }

        // A lastRepath of -1 forces a path request on the first tick after construction or stop.
        if (lastRepath < 0L || tick - lastRepath >= 5L) {
            mob.m_21573_().m_5624_(target, 1.02);
            lastRepath = tick;
        }
        boolean noPath = mob.m_21573_().m_26571_() || mob.m_21573_().m_26570_() == null;
        if (noPath) {
            // Without a usable path, the move control is pointed straight at the target's position
            // as a fallback.
            mob.m_21566_().m_6849_(
                    target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.02);
        }

        // lastBreak is updated even when nothing was cleared, so failed attempts are also limited
        // to one per 4 ticks.
        boolean needsBreak = noPath || mob.f_19862_ || stuckTicks >= 10;
        if (needsBreak && tick - lastBreak >= 4L) {
            Vec3 direction = target.m_20182_().m_82546_(mob.m_20182_());
            Path path = mob.m_21573_().m_26570_();
            // While an unfinished path is followed, the corridor faces its next node instead of
            // the straight line to the target.
            if (!noPath && path != null && !path.m_77392_()) {
                direction = path.m_77380_(mob).m_82546_(mob.m_20182_());
            }
            if (clearObstructions(direction)) {
                mob.m_21573_().m_5624_(target, 1.02);
                lastRepath = tick;
                stuckTicks = 0;
            }
            lastBreak = tick;
        }
    }

    /**
     * Example: direction (3, 5, 4) flattens to (3, 0, 4), normalises to (0.6, 0, 0.8) and scales
     * to (0.51, 0, 0.68), so the shrunken box is stretched 0.51 along x and 0.68 along z. Its
     * raised bottom keeps the block under the mob's feet out of the corridor.
     */
    public static AABB corridor(AABB entityBox, Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (horizontal.m_82556_() < 1.0E-4) return entityBox;
        horizontal = horizontal.m_82541_().m_82490_(0.85);
        AABB footprint = new AABB(
                entityBox.f_82288_ + 0.04, entityBox.f_82289_ + 0.08, entityBox.f_82290_ + 0.04,
                entityBox.f_82291_ - 0.04, entityBox.f_82292_ - 0.02, entityBox.f_82293_ - 0.04);
        return footprint.m_82369_(horizontal);
    }

    private boolean clearObstructions(Vec3 direction) {
        // Returns false without touching any block when the mob-griefing event denies it.
        if (!ForgeEventFactory.getMobGriefingEvent(mob.m_9236_(), mob)) return false;
        AABB corridor = corridor(mob.m_20191_(), direction);
        int cleared = 0;
        for (BlockPos position : BlockPos.m_121976_(
                Mth.m_14107_(corridor.f_82288_), Mth.m_14107_(corridor.f_82289_), Mth.m_14107_(corridor.f_82290_),
                Mth.m_14107_(corridor.f_82291_), Mth.m_14107_(corridor.f_82292_), Mth.m_14107_(corridor.f_82293_))) {
            if (!mob.m_9236_().m_46805_(position)) continue;
            BlockState state = mob.m_9236_().m_8055_(position);
            VoxelShape shape = state.m_60812_(mob.m_9236_(), position);
            if (shape.m_83281_() || shape.m_83299_().stream().noneMatch(box ->
                    box.m_82338_(position).m_82381_(corridor))) continue;
            // Recorded for every obstructing block, breakable or not, so it reports the last one
            // seen; up to 18 blocks are broken per attempt.
            blockingBlock = position.m_7949_();
            float hardness = state.m_60800_(mob.m_9236_(), position);
            if (hardness < 0.0F || hardness > LusterConfig.BREAKABLE_HARDNESS_LIMIT.get()
                    || !ForgeHooks.canEntityDestroy(mob.m_9236_(), position, mob)
                    || !mob.m_9236_().m_46953_(position, true, mob)) {
                continue;
            }
            breaking = true;
            cleared++;
            if (cleared >= 18) break;
        }
        return cleared > 0;
    }

    public int stuckTicks() { return stuckTicks; }
    public boolean breaking() { return breaking; }
    public String blockingBlock() { return blockingBlock == null ? "none" : blockingBlock.m_123344_(); }

    public void stop() {
        mob.m_21573_().m_26573_();
        mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0.0);
        mob.m_7910_(0.0F);
        lastPosition = null;
        stuckTicks = 0;
        lastBreak = -1L;
        lastRepath = -1L;
        lastSample = -1L;
        blockingBlock = null;
        breaking = false;
    }
}
