// Part of the stand-in of Minecraft/Forge for running the mod here: block tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13035_ = new TagKey<>(Registries.BLOCK, new ResourceLocation("leaves"));

    private BlockTags() {}
}
