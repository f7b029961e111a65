// Part of the stand-in of Minecraft/Forge for running the mod here: the status effects the mod uses.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19610_ = new MobEffect("blindness");

    private MobEffects() {}
}
