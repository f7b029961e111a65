// Part of the stand-in of Minecraft/Forge for running the mod here: a status effect.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
