// Part of the stand-in of Minecraft/Forge for running the mod here: the keys of the creative tabs the stand-in has.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");
    public static final List<ResourceKey<CreativeModeTab>> KEYS = List.of(BUILDING_BLOCKS, COMBAT, f_256731_);

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> key(String name) { return ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation(name)); }
}
