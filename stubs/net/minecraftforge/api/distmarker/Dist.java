// Part of the stand-in of Minecraft/Forge for running the mod here: the physical side.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
