// Part of the stand-in of Minecraft/Forge for running the mod here: a damage type, as read from data/<namespace>/damage_type/<name>.json.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
