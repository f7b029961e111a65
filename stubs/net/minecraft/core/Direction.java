// Part of the stand-in of Minecraft/Forge for running the mod here: the six block faces.
package net.minecraft.core;

public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
