/*
 * Carries one client-side effect for an entity from server to client, where
 * ClientEncounterController.apply receives the whole packet on the main thread. value and
 * durationTicks are passed through unchanged, and their meaning depends on the chosen Effect.
 */
package fr.velsaza.lusterstalker.network.packet;

import fr.velsaza.lusterstalker.client.ClientEncounterController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientEffectPacket(int entityId, Effect effect, int value, int durationTicks) {
    public enum Effect { CLEAR_HUD, COUNT, DID_HE_DIED, SURVIVED, SHAKE, FOUND_SEQUENCE, STOP_AUDIO }

    public static void encode(ClientEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.m_130068_(packet.effect);
        buffer.m_130130_(packet.value);
        buffer.m_130130_(packet.durationTicks);
    }

    /**
     * Reads the fields back in the order encode writes them: entity id, effect, value, duration.
     * The two methods must change together.
     */
    public static ClientEffectPacket decode(FriendlyByteBuf buffer) {
        return new ClientEffectPacket(buffer.m_130242_(), buffer.m_130066_(Effect.class), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ClientEffectPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued because network handlers do not run on the main thread. DistExecutor
        // keeps the client-only controller from being touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientEncounterController.apply(packet)));
        context.setPacketHandled(true);
    }
}
