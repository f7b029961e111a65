// Part of the stand-in of Minecraft/Forge for running the mod here: an entity: id, UUID, position and box, rotations, synched data, movement, removal, saving.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds an entity's id, position, box, rotations, motion and removal state, and moves it against
 * block collision boxes from the level; several hooks here are empty or fixed where Minecraft does
 * real work.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public double f_19854_, f_19855_, f_19856_;
    public float yRotO, xRotO;
    public boolean f_19862_;
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        f_19804_ = new SynchedEntityData(this);
        m_8097_();
        setPos(0, 0, 0);
    }

    public EntityType<?> getType() { return type; }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public int m_19879_() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /**
     * Empty here, unlike Minecraft, where the base tick handles fire, fluids, portals and fall
     * state.
     */
    public void m_8119_() {}

    public void setOldPosAndRot() {
        f_19854_ = position.f_82479_;
        f_19855_ = position.f_82480_;
        f_19856_ = position.f_82481_;
        yRotO = yRot;
        xRotO = xRot;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        double half = type.getWidth() / 2.0;
        bb = new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public void m_20219_(Vec3 vec) {
        setPos(vec.f_82479_, vec.f_82480_, vec.f_82481_);
        setOldPosAndRot();
    }

    public final Vec3 m_20182_() { return position; }

    public final double m_20185_() { return position.f_82479_; }

    public final double m_20186_() { return position.f_82480_; }

    public final double m_20189_() { return position.f_82481_; }

    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }

    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }

    public final AABB m_20191_() { return bb; }

    public float m_20206_() { return type.getHeight(); }

    protected float eyeHeight() { return type.getHeight() * 0.85F; }

    public final Vec3 m_146892_() { return position.add(0, eyeHeight(), 0); }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_5616_(float yHeadRot) {}

    public float m_6080_() { return 0; }

    /** The unit look vector from pitch and yaw, where yaw 0 faces +Z. */
    public final Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(partialTicks == 1 ? xRot : Mth.m_14139_(partialTicks, xRotO, xRot));
        double yaw = Math.toRadians(-(partialTicks == 1 ? yRot : Mth.m_14189_(partialTicks, yRotO, yRot)));
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_20270_(Entity entity) { return (float) position.m_82554_(entity.position); }

    public double m_20280_(Entity entity) { return position.m_82557_(entity.position); }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }

    /**
     * Pushing does nothing in this stub, unlike Minecraft, which shoves both entities apart.
     */
    public void m_7334_(Entity entity) {}

    public boolean m_6094_() { return false; }

    public boolean isOnGround() { return onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public boolean m_5833_() { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * Always false here, while Minecraft treats removed entities, entities marked invulnerable and
     * fire-immune ones hit by fire as invulnerable.
     */
    public boolean m_6673_(DamageSource source) { return false; }

    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_213877_() { return removalReason != null; }

    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    public final void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    /**
     * Moves by the offset, stopped by block collision boxes one axis at a time (Y first); a
     * blocked horizontal move on the ground steps up one block where the body fits.
     */
    public void move(double dx, double dy, double dz) {
        AABB start = bb;
        double[] moved = collide(start, dx, dy, dz);
        // The step-up tries a full block, unlike Minecraft, which limits it to the entity's own
        // step height.
        if ((moved[0] != dx || moved[2] != dz) && (onGround || dy < 0 && moved[1] != dy)) {
            double[] stepped = collide(start, dx, 1.0, dz);
            double[] down = collide(start.move(stepped[0], stepped[1], stepped[2]), 0, -stepped[1], 0);
            if (Math.abs(stepped[0]) + Math.abs(stepped[2]) > Math.abs(moved[0]) + Math.abs(moved[2])) moved = new double[] {stepped[0], stepped[1] + down[1], stepped[2]};
        }
        f_19862_ = moved[0] != dx || moved[2] != dz;
        onGround = dy < 0 && moved[1] != dy;
        if (moved[1] != dy) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        setPos(position.f_82479_ + moved[0], position.f_82480_ + moved[1], position.f_82481_ + moved[2]);
    }

    private double[] collide(AABB box, double dx, double dy, double dz) {
        List<AABB> boxes = level.collisions(box.m_82369_(new Vec3(dx, dy, dz)));
        dy = clip(boxes, box, 1, dy);
        box = box.move(0, dy, 0);
        dx = clip(boxes, box, 0, dx);
        box = box.move(dx, 0, 0);
        dz = clip(boxes, box, 2, dz);
        return new double[] {dx, dy, dz};
    }

    private static double clip(List<AABB> boxes, AABB box, int axis, double offset) {
        for (AABB other : boxes) {
            double[] a = {box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_};
            double[] b = {other.f_82288_, other.f_82289_, other.f_82290_, other.f_82291_, other.f_82292_, other.f_82293_};
            boolean overlaps = true;
            for (int side = 0; side < 3; side++) {
                if (side != axis && !(a[side] < b[side + 3] - 1.0E-7 && a[side + 3] > b[side] + 1.0E-7)) overlaps = false;
            }
            if (!overlaps) continue;
            if (offset > 0 && a[axis + 3] <= b[axis] + 1.0E-7) offset = Math.min(offset, b[axis] - a[axis + 3]);
            else if (offset < 0 && a[axis] >= b[axis + 3] - 1.0E-7) offset = Math.max(offset, b[axis + 3] - a[axis]);
        }
        return offset;
    }

    /** The entity's save: its type id, position, rotation, UUID and its own additional data. */
    public CompoundTag save() {
        // Position and rotation go under X, Y, Z, Yaw and Pitch keys here, unlike Minecraft, which
        // writes Pos and Rotation lists.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
        tag.putDouble("X", m_20185_());
        tag.putDouble("Y", m_20186_());
        tag.putDouble("Z", m_20189_());
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_20219_(new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z")));
        yRot = tag.getFloat("Yaw");
        xRot = tag.getFloat("Pitch");
        uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
