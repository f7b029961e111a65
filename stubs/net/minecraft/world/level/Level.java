// Part of the stand-in of Minecraft/Forge for running the mod here: a world: blocks, entities, time, rules and the queries the mod makes on them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements ServerLevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_nether"));
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final WorldBorder border = new WorldBorder();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public abstract long m_46467_();

    @Nullable
    public abstract Entity m_6815_(int id);

    /** Every entity in the level, players included. */
    public abstract List<Entity> entities();

    public abstract List<? extends Player> m_6907_();

    @Nullable
    public MinecraftServer m_7654_() { return null; }

    public abstract GameRules m_46469_();

    public abstract Difficulty m_46791_();

    public abstract RegistryAccess m_9598_();

    public ResourceKey<Level> m_46472_() { return dimension; }

    public ChunkSource m_7726_() { return chunkSource; }

    public WorldBorder m_6857_() { return border; }

    /**
     * The build range is fixed at -64 up to 320 for every dimension here, the Nether included;
     * Minecraft takes it from the dimension type.
     */
    public int m_141937_() { return -64; }

    public int m_151558_() { return 320; }

    public boolean m_46805_(BlockPos pos) { return chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null; }

    /**
     * Spawning always fails here and the entity is not added; Minecraft adds it and returns true
     * on success.
     */
    public boolean m_7967_(Entity entity) { return false; }

    /**
     * Breaking a block does nothing here and returns false; Minecraft removes the block and, when
     * asked, drops its items.
     */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity entity) { return false; }

    /** Heightmap Y: one above the highest block that blocks motion (leaves skipped for NO_LEAVES). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            BlockState state = m_8055_(new BlockPos(x, y, z));
            if (state.isAir() || type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES && state.m_204336_(net.minecraft.tags.BlockTags.f_13035_)) continue;
            return y + 1;
        }
        return m_141937_();
    }

    public boolean m_46855_(AABB box) {
        for (BlockPos pos : blocksIn(box)) {
            if (!m_8055_(pos).m_60819_().m_76178_()) return true;
        }
        return false;
    }

    /** True when no block collision box and nothing outside the border overlaps the box. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // Entities are ignored here; Minecraft's check also counts entities with hard collision,
        // such as boats and shulkers.
        return m_6857_().m_61935_(box) && collisions(box).isEmpty();
    }

    /** The world-space collision boxes of the blocks overlapping the box. */
    public List<AABB> collisions(AABB box) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : blocksIn(box.m_82400_(1.0E-7))) {
            for (AABB shape : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                AABB placed = shape.m_82338_(pos);
                if (placed.m_82381_(box)) boxes.add(placed);
            }
        }
        return boxes;
    }

    private static Iterable<BlockPos> blocksIn(AABB box) {
        return BlockPos.m_121976_(Mth.m_14107_(box.f_82288_), Mth.m_14107_(box.f_82289_), Mth.m_14107_(box.f_82290_),
                Mth.m_14107_(box.f_82291_), Mth.m_14107_(box.f_82292_), Mth.m_14107_(box.f_82293_));
    }

    @Nullable
    public Player m_46003_(UUID uuid) {
        return m_6907_().stream().filter(player -> player.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> entityClass, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entityClass.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(area) && filter.test(entityClass.cast(entity))) found.add(entityClass.cast(entity));
        }
        return found;
    }

    /** Called when an entity of this level is removed. */
    public void removeEntity(Entity entity) {}
}
