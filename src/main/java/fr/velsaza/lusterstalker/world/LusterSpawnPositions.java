/*
 * Searches for a spawn point near a target player. find samples random columns in a ring around
 * the player, scans each column downward within a vertical window, and returns the first point
 * that passes the range, last-failure, ground, visibility, loaded-area and path checks. The probe
 * entity is moved to each candidate so its bounding box and navigation reflect that point, and it
 * stays at the last point tried. validGround and loadedRectangle are public helpers, and each
 * sampled column is counted on the saved data through candidateTried.
 */
package fr.velsaza.lusterstalker.world;

import fr.velsaza.lusterstalker.config.LusterSpawnConfig;
import fr.velsaza.lusterstalker.encounter.LusterVisibility;
import fr.velsaza.lusterstalker.entity.LusterEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LusterSpawnPositions {
    private LusterSpawnPositions() {
    }

    /**
     * Returns null when all MAX_SPAWN_POSITION_ATTEMPTS samples fail; min and max are ordered
     * first so swapped config values still form a valid ring.
     */
    @Nullable
    public static Vec3 find(ServerPlayer target, LusterEntity probe, LusterCycleSavedData data,
            List<ServerPlayer> observers) {
        ServerLevel level = target.m_284548_();
        double min = Math.min(LusterSpawnConfig.MIN_SPAWN_DISTANCE.get(), LusterSpawnConfig.MAX_SPAWN_DISTANCE.get());
        double max = Math.max(LusterSpawnConfig.MIN_SPAWN_DISTANCE.get(), LusterSpawnConfig.MAX_SPAWN_DISTANCE.get());
        for (int attempt = 0; attempt < LusterSpawnConfig.MAX_SPAWN_POSITION_ATTEMPTS.get(); attempt++) {
            data.candidateTried();
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // Uniformly distributed over the area of the ring between min and max.
            double radius = Math.sqrt(min * min + level.f_46441_.m_188500_() * (max * max - min * min));
            // Worked example for the radius: min 24, max 48 and a random 0.5 give sqrt(576 + 0.5 *
            // 1728) = sqrt(1440), about 37.9.
            int x = (int) Math.floor(target.m_20185_() + Math.cos(angle) * radius);
            int z = (int) Math.floor(target.m_20189_() + Math.sin(angle) * radius);
            // Columns whose x >> 4, z >> 4 lookup returns null are skipped without scanning.
            if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) {
                continue;
            }
            // The scan runs from the lower of the MOTION_BLOCKING_NO_LEAVES height and target Y
            // plus MAX_VERTICAL_DIFFERENCE down to the higher of one above m_141937_ and target Y
            // minus it; e.g. target Y 70, difference 10 and surface 90 scan 80 down to 60.
            int top = Math.min(level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z),
                    target.m_20183_().m_123342_() + LusterSpawnConfig.MAX_VERTICAL_DIFFERENCE.get());
            int bottom = Math.max(level.m_141937_() + 1,
                    target.m_20183_().m_123342_() - LusterSpawnConfig.MAX_VERTICAL_DIFFERENCE.get());
            for (int y = top; y >= bottom; y--) {
                Vec3 point = new Vec3(x + 0.5D, y, z + 0.5D);
                if (!level.m_143340_(BlockPos.m_274446_(point))) {
                    continue;
                }
                // The horizontal distance to the player must satisfy the configured range.
                double horizontal = horizontalDistanceSquared(point, target.m_20182_());
                // break rather than continue: every y shares this column's x and z, so a column
                // outside the ring or too near the last failed spot cannot pass at any height.
                if (horizontal < min * min || horizontal > max * max) {
                    break;
                }
                if (data.lastFailedPosition() != null
                        && data.lastFailedDimension().equals(level.m_46472_().m_135782_().toString())
                        && horizontalDistanceSquared(point, Vec3.m_82539_(data.lastFailedPosition()))
                                < Math.pow(LusterSpawnConfig.MIN_DISTANCE_FROM_LAST_FAILED_SPAWN.get(), 2.0D)) {
                    break;
                }
                probe.m_20219_(point);
                if (!validGround(level, probe)) {
                    continue;
                }
                probe.m_6853_(true);
                boolean visible = observers.stream().anyMatch(player -> LusterVisibility.inCone(player, probe.m_20191_(),
                        LusterSpawnConfig.SPAWN_VIEW_DOT.get(),
                        LusterSpawnConfig.MAX_UNSEEN_PLAYER_DISTANCE.get())
                        && LusterVisibility.lineOfSight(player, probe.m_20191_()));
                if (visible) {
                    continue;
                }
                // Both candidate and target, plus a 16-block margin around the box they span, must
                // be loaded; e.g. candidate x 100 and target x 60 check x 44 to 116.
                if (!loadedRectangle(level, Math.min(x, target.m_20183_().m_123341_()) - 16,
                        Math.min(z, target.m_20183_().m_123343_()) - 16,
                        Math.max(x, target.m_20183_().m_123341_()) + 16,
                        Math.max(z, target.m_20183_().m_123343_()) + 16)) {
                    continue;
                }
                // Only a path for which m_77403_ holds is accepted; otherwise the scan continues
                // lower in the same column.
                Path path = probe.m_21573_().m_6570_(target, 0);
                if (path != null && path.m_77403_()) {
                    return point;
                }
            }
        }
        return null;
    }

    /**
     * Rejects a box at the level's lower or upper limit, outside the m_6857_ check, or lacking
     * loaded chunks one block around it; the box widened by 0.1 horizontally must then pass
     * m_45756_, and m_46855_ must be false for it.
     */
    public static boolean validGround(ServerLevel level, LusterEntity probe) {
        AABB body = probe.m_20191_();
        if (body.f_82289_ <= level.m_141937_() || body.f_82292_ >= level.m_151558_()
                || !level.m_6857_().m_61935_(body)
                || !loadedRectangle(level, (int) Math.floor(body.f_82288_) - 1, (int) Math.floor(body.f_82290_) - 1,
                (int) Math.floor(body.f_82291_) + 1, (int) Math.floor(body.f_82293_) + 1)) {
            return false;
        }
        if (!level.m_45756_(probe, body.m_82377_(0.1D, 0.0D, 0.1D)) || level.m_46855_(body)) {
            return false;
        }
        int ground = (int) Math.floor(body.f_82289_) - 1;
        // Nine sample points at -0.85, 0 and 0.85 on x and z, one block below the box floor, must
        // each be fluid-free and pass the m_60783_ check for its top face, and be outside the
        // f_13035_ tag and not one of the four listed blocks; one failing sample rejects the spot.
        for (double dx : new double[]{-0.85D, 0.0D, 0.85D}) {
            for (double dz : new double[]{-0.85D, 0.0D, 0.85D}) {
                BlockPos below = BlockPos.m_274561_(probe.m_20185_() + dx, ground, probe.m_20189_() + dz);
                BlockState block = level.m_8055_(below);
                if (block.m_204336_(BlockTags.f_13035_) || !block.m_60819_().m_76178_()
                        || !block.m_60783_(level, below, Direction.UP)
                        || block.m_60713_(Blocks.f_50450_) || block.m_60713_(Blocks.f_50128_)
                        || block.m_60713_(Blocks.f_50683_) || block.m_60713_(Blocks.f_50684_)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean loadedRectangle(ServerLevel level, int minX, int minZ, int maxX, int maxZ) {
        // Shifting by 4 floors negative coordinates too (e.g. -1 >> 4 is -1), and every chunk
        // index in the inclusive range must give a non-null lookup.
        for (int x = minX >> 4; x <= maxX >> 4; x++) {
            for (int z = minZ >> 4; z <= maxZ >> 4; z++) {
                if (level.m_7726_().m_7131_(x, z) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ignores y, so a vertical offset never affects the ring or last-failure tests.
     */
    public static double horizontalDistanceSquared(Vec3 a, Vec3 b) {
        double x = a.f_82479_ - b.f_82479_;
        double z = a.f_82481_ - b.f_82481_;
        return x * x + z * z;
    }
}
