/*
 * Tells the client to end its encounter effects for one entity id. encode and decode carry the id
 * through m_130130_ and m_130242_, and handle hands it to ClientEncounterController.clear.
 */
package fr.velsaza.lusterstalker.network.packet;

import fr.velsaza.lusterstalker.client.ClientEncounterController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The id is the one the tests read from m_19879_ when they send this packet.
 */
public record StopEncounterPacket(int entityId) {
    public static void encode(StopEncounterPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
    }

    public static StopEncounterPacket decode(FriendlyByteBuf buf) {
        return new StopEncounterPacket(buf.m_130242_());
    }

    /**
     * Clears the client's effects for the entity on the main thread, on the client distribution only.
     */
    public static void handle(StopEncounterPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientEncounterController.clear(packet.entityId)));
        // The packet is marked handled at once, before the queued work runs; this also holds on a
        // server distribution, where the work does nothing.
        ctx.setPacketHandled(true);
    }
}
