// Part of the stand-in of Minecraft/Forge for running the mod here: the game's own HUD overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR("hotbar");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) { id = new ResourceLocation(path); }

    public ResourceLocation id() { return id; }
}
