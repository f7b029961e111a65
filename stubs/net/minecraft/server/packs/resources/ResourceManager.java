// Part of the stand-in of Minecraft/Forge for running the mod here: the resource manager.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {}
