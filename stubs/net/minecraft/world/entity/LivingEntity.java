// Part of the stand-in of Minecraft/Forge for running the mod here: a living entity: attributes, health and absorption, effects, damage and death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    public static final ResourceKey<DamageType> GENERIC_KILL = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("generic_kill"));
    public float f_20883_, f_20884_;
    private float yHeadRot;
    private final AttributeSupplier attributes;
    private float health;
    private float absorption;
    private float speed;
    private boolean dead;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.get(type);
        if (attributes == null) throw new IllegalStateException("No attributes for " + type);
        health = (float) getAttributeValue(Attributes.f_22276_);
    }

    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }

    /**
     * Only rolls body rotation over and counts effects down, unlike Minecraft, whose living tick
     * also applies effect ticks, moves the entity and steps its AI.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        effects.values().removeIf(effect -> !effect.tick());
    }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    public float m_21223_() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, (float) getAttributeValue(Attributes.f_22276_))); }

    public float m_6103_() { return absorption; }

    public void m_7911_(float amount) { absorption = Math.max(0, amount); }

    public void m_7910_(float speed) { this.speed = speed; }

    @Override
    public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }

    @Override
    public float m_6080_() { return yHeadRot; }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    /** Adds the effect, or refreshes it when the new one is stronger or lasts longer. */
    public final boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.getEffect());
        if (old != null && old.getAmplifier() >= instance.getAmplifier() && old.getDuration() >= instance.getDuration()) return false;
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_7327_(Entity target) { return false; }

    /**
     * Adds the raw offset scaled by strength, unlike Minecraft, which normalizes the direction,
     * halves the old motion and lifts the entity when grounded.
     */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1 - getAttributeValue(Attributes.f_22278_);
        if (strength > 0) m_5997_(-x * strength, 0, -z * strength);
    }

    /** Eye to eye, unblocked by block collision boxes, within 128 blocks. */
    public boolean m_142582_(Entity entity) {
        if (entity.m_9236_() != m_9236_() || entity.m_146892_().m_82554_(m_146892_()) > 128) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), entity.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** Absorption takes the damage first; health at 0 dies. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No armor, hurt cooldown or Forge hurt events apply here, unlike Minecraft.
        if (m_9236_().f_46443_ || dead || health <= 0 || m_6673_(source)) return false;
        float soaked = Math.min(absorption, amount);
        absorption -= soaked;
        health = Math.max(0, health - (amount - soaked));
        if (health <= 0) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; a cancelled one leaves the entity in the world. */
    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Death drops nothing and the default onDeath removes at once, unlike Minecraft, which
        // drops loot and removes after a death animation.
        dead = true;
        onDeath();
    }

    /** What happens once dead: a mob leaves its level; a player stays until it respawns. */
    protected void onDeath() { m_142687_(RemovalReason.KILLED); }

    @Override
    public void m_6074_() {
        Holder.Reference<DamageType> kill = m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(GENERIC_KILL);
        m_6469_(new DamageSource(kill, null), Float.MAX_VALUE);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorption);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.getFloat("Health");
        absorption = tag.getFloat("AbsorptionAmount");
    }
}
