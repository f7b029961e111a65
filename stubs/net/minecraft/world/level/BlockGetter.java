// Part of the stand-in of Minecraft/Forge for running the mod here: reads blocks, and traces rays through their collision shapes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    /** Walks the blocks the segment crosses, in order, and returns the first collision box it enters. */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.m_82546_(from);
        int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
        int endX = Mth.m_14107_(to.f_82479_), endY = Mth.m_14107_(to.f_82480_), endZ = Mth.m_14107_(to.f_82481_);
        int stepX = (int) Math.signum(delta.f_82479_), stepY = (int) Math.signum(delta.f_82480_), stepZ = (int) Math.signum(delta.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1 / Math.abs(delta.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1 / Math.abs(delta.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1 / Math.abs(delta.f_82481_);
        double tMaxX = tDeltaX * (stepX > 0 ? 1 - (from.f_82479_ - x) : from.f_82479_ - x);
        double tMaxY = tDeltaY * (stepY > 0 ? 1 - (from.f_82480_ - y) : from.f_82480_ - y);
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1 - (from.f_82481_ - z) : from.f_82481_ - z);
        // The walk gives up after 4096 blocks and reports a miss at the end point; Minecraft's own
        // block trace has no such step limit.
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            for (AABB box : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                var hit = box.m_82338_(pos).clip(from, to);
                if (hit.isPresent()) return new BlockHitResult(hit.get(), pos, false);
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return new BlockHitResult(to, BlockPos.m_274446_(to), true);
    }
}
