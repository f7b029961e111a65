/*
 * Tells a client to start a sound for an entity, given by sound id, together with a token of the
 * kind SoundFinishedPacket carries back to the server.
 */
package fr.velsaza.lusterstalker.network.packet;

import fr.velsaza.lusterstalker.client.ClientEncounterController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record StartSoundPacket(int entityId, ResourceLocation soundId, int token) {
    public static void encode(StartSoundPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.m_130085_(packet.soundId);
        buffer.m_130130_(packet.token);
    }

    public static StartSoundPacket decode(FriendlyByteBuf buffer) {
        // Reads entity id, sound id and token in the order encode writes them; the two methods
        // must stay in step.
        return new StartSoundPacket(buffer.m_130242_(), buffer.m_130281_(), buffer.m_130242_());
    }

    public static void handle(StartSoundPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued onto the main thread and run only on the physical client, where
        // ClientEncounterController.startSound receives the whole packet.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientEncounterController.startSound(packet)));
        context.setPacketHandled(true);
    }
}
