// Part of the stand-in of Minecraft/Forge for running the mod here: a server level: a flat world (stone up to y=63, air above, unless set otherwise) with its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<Long, BlockState> changedBlocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, CompoundTag saved) {
        super(dimension, false);
        this.server = server;
        gameTime = saved.m_128454_("Time");
        dataStorage = new DimensionDataStorage(saved.getCompound("Data"));
    }

    @Override
    public long m_46467_() { return gameTime; }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public GameRules m_46469_() { return server.getGameRules(); }

    @Override
    public Difficulty m_46791_() { return server.getDifficulty(); }

    @Override
    public RegistryAccess m_9598_() { return server.registryAccess(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /**
     * A block state comes from the changed-block map, or else it is stone from the minimum build
     * height up to y=63 and air elsewhere; no chunks are loaded.
     */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState changed = changedBlocks.get(pos.m_121878_());
        if (changed != null) return changed;
        int y = pos.m_123342_();
        return (y >= m_141937_() && y <= 63 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Host action for runs: sets a block. */
    public void setBlock(BlockPos pos, BlockState state) { changedBlocks.put(pos.m_121878_(), state); }

    @Override
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        if (m_8055_(pos).isAir()) return false;
        setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    public boolean m_143340_(BlockPos pos) { return m_46805_(pos); }

    /** Adds the entity unless EntityJoinLevelEvent is cancelled. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_19879_()) == null) return;
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        Minecraft.m_91087_().serverEntityLeft(this, entity);
    }

    @Override
    public Entity m_6815_(int id) { return entities.get(id); }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entities.values().stream().filter(entity -> entity.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public Iterable<Entity> m_8583_() { return entities(); }

    @Override
    public List<Entity> entities() { return new ArrayList<>(entities.values()); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    /** One tick: time advances and each entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : entities()) {
            if (entity.m_213877_()) continue;
            entity.setOldPosAndRot();
            entity.f_19797_++;
            entity.m_8119_();
        }
    }

    /** Loads the entities a save holds for this level. */
    public void loadEntities(CompoundTag saved) {
        CompoundTag list = saved.getCompound("Entities");
        for (String key : list.getAllKeys()) {
            CompoundTag tag = list.getCompound(key);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
            Entity entity = type == null ? null : type.m_20615_(this);
            if (entity == null) continue;
            entity.load(tag);
            m_7967_(entity);
        }
    }

    /** This level's save: time, saved data and its entities other than players. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        tag.put("Data", dataStorage.save());
        CompoundTag list = new CompoundTag();
        for (Entity entity : entities.values()) if (!(entity instanceof ServerPlayer)) list.put(String.valueOf(list.getAllKeys().size()), entity.save());
        tag.put("Entities", list);
        return tag;
    }
}
