// Part of the stand-in of Minecraft/Forge for running the mod here: the stand-in's blocks, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0, false, false, Set.of()));
    public static final Block STONE = register("stone", new Block(1.5F, true, false, Set.of()));
    public static final Block BEDROCK = register("bedrock", new Block(-1, true, false, Set.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(2, true, false, Set.of()));
    public static final Block OBSIDIAN = register("obsidian", new Block(50, true, false, Set.of()));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(0.2F, true, false, Set.of(BlockTags.f_13035_)));
    public static final Block WATER = register("water", new Block(100, false, true, Set.of()));
    /**
     * Cactus and both campfires collide as full cubes here; in Minecraft their collision shapes
     * are smaller than a block.
     */
    public static final Block f_50128_ = register("cactus", new Block(0.4F, true, false, Set.of()));
    public static final Block f_50450_ = register("magma_block", new Block(0.5F, true, false, Set.of()));
    public static final Block f_50683_ = register("campfire", new Block(2, true, false, Set.of()));
    public static final Block f_50684_ = register("soul_campfire", new Block(2, true, false, Set.of()));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return ((MappedRegistry<Block>) BuiltInRegistries.f_256975_).register(new ResourceLocation(name), block);
    }
}
