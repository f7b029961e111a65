// Part of the stand-in of Minecraft/Forge for running the mod here: why a mob spawns.
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, SPAWN_EGG, COMMAND }
