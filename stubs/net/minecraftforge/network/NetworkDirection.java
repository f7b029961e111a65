// Part of the stand-in of Minecraft/Forge for running the mod here: which way a message travels.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
