/*
 * Tracks client-side encounter effects keyed by entity id: one sound per entity, one HUD message,
 * camera shake, a camera focus that forces first person and aims at an entity, and a debug
 * snapshot. Packets feed startSound, apply and debugSnapshot. tick runs once per client tick; it
 * ages and expires each effect and reports finished sounds to the server with their token. The HUD
 * and camera hooks read render, shakeOffset, focusAngles and focusedFov every frame. All state is
 * static and shared: clear drops one entity's effects, and clearAll resets everything on a
 * dimension change or when the player checks fail.
 */
package fr.velsaza.lusterstalker.client;

import fr.velsaza.lusterstalker.client.sound.LusterEntitySound;
import fr.velsaza.lusterstalker.network.ModNetwork;
import fr.velsaza.lusterstalker.network.packet.ClientEffectPacket;
import fr.velsaza.lusterstalker.network.packet.SoundFinishedPacket;
import fr.velsaza.lusterstalker.network.packet.StartSoundPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Manages client-side encounter effects including sounds, HUD, camera effects, and debug display for spawn events.
 */
public final class ClientEncounterController {
    /**
     * Playing sound per entity id; startSound stops the previous entry first, so each entity has
     * at most one tracked sound.
     */
    private static final Map<Integer, ActiveSound> SOUNDS = new HashMap<>();
    /**
     * Highest token accepted per entity id. Finished sounds keep their entry, so replayed or older
     * packets stay rejected until clearAll.
     */
    private static final Map<Integer, Integer> SOUND_TOKENS = new HashMap<>();
    /**
     * Only one message exists at a time; a new DID_HE_DIED or SURVIVED replaces the current one,
     * whichever entity it belongs to.
     */
    private static HudMessage hud;
    private static int shakeTicks;
    /**
     * Starting length of the current shake and the divisor in shakeOffset; starting a shake sets
     * it to at least 1, so the division never hits zero.
     */
    private static int totalShakeTicks;
    private static int focusEntityId = -1;
    private static int focusTicks;
    /**
     * Camera type from before the focus sequence, which clearFocus restores; null means the focus
     * has not changed the camera.
     */
    private static CameraType savedCameraType;
    private static ResourceKey<Level> dimension;
    private static int debugEntity = -1;
    private static int debugTicks;
    private static String debugText = "";

    private ClientEncounterController() {
    }

    public static void startSound(StartSoundPacket packet) {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // Tokens must strictly increase per entity. With a last token of 4, a packet with token 4
        // or 3 is ignored and token 5 is accepted.
        if (packet.token() <= SOUND_TOKENS.getOrDefault(packet.entityId(), -1)) {
            return;
        }
        // The token is recorded before the lookups, so a start that fails still blocks replays of
        // the same token.
        SOUND_TOKENS.put(packet.entityId(), packet.token());
        Entity entity = minecraft.f_91073_.m_6815_(packet.entityId());
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(packet.soundId());
        if (entity == null || sound == null) {
            // When the entity or sound event cannot be resolved, a finish is reported at once with
            // the same token, so the server is not left waiting for a sound that never plays.
            ModNetwork.CHANNEL.sendToServer(new SoundFinishedPacket(packet.entityId(), packet.token()));
            return;
        }
        stopSound(packet.entityId());
        var instance = new LusterEntitySound(sound, entity);
        minecraft.m_91106_().m_120367_(instance);
        SOUNDS.put(packet.entityId(), new ActiveSound(packet.token(), instance));
    }

