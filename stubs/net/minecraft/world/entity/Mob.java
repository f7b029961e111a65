// Part of the stand-in of Minecraft/Forge for running the mod here: a mob: navigation and move control drive its walking, under gravity, each tick.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public static final ResourceKey<DamageType> MOB_ATTACK = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("mob_attack"));
    protected final MoveControl moveControl;
    protected final PathNavigation navigation;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        navigation = m_6037_(level);
        if (!level.f_46443_) m_8099_();
    }

    protected void m_8099_() {}

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return navigation; }

    public MoveControl m_21566_() { return moveControl; }

    public void m_21530_() { persistenceRequired = true; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || !m_6084_()) return;
        navigation.tick();
        double[] walk = moveControl.tick();
        double fall = isOnGround() ? -0.08 : (m_20184_().f_82480_ - 0.08) * 0.98;
        m_20334_(m_20184_().f_82479_, fall, m_20184_().f_82481_);
        // Only the move control's step moves the mob here; stored horizontal motion such as
        // knockback is not applied, unlike Minecraft.
        move(walk[0], fall, walk[1]);
    }

    /** Hurts the target by ATTACK_DAMAGE as a mob attack. */
    @Override
    public boolean m_7327_(Entity target) {
        // Only attack damage here; Minecraft also adds knockback, enchantments and fire.
        Holder.Reference<DamageType> attack = m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(MOB_ATTACK);
        return target.m_6469_(new DamageSource(attack, this), (float) getAttributeValue(Attributes.f_22281_));
    }
}
