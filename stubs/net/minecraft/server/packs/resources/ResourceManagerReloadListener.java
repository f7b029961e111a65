// Part of the stand-in of Minecraft/Forge for running the mod here: a reload listener that gets the new resource manager.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
