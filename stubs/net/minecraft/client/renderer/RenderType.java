// Part of the stand-in of Minecraft/Forge for running the mod here: a render type, named and bound to its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110458_(ResourceLocation location) { return new RenderType("entity_cutout_no_cull", location); }
}
