// Part of the stand-in of Minecraft/Forge for running the mod here: something drawn on the HUD.
package net.minecraftforge.client.gui.overlay;

public interface IGuiOverlay {
}
