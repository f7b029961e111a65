/*
 * Sets up the single network channel the mod uses between server and client, registers its six
 * packet types and offers a helper for sending a packet to one player. The channel is built when
 * the class loads. register must then run once, before any packet is sent or received, so that
 * each message class gets its id. Five packets travel from server to client; SoundFinishedPacket
 * is the only one the client sends to the server.
 */
package fr.velsaza.lusterstalker.network;

import fr.velsaza.lusterstalker.network.packet.ClientEffectPacket;
import fr.velsaza.lusterstalker.network.packet.DebugSnapshotPacket;
import fr.velsaza.lusterstalker.network.packet.DirectorDebugPacket;
import fr.velsaza.lusterstalker.network.packet.SoundFinishedPacket;
import fr.velsaza.lusterstalker.network.packet.StartSoundPacket;
import fr.velsaza.lusterstalker.network.packet.StopEncounterPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both sides compare against this exact string with equals, so a client and server whose
     * constants differ cannot use this channel together.
     */
    private static final String PROTOCOL = "4";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath("luster_stalker", "encounter"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();
    /**
     * Hands out message ids in registration order, starting at 0; it is only advanced inside
     * register.
     */
    private static int packetId;

    private ModNetwork() {}

    /**
     * Ids follow the order of these calls: debug snapshot 0, start sound 1, stop encounter 2,
     * client effect 3, sound finished 4, director debug 5. Both sides must run the same sequence,
     * because reordering or inserting a line shifts every later id. A second call would keep
     * counting from 6.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++, DebugSnapshotPacket.class, DebugSnapshotPacket::encode, DebugSnapshotPacket::decode, DebugSnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, StartSoundPacket.class, StartSoundPacket::encode, StartSoundPacket::decode, StartSoundPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, StopEncounterPacket.class, StopEncounterPacket::encode, StopEncounterPacket::decode, StopEncounterPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, ClientEffectPacket.class, ClientEffectPacket::encode, ClientEffectPacket::decode, ClientEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SoundFinishedPacket.class, SoundFinishedPacket::encode, SoundFinishedPacket::decode, SoundFinishedPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, DirectorDebugPacket.class, DirectorDebugPacket::encode, DirectorDebugPacket::decode, DirectorDebugPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Delivers the packet to this one player only; the object must be an instance of a class
     * registered above.
     */
    public static void sendTo(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
