// Part of the stand-in of Minecraft/Forge for running the mod here: the game server: its levels, players, rules, tick, and a save it loads from and writes to.
package net.minecraft.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import standin.Host;

public class MinecraftServer {
    private final Path save;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RegistryAccess registryAccess;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;

    /** Starts on a save folder, or in memory when it is null. */
    public MinecraftServer(@Nullable Path save) {
        this.save = save;
        Host.loadServerConfigs(save);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_, MinecraftServer::loadDamageType);
        // Only these three damage types are registered up front, each with exhaustion 0.1; vanilla
        // reads every damage type from data packs.
        for (String builtIn : List.of("mob_attack", "player_attack", "generic_kill")) damageTypes.register(new ResourceLocation(builtIn), new DamageType(builtIn, 0.1F));
        Map<ResourceKey<?>, Registry<?>> registries = Map.of(Registries.f_268580_, damageTypes);
        registryAccess = () -> registries;
        CompoundTag root = read();
        // Only the overworld and the Nether are created, whereas vanilla also creates the End, so
        // getLevel returns null for the End's key.
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.NETHER)) {
            levels.put(key, new ServerLevel(this, key, root.getCompound(key.m_135782_().toString())));
        }
        levels.forEach((key, level) -> level.loadEntities(root.getCompound(key.m_135782_().toString())));
    }

    @Nullable
    private static DamageType loadDamageType(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/damage_type/" + id.m_135815_() + ".json";
        try (InputStream stream = MinecraftServer.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            return new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    @Nullable
    public Path getSave() { return save; }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public PlayerList m_6846_() { return playerList; }

    public int m_129921_() { return tickCount; }

    public GameRules getGameRules() { return gameRules; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /** Queues work for the start of the next tick, as the game's main thread runs it. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One tick: queued work, each level's entities, then ServerTickEvent (END). */
    public void tick() {
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : levels.values()) level.tick();
        // Only the END phase of ServerTickEvent is posted; Forge also posts a START event before
        // the tick, so START handlers never run here.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Stopping posts ServerStoppingEvent, logs the players out, then saves. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        save();
        Host.unloadServerConfigs();
    }

    /** Writes every level (time, saved data, entities) to the save folder; nothing in memory. */
    public void save() {
        CompoundTag root = new CompoundTag();
        levels.forEach((key, level) -> root.put(key.m_135782_().toString(), level.save()));
        if (save == null) return;
        try {
            Files.createDirectories(save);
            // Every level goes into one level.dat here, unlike vanilla, which keeps each
            // dimension's chunks, entities and saved data in separate files.
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(save.resolve("level.dat")))) {
                root.write(out);
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    private CompoundTag read() {
        Path file = save == null ? null : save.resolve("level.dat");
        if (file == null || !Files.exists(file)) return new CompoundTag();
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return CompoundTag.read(in);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }
}
