// Part of the stand-in of Minecraft/Forge for running the mod here: a player on the server, with the host actions a run performs for it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public static final ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("player_attack"));
    public final MinecraftServer f_8924_;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        f_8924_ = server;
        setUUID(profile.getId());
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** Host action: a melee hit, which only lands when AttackEntityEvent isn't cancelled. */
    public boolean attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return false;
        var type = m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(PLAYER_ATTACK);
        // Damage is the bare attack damage attribute, with no crit, cooldown scaling or
        // enchantment bonus as in Minecraft.
        return target.m_6469_(new DamageSource(type, this), (float) getAttributeValue(Attributes.f_22281_));
    }

    /** Host action: breaks a block unless BlockEvent.BreakEvent is cancelled. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        // Game mode isn't checked, so a spectator can still break blocks here.
        if (state.isAir() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, state, this))) return false;
        return m_9236_().m_46953_(pos, true, this);
    }

    /** Host action: places a block unless BlockEvent.EntityPlaceEvent is cancelled. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(m_9236_(), pos, state, this))) return false;
        m_284548_().setBlock(pos, state);
        return true;
    }

    /** Host action: uses a spawn egg on the top face of a block. */
    public boolean useSpawnEgg(ForgeSpawnEggItem egg, BlockPos clicked) {
        Entity entity = egg.getType().m_20615_(m_9236_());
        if (entity == null) return false;
        entity.m_20219_(Vec3.m_82539_(clicked.above()));
        return m_9236_().m_7967_(entity);
    }

    /** Host action: moves the player into another level. */
    public void changeDimension(ServerLevel destination) {
        // Unlike Forge, no EntityTravelToDimensionEvent is posted that could cancel the move.
        Level from = m_9236_();
        from.removeEntity(this);
        setLevel(destination);
        destination.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), destination.m_46472_()));
    }
}
