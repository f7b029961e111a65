// Part of the stand-in of Minecraft/Forge for running the mod here: the host: loads the mod as Forge does, starts servers with their configs, and runs ticks and frames.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    public record RegisteredConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {}

    public static final List<RegisteredConfig> CONFIGS = new ArrayList<>();
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemLike>> TAB_CONTENTS = new HashMap<>();
    public static final IEventBus MOD_BUS = new EventBus();
    public static final List<Object> MODS = new ArrayList<>();
    @Nullable
    private static MinecraftServer server;

    private Host() {}

    /** Loads every mod on the classpath, once per JVM, and runs registration as the game's start does. */
    public static synchronized void loadMods() {
        if (!MODS.isEmpty()) return;
        try {
            for (URL url : java.util.Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml"))) loadMod(url);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        // Only these three registries get a RegisterEvent, in this order; Forge fires one for
        // every registry, so an entry for any other registry is never registered here.
        MOD_BUS.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        MOD_BUS.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        MOD_BUS.post(new RegisterEvent(ForgeRegistries.ITEMS));
        MOD_BUS.post(new EntityAttributeCreationEvent());
        MOD_BUS.post(new SpawnPlacementRegisterEvent());
        for (ResourceKey<CreativeModeTab> key : CreativeModeTabs.KEYS) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            MOD_BUS.post(event);
            TAB_CONTENTS.put(key, event.entries());
        }
        MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        MOD_BUS.post(new RegisterClientReloadListenersEvent());
        Minecraft.m_91087_().reloadResources();
    }

    /** Constructs the @Mod class with the id mods.toml names, in the same classpath root, and registers its subscribers. */
    private static void loadMod(URL modsToml) throws IOException {
        String modId;
        try (InputStream stream = modsToml.openStream()) {
            List<Config> mods = new TomlParser().parse(stream).get("mods");
            // Only the first mods entry of each mods.toml is loaded, where Forge loads every mod
            // the file lists.
            modId = mods.get(0).get("modId");
        }
        String url = modsToml.toString();
        String root = url.substring(0, url.length() - "META-INF/mods.toml".length());
        List<Class<?>> classes = new ArrayList<>();
        try (FileSystem jar = root.startsWith("jar:") ? FileSystems.newFileSystem(Path.of(java.net.URI.create(root.substring(4, root.indexOf("!/")))) ) : null) {
            Path base = jar == null ? Path.of(java.net.URI.create(root)) : jar.getPath("/");
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                    String name = base.relativize(file).toString().replace('/', '.').replace(".class", "");
                    classes.add(Class.forName(name, false, Host.class.getClassLoader()));
                }
            }
        } catch (ClassNotFoundException failure) {
            throw new IllegalStateException(failure);
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            try {
                // Only a public constructor taking FMLJavaModLoadingContext is tried, so a @Mod
                // class with just a no-argument constructor fails here, though Forge accepts one.
                MODS.add(type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(MOD_BUS)));
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException("Failed to construct mod " + modId, failure);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId) || !List.of(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    /** Reads each SERVER config from the save's serverconfig folder; a memory save uses the defaults. */
    public static void loadServerConfigs(@Nullable Path save) {
        for (RegisteredConfig config : CONFIGS) {
            if (config.type == ModConfig.Type.SERVER) config.spec.load(save == null ? null : save.resolve("serverconfig").resolve(config.fileName));
        }
    }

    public static void unloadServerConfigs() {
        for (RegisteredConfig config : CONFIGS) if (config.type == ModConfig.Type.SERVER) config.spec.unload();
    }

    /** Starts a server on a save folder (null: in memory), stopping any running one first. */
    public static MinecraftServer startServer(@Nullable Path save) {
        loadMods();
        stopServer();
        server = new MinecraftServer(save);
        return server;
    }

    @Nullable
    public static MinecraftServer server() { return server; }

    /** The client logs out, then the server stops and saves. */
    public static void stopServer() {
        if (server == null) return;
        Minecraft.m_91087_().disconnect();
        server.stop();
        server = null;
    }

    /** Connects the client as a new player standing at the given position of the overworld. */
    public static ServerPlayer join(String name, double x, double y, double z) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.m_20219_(new net.minecraft.world.phys.Vec3(x, y, z));
        Minecraft.m_91087_().connect(player);
        return player;
    }

    /** Runs ticks of the server then the client, and one frame after each. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks && server != null; i++) {
            server.tick();
            Minecraft.m_91087_().tick();
            Minecraft.m_91087_().renderFrame(1.0F);
        }
    }
}
