// Part of the stand-in of Minecraft/Forge for running the mod here: the built-in registries (the stand-in's blocks).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> f_256975_ = new MappedRegistry<>(Registries.BLOCK, null);

    private BuiltInRegistries() {}
}
