// Part of the stand-in of Minecraft/Forge for running the mod here: a player's game mode.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
