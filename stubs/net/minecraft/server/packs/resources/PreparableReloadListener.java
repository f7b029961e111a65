// Part of the stand-in of Minecraft/Forge for running the mod here: a listener told when resources reload.
package net.minecraft.server.packs.resources;

/**
 * Minecraft's declares an asynchronous reload method.
 */
public interface PreparableReloadListener {}
