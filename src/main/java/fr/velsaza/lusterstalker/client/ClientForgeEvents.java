/*
 * Client-only game-bus hooks that drive ClientEncounterController and ClientDirectorDebug. They
 * tick both at the END phase and draw their HUD text after the hotbar overlay. Each frame they
 * override camera angles and field of view. They clear effects when a LusterEntity leaves a level
 * whose f_46443_ flag is set, and reset everything on logout.
 */
package fr.velsaza.lusterstalker.client;

import fr.velsaza.lusterstalker.LusterStalkerMod;
import fr.velsaza.lusterstalker.client.render.LusterRenderer;
import fr.velsaza.lusterstalker.entity.LusterEntity;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = LusterStalkerMod.MOD_ID, value = Dist.CLIENT)
public final class ClientForgeEvents {
    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in two phases; acting only on END advances every timer once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientEncounterController.tick();
        ClientDirectorDebug.tick();
    }

    @SubscribeEvent
    public static void renderHud(RenderGuiOverlayEvent.Post event) {
        // Post fires after each overlay; filtering to the hotbar draws the text once per frame, on
        // top of the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        ClientEncounterController.render(event.getGuiGraphics());
        LusterRenderer.renderVisualDebug(event.getGuiGraphics());
        ClientDirectorDebug.render(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void entityLeaves(EntityLeaveLevelEvent event) {
        if (event.getLevel().f_46443_ && event.getEntity() instanceof LusterEntity) {
            ClientEncounterController.clear(event.getEntity().m_19879_());
        }
    }

    @SubscribeEvent
    public static void cameraShake(ViewportEvent.ComputeCameraAngles event) {
        float partialTick = (float) event.getPartialTick();
        ClientEncounterController.FocusAngles focus = ClientEncounterController.focusAngles(
                event.getCamera().m_90583_(), partialTick);
        // An active focus replaces the event's angles outright. The shake is then added in every
        // case, with a different phase on each axis.
        float pitch = focus == null ? event.getPitch() : focus.pitch();
        float yaw = focus == null ? event.getYaw() : focus.yaw();
        float roll = focus == null ? event.getRoll() : focus.roll();
        event.setPitch(pitch + ClientEncounterController.shakeOffset(partialTick, 0.0F));
        event.setYaw(yaw + ClientEncounterController.shakeOffset(partialTick, 1.7F));
        event.setRoll(roll + ClientEncounterController.shakeOffset(partialTick, 3.1F));
    }

    @SubscribeEvent
    public static void cameraZoom(ViewportEvent.ComputeFov event) {
        event.setFOV(ClientEncounterController.focusedFov(event.getFOV()));
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logging out drops all effects and debug text, so nothing carries over into the next
        // world.
        ClientEncounterController.clearAll();
        ClientDirectorDebug.clear();
    }
}
