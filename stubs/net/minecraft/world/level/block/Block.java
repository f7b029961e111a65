// Part of the stand-in of Minecraft/Forge for running the mod here: a block: its hardness, whether it is a full cube, fluid, and tags.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    final float destroySpeed;
    final boolean solid;
    final boolean fluid;
    final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    /** A hardness of -1 is unbreakable; a non-solid block has an empty collision shape. */
    public Block(float destroySpeed, boolean solid, boolean fluid, Set<TagKey<Block>> tags) {
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        this.fluid = fluid;
        this.tags = tags;
    }

    public BlockState defaultBlockState() { return defaultState; }

    public float destroySpeed() { return destroySpeed; }

    public boolean solid() { return solid; }

    public boolean fluid() { return fluid; }

    public boolean is(TagKey<Block> tag) { return tags.contains(tag); }
}
