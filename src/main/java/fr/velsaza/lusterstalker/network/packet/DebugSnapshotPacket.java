/*
 * Sends a text snapshot tied to an entity id from server to client, where
 * ClientEncounterController.debugSnapshot receives both values on the main thread.
 */
package fr.velsaza.lusterstalker.network.packet;

import fr.velsaza.lusterstalker.client.ClientEncounterController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DebugSnapshotPacket(int entityId, String text) {
    public static void encode(DebugSnapshotPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        // This 8192 limit must match the one decode passes, or text the server writes could be
        // refused when it is read.
        buf.m_130072_(packet.text, 8192);
    }

    public static DebugSnapshotPacket decode(FriendlyByteBuf buf) {
        return new DebugSnapshotPacket(buf.m_130242_(), buf.m_130136_(8192));
    }

    public static void handle(DebugSnapshotPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // Only the physical client runs the controller call; the packet is marked handled on
        // either side.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientEncounterController.debugSnapshot(packet.entityId, packet.text)));
        ctx.setPacketHandled(true);
    }
}
