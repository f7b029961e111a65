// Part of the stand-in of Minecraft/Forge for running the mod here: mob spawn categories.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
