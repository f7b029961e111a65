// Part of the stand-in of Minecraft/Forge for running the mod here: a path: block positions to walk through, and whether it reaches its goal.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int next;

    public Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = nodes;
        this.reached = reached;
    }

    /**
     * Ignores entity width, which Minecraft's node offset uses.
     */
    public Vec3 m_77380_(Entity entity) { return Vec3.m_82539_(nodes.get(next)); }

    public boolean m_77392_() { return next >= nodes.size(); }

    public boolean m_77403_() { return reached; }

    public void advance() { next++; }

    public boolean isEmpty() { return nodes.isEmpty(); }
}
