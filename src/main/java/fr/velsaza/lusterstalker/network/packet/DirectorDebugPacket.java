/*
 * Carries one block of director debug text from server to client. encode and decode pass the same
 * 8192 limit to m_130072_ and m_130136_, so the two limits should change together. handle queues
 * the text to ClientDirectorDebug on the main thread, and only on the client distribution.
 */
package fr.velsaza.lusterstalker.network.packet;

import fr.velsaza.lusterstalker.client.ClientDirectorDebug;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DirectorDebugPacket(String text) {
    public static void encode(DirectorDebugPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.text, 8192);
    }

    public static DirectorDebugPacket decode(FriendlyByteBuf buf) {
        return new DirectorDebugPacket(buf.m_130136_(8192));
    }

    public static void handle(DirectorDebugPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // The nested supplier keeps ClientDirectorDebug from being touched on a dedicated server,
        // yet the packet is still marked handled there.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientDirectorDebug.receive(packet.text)));
        ctx.setPacketHandled(true);
    }
}
