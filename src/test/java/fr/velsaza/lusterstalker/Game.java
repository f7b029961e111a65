package fr.velsaza.lusterstalker;

import fr.velsaza.lusterstalker.entity.LusterEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import standin.Example;
import standin.Host;

/** Test helper: a save with server configs, a server on it, a player, and ticks until something happens. */
public final class Game {
    private Game() {}

    /** A new save folder whose serverconfig files hold the given TOML text (null: no file). */
    public static Path save(@Nullable String spawnToml, @Nullable String serverToml) {
        try {
            // Tests call this without a throws clause; an I/O failure surfaces as
            // UncheckedIOException.
            Path save = Files.createTempDirectory("save");
            Files.createDirectories(save.resolve("serverconfig"));
            if (spawnToml != null) Files.writeString(save.resolve("serverconfig/luster-stalker-spawn.toml"), spawnToml);
            if (serverToml != null) Files.writeString(save.resolve("serverconfig/luster-stalker-server.toml"), serverToml);
            return save;
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    public static MinecraftServer start(Path save) { return Host.startServer(save); }

    /** The client joins as a player standing on the ground at the origin. */
    public static ServerPlayer join() { return Host.join("Player", 0.5, 64, 0.5); }

    @Nullable
    public static LusterEntity luster(MinecraftServer server) {
        for (var level : server.m_129785_()) {
            // Only entities for which m_213877_ is false count; the first match over all levels,
            // in their iteration order, is returned.
            for (Entity entity : level.m_8583_()) if (entity instanceof LusterEntity luster && !luster.m_213877_()) return luster;
        }
        return null;
    }

    /** Turns the player's eyes to the centre of the entity. */
    public static void look(ServerPlayer player, Entity entity) { Example.look(player, entity); }

    /** Ticks (server, client, frame) until the condition holds; false if it didn't within the ticks. */
    public static boolean tickUntil(int maxTicks, BooleanSupplier condition, Runnable eachTick) {
        for (int tick = 0; tick < maxTicks; tick++) {
            // Checked before each tick, so a condition already true costs no tick; eachTick runs
            // before the host advances.
            if (condition.getAsBoolean()) return true;
            eachTick.run();
            Host.tick(1);
        }
        // One last check after the final tick, so a condition met on tick maxTicks still counts;
        // maxTicks 0 checks only once.
        return condition.getAsBoolean();
    }

    public static boolean tickUntil(int maxTicks, BooleanSupplier condition) { return tickUntil(maxTicks, condition, () -> {}); }
}
