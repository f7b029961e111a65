/*
 * Plays a hostile-category sound that follows an entity: the constructor fixes the instance
 * settings and copies the entity's position once, and each m_7788_ call copies it again until
 * source.m_213877_() is true, when m_119609_ is called instead.
 */
package fr.velsaza.lusterstalker.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public final class LusterEntitySound extends AbstractTickableSoundInstance {
    private final Entity source;

    public LusterEntitySound(SoundEvent sound, Entity source) {
        super(sound, SoundSource.HOSTILE, RandomSource.m_216327_());
        this.source = source;
        this.f_119578_ = false;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;
        this.f_119582_ = false;
        // Attenuation NONE means the volume does not drop with distance from the stored position.
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        updatePosition();
    }

    @Override
    public void m_7788_() {
        if (source.m_213877_()) {
            m_119609_();
            return;
        }
        updatePosition();
    }

    private void updatePosition() {
        f_119575_ = source.m_20185_();
        f_119576_ = source.m_20186_() + source.m_20206_() * 0.5D;
        f_119577_ = source.m_20189_();
    }
}
