// Part of the stand-in of Minecraft/Forge for running the mod here: renderer registration.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only entity renderers can be registered in this stub, unlike Forge's RegisterRenderers, which
 * also takes block entity renderers.
 */
public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> entityRendererProvider) {
            Minecraft.m_91087_().rendererProviders.put(entityType, entityRendererProvider);
        }
    }
}
