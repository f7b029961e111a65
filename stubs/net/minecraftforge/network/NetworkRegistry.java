// Part of the stand-in of Minecraft/Forge for running the mod here: builds network channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * This stub ignores both accepted-version predicates, so no version is ever compared, unlike
 * Forge, which refuses a connection whose version the predicate rejects.
 */
public final class NetworkRegistry {
    private NetworkRegistry() {}

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "1";

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation channelName) { return new ChannelBuilder(channelName); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> networkProtocolVersion) {
            version = networkProtocolVersion;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> clientAcceptedVersions) { return this; }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> serverAcceptedVersions) { return this; }

        public SimpleChannel simpleChannel() { return new SimpleChannel(name, version.get()); }
    }
}
