// Part of the stand-in of Minecraft/Forge for running the mod here: an entity attribute with its default base value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
