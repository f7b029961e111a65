/*
 * Mod-bus client setup: registers LusterRenderer for the LUSTER entity type, and a reload listener
 * that clears LusterRenderer's cached metrics whenever client resources reload.
 */
package fr.velsaza.lusterstalker.client;

import fr.velsaza.lusterstalker.LusterStalkerMod;
import fr.velsaza.lusterstalker.client.render.LusterRenderer;
import fr.velsaza.lusterstalker.registry.ModEntities;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = LusterStalkerMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        // The cast turns the lambda into a single-method reload listener that receives the
        // resource manager and ignores it.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> LusterRenderer.clearMetrics());
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.LUSTER.get(), LusterRenderer::new);
    }
}
