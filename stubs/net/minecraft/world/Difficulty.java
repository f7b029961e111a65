// Part of the stand-in of Minecraft/Forge for running the mod here: the game difficulty.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
