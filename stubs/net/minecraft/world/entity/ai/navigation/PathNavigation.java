// Part of the stand-in of Minecraft/Forge for running the mod here: a mob's navigation: straight-line paths of blocks, followed at a speed modifier.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    protected Path path;
    protected double speedModifier;
    protected boolean f_26506_;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_26536_(@Nullable Path path, double speed) {
        if (path == null || path.isEmpty()) {
            this.path = null;
            return false;
        }
        this.path = path;
        speedModifier = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) { return m_26536_(m_6570_(entity, 1), speed); }

    @Nullable
    public Path m_26570_() { return path; }

    public boolean m_26571_() { return path == null || path.m_77392_(); }

    public void m_26573_() { path = null; }

    @Nullable
    public Path m_6570_(Entity entity, int accuracy) { return m_7864_(entity.m_20183_(), accuracy); }

    /**
     * The blocks on the straight line from the mob to the goal; it reaches when none is blocked at
     * the body's height, else it ends before the first blocked one.
     */
    @Nullable
    public Path m_7864_(BlockPos goal, int accuracy) {
        // Straight line only here; Minecraft's pathfinder routes around obstacles, so paths here
        // stop at the first wall.
        BlockPos start = mob.m_20183_();
        Vec3 from = Vec3.m_82539_(start), to = Vec3.m_82539_(goal);
        int steps = Math.max(1, (int) Math.ceil(from.m_82554_(to) * 2));
        List<BlockPos> nodes = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos node = BlockPos.m_274561_(Mth.m_14139_(t, from.f_82479_, to.f_82479_), Mth.m_14139_(t, from.f_82480_, to.f_82480_), Mth.m_14139_(t, from.f_82481_, to.f_82481_));
            if (!nodes.isEmpty() && nodes.get(nodes.size() - 1).equals(node)) continue;
            if (blocked(node)) return new Path(nodes, false);
            nodes.add(node);
        }
        return new Path(nodes, true);
    }

    private boolean blocked(BlockPos node) {
        double height = mob.m_20191_().m_82376_();
        return !level.collisions(new AABB(node.m_123341_() + 0.01, node.m_123342_() + 0.01, node.m_123343_() + 0.01,
                node.m_123341_() + 0.99, node.m_123342_() + height, node.m_123343_() + 0.99)).isEmpty();
    }

    /** Passes the reached nodes and sends the move control to the next one. */
    public void tick() {
        if (m_26571_()) return;
        while (!path.m_77392_() && horizontalDistance(path.m_77380_(mob)) < 0.5) path.advance();
        if (path.m_77392_()) return;
        Vec3 next = path.m_77380_(mob);
        mob.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, speedModifier);
    }

    private double horizontalDistance(Vec3 point) {
        double dx = point.f_82479_ - mob.m_20185_(), dz = point.f_82481_ - mob.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
