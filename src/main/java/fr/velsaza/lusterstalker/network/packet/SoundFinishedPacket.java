/*
 * Lets a client report that an encounter sound has ended, sending back an entity id and a token.
 * The server looks up the entity through the sender and forwards the token only when the entity is
 * a LusterEntity that targets that sender.
 */
package fr.velsaza.lusterstalker.network.packet;

import fr.velsaza.lusterstalker.entity.LusterEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public record SoundFinishedPacket(int entityId, int token) {
    public static void encode(SoundFinishedPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.m_130130_(packet.token);
    }

    public static SoundFinishedPacket decode(FriendlyByteBuf buffer) {
        return new SoundFinishedPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(SoundFinishedPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The sender is read before the task is queued. If it is null, the queued task does
        // nothing.
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            // A missing entity, or one that is not a LusterEntity, ends the task silently; the
            // token is forwarded exactly as received.
            Entity entity = sender.m_9236_().m_6815_(packet.entityId);
            // Only the targeted player may report the end of the encounter sound
            if (entity instanceof LusterEntity luster && luster.isTarget(sender)) luster.onTargetSoundFinished(packet.token);
        });
        context.setPacketHandled(true);
    }
}
