// Part of the stand-in of Minecraft/Forge for running the mod here: a player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
    }

    public GameProfile m_36316_() { return profile; }

    @Override
    protected float eyeHeight() { return 1.62F; }

    /** A dead player stays in its level until it respawns. */
    @Override
    protected void onDeath() {}
}