    public static void apply(ClientEffectPacket packet) {
        var minecraft = Minecraft.m_91087_();
        // Effects are ignored unless the player checks pass and the referenced entity resolves in
        // the current level.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()
                || minecraft.f_91073_.m_6815_(packet.entityId()) == null) {
            return;
        }
        switch (packet.effect()) {
            case STOP_AUDIO -> stopSound(packet.entityId());
            case CLEAR_HUD -> {
                // Clears only a message owned by this entity and leaves another entity's message
                // on screen.
                if (hud != null && hud.entityId == packet.entityId()) {
                    hud = null;
                }
            }
            case DID_HE_DIED ->
                hud = new HudMessage(packet.entityId(), "Did he died ?", packet.durationTicks());
            case SURVIVED ->
                hud = new HudMessage(packet.entityId(), "You survived for now.", packet.durationTicks());
            case SHAKE -> {
                // Overlapping shakes keep the longer remaining time instead of adding, and the
                // total resets to it, so strength restarts at full. With 10 ticks left and a
                // 6-tick packet, both values become 10.
                shakeTicks = Math.max(shakeTicks, packet.durationTicks());
                totalShakeTicks = Math.max(1, shakeTicks);
            }
            case FOUND_SEQUENCE -> {
                // The camera type is saved only at the first focus, so a second FOUND_SEQUENCE
                // does not save the forced first-person value and lose the original.
                if (savedCameraType == null) {
                    savedCameraType = minecraft.f_91066_.m_92176_();
                }
                minecraft.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                focusEntityId = packet.entityId();
                // Kept at least 1, so a zero duration still starts a focus, which the next tick
                // ends.
                focusTicks = Math.max(1, packet.durationTicks());
            }
            default -> {
            }
        }
    }

    public static void tick() {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()) {
            clearAll();
            return;
        }
        // A dimension change drops all effects before the new key is recorded.
        if (dimension != null && dimension != minecraft.f_91073_.m_46472_()) {
            clearAll();
        }
        dimension = minecraft.f_91073_.m_46472_();
        // While m_91104_ is true, no timer advances and no finished sound is reported.
        if (minecraft.m_91104_()) {
            return;
        }
        if (hud != null && minecraft.f_91073_.m_6815_(hud.entityId) == null) {
            clear(hud.entityId);
        }
        // Debug text lasts 20 ticks from debugSnapshot and is dropped early if its entity no
        // longer resolves.
        if (debugTicks > 0 && (--debugTicks <= 0 || minecraft.f_91073_.m_6815_(debugEntity) == null)) {
            debugText = "";
        }
        SoundManager manager = minecraft.m_91106_();
        SOUNDS.entrySet().removeIf(entry -> {
            ActiveSound active = entry.getValue();
            active.age++;
            // Each sound gets 5 ticks before its playing state is checked, as a newly queued sound
            // may not yet be active. After that, a stopped sound is removed and its token sent
            // back.
            if (active.age > 5 && !manager.m_120403_(active.sound)) {
                ModNetwork.CHANNEL.sendToServer(new SoundFinishedPacket(entry.getKey(), active.token));
                return true;
            }
            return false;
        });
        if (hud != null && --hud.ticksRemaining <= 0) {
            hud = null;
        }
        if (shakeTicks > 0) {
            shakeTicks--;
        }
        // If the entity is gone, the focus ends without using up a tick. Otherwise focusTicks
        // counts down, and the focus ends at zero and restores the camera.
        if (focusTicks > 0 && (minecraft.f_91073_.m_6815_(focusEntityId) == null || --focusTicks <= 0)) {
            clearFocus();
        }
    }

    public static void render(GuiGraphics graphics) {
        if (!debugText.isEmpty()) {
            int y = 8;
            for (String line : debugText.split("\\n")) {
                // Background width is capped at 620 pixels, or at the screen width less 5 if that
                // is smaller.
                graphics.m_280509_(5, y - 1, Math.min(graphics.m_280182_() - 5, 620), y + 10, 0xB0000000);
                graphics.m_280056_(Minecraft.m_91087_().f_91062_, line, 8, y, 0xFFCCFFCC, false);
                y += 11;
            }
        }
        if (hud == null) {
            return;
        }
        var minecraft = Minecraft.m_91087_();
        int x = graphics.m_280182_() / 2;
        int y = graphics.m_280206_() - 58;
        graphics.m_280137_(minecraft.f_91062_, hud.text, x, y, 0xFFFFFFFF);
    }

    /**
     * Returns a sine-wave offset in degrees that fades linearly as the shake runs out; phase keeps
     * the three axes out of step. With total 20, 10 ticks left and partialTick 0, strength is 0.5
     * and the peak is 0.375.
     */
    public static float shakeOffset(float partialTick, float phase) {
        if (shakeTicks <= 0) {
            return 0.0F;
        }
        float strength = (shakeTicks - partialTick) / totalShakeTicks;
        return (float) Math.sin((shakeTicks + partialTick) * 5.3F + phase) * strength * 0.75F;
    }

    /**
     * Returns angles that point the camera at a spot 55% up the focused entity, using positions
     * interpolated by partialTick, plus a wobble. Returns null when no focus is active; an entity
     * that cannot be resolved also ends the focus.
     */
    public static FocusAngles focusAngles(Vec3 cameraPosition, float partialTick) {
        var minecraft = Minecraft.m_91087_();
        if (focusTicks <= 0 || minecraft.f_91073_ == null) {
            return null;
        }
        Entity entity = minecraft.f_91073_.m_6815_(focusEntityId);
        if (entity == null) {
            clearFocus();
            return null;
        }
        double x = Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
        double y = Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) + entity.m_20206_() * 0.55D;
        double z = Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
        double dx = x - cameraPosition.f_82479_;
        double dy = y - cameraPosition.f_82480_;
        double dz = z - cameraPosition.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Radians to degrees, at float precision
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(dy, horizontal) * 57.2957763671875D);
        return new FocusAngles(yaw + foundShakeOffset(partialTick, 0.0F),
                pitch + foundShakeOffset(partialTick, 1.8F) * 0.65F,
                foundShakeOffset(partialTick, 3.4F) * 0.8F);
    }

    /**
     * Picks a field of view whose angle spans 3.4 units across at the distance between the player
     * and the entity's box, clamped to 32-100 degrees. At distance 5 this gives about 37.6
     * degrees. At 0.5 or closer it gives about 147, which is clamped to 100.
     */
    public static double focusedFov(double originalFov) {
        if (focusTicks <= 0) {
            return originalFov;
        }
        var minecraft = Minecraft.m_91087_();
        Entity entity = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(focusEntityId);
        if (entity == null || minecraft.f_91074_ == null) {
            return originalFov;
        }
        double distance = minecraft.f_91074_.m_146892_().m_82554_(entity.m_20191_().m_82399_());
        // Narrow the view so the focused entity keeps roughly the same on-screen size
        double focus = Math.toDegrees(2.0D * Math.atan(1.70D / Math.max(0.50D, distance)));
        return Mth.m_14008_(focus, 32.0D, 100.0D);
    }

    /**
     * Focus wobble with a fixed 1.35-degree peak, driven by the remaining focus ticks, so unlike
     * shakeOffset it does not fade.
     */
    private static float foundShakeOffset(float partialTick, float phase) {
        float age = focusTicks + partialTick;
        return (float) Math.sin(age * 7.4F + phase) * 1.35F;
    }

    /**
     * Clears this entity's sound, HUD message, focus and debug text. Shake is global, so it stops
     * whatever the entity. Tokens stay, so stale packets are still rejected.
     */
    public static void clear(int entityId) {
        stopSound(entityId);
        if (hud != null && hud.entityId == entityId) {
            hud = null;
        }
        shakeTicks = 0;
        totalShakeTicks = 0;
        if (focusEntityId == entityId) {
            clearFocus();
        }
        if (debugEntity == entityId) {
            debugText = "";
            debugTicks = 0;
        }
    }

    /**
     * Stops every tracked sound without reporting it to the server and forgets all tokens, so any
     * token is accepted again.
     */
    public static void clearAll() {
        var minecraft = Minecraft.m_91087_();
        SOUNDS.values().forEach(sound -> minecraft.m_91106_().m_120399_(sound.sound));
        SOUNDS.clear();
        SOUND_TOKENS.clear();
        hud = null;
        shakeTicks = 0;
        totalShakeTicks = 0;
        clearFocus();
        debugText = "";
        debugTicks = 0;
        dimension = null;
    }

    /**
     * Restores the camera only when one was saved, so calling this with no active focus leaves the
     * camera alone.
     */
    private static void clearFocus() {
        if (savedCameraType != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(savedCameraType);
            savedCameraType = null;
        }
        focusEntityId = -1;
        focusTicks = 0;
    }

    /**
     * Replaces any current snapshot and shows the new one for 20 ticks.
     */
    public static void debugSnapshot(int entityId, String text) {
        debugEntity = entityId;
        debugText = text;
        debugTicks = 20;
    }

    private static void stopSound(int entityId) {
        ActiveSound active = SOUNDS.remove(entityId);
        if (active != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(active.sound);
        }
    }

    /**
     * Angles in degrees that replace the camera's own; roll carries only the wobble.
     */
    public record FocusAngles(float yaw, float pitch, float roll) {
    }

    private static final class ActiveSound {
        private final int token;
        private final LusterEntitySound sound;
        /**
         * Ticks since the sound started; tick increments it and uses it for the 5-tick grace
         * check.
         */
        private int age;

        private ActiveSound(int token, LusterEntitySound sound) {
            this.token = token;
            this.sound = sound;
        }
    }

    private static final class HudMessage {
        private final int entityId;
        private final String text;
        /**
         * tick decrements this and removes the message at zero or below, so a duration of 0 or 1
         * lasts a single tick.
         */
        private int ticksRemaining;

        private HudMessage(int entityId, String text, int ticksRemaining) {
            this.entityId = entityId;
            this.text = text;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
