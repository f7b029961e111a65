// Part of the stand-in of Minecraft/Forge for running the mod here: the state of a block (one per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean m_204336_(TagKey<Block> tag) { return block.is(tag); }

    public boolean m_60713_(Block other) { return block == other; }

    public Block m_60734_() { return block; }

    /**
     * Every face of a solid block counts as sturdy here, whatever the direction; Minecraft checks
     * the block's shape on that face.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) { return block.solid(); }

    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroySpeed(); }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.solid() ? VoxelShape.block() : VoxelShape.empty(); }

    public FluidState m_60819_() { return block.fluid() ? FluidState.WATER : FluidState.EMPTY; }

    public boolean isAir() { return block == net.minecraft.world.level.block.Blocks.AIR; }
}
