// Part of the stand-in of Minecraft/Forge for running the mod here: a creative inventory tab.
package net.minecraft.world.item;

public class CreativeModeTab {
}
