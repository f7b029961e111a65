// Part of the stand-in of Minecraft/Forge for running the mod here: the one client, connected as one player of the server; it ticks, plays sounds and renders frames.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

import standin.ClasspathResources;
import standin.RecordingBuffers;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    public boolean paused;
    public final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new HashMap<>();
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final ResourceManager resources = new ClasspathResources();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ServerPlayer connected;
    private ViewportEvent.ComputeCameraAngles cameraAngles;
    private double fov;
    private RecordingBuffers buffers = new RecordingBuffers();
    private GuiGraphics gui;

    public static Minecraft m_91087_() { return INSTANCE; }

    public ResourceManager m_91098_() { return resources; }

    public boolean m_91104_() { return paused; }

    public SoundManager m_91106_() { return soundManager; }

    @Nullable
    public ServerPlayer connectedPlayer() { return connected; }

    /** Queues work for the client's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Host action: joins the player's server as that player. */
    public void connect(ServerPlayer player) {
        connected = player;
        player.f_8924_.m_6846_().placeNewPlayer(player);
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player);
    }

    /** Host action: logs out; the server removes the player, then LoggingOut is posted. */
    public void disconnect() {
        if (connected == null) return;
        connected.f_8924_.m_6846_().remove(connected);
        connected = null;
        tasks.clear();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91073_ = null;
        f_91074_ = null;
    }

    /** One client tick: follows the player's level, runs queued packet work and sounds, then ClientTickEvent (END). */
    public void tick() {
        if (connected == null) return;
        if (f_91073_.source() != connected.m_284548_()) {
            f_91073_ = new ClientLevel(connected.m_284548_());
            f_91074_ = new LocalPlayer(f_91073_, connected);
        }
        f_91074_.sync();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        soundManager.tick();
        // Only the END phase is posted here, while the game also posts a START ClientTickEvent
        // before its tick work.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Posts the client's level leave event when a server entity it mirrors leaves. */
    public void serverEntityLeft(ServerLevel level, Entity entity) {
        if (f_91073_ != null && f_91073_.source() == level) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, f_91073_));
    }

    /** Host action: calls every registered reload listener. */
    public void reloadResources() {
        for (PreparableReloadListener listener : reloadListeners) {
            // Only ResourceManagerReloadListener instances are called, synchronously; other
            // PreparableReloadListener kinds are skipped, while the game reloads every registered
            // listener.
            if (listener instanceof ResourceManagerReloadListener reload) reload.onResourceManagerReload(resources);
        }
    }

    /** One frame: camera angles and FOV for a camera at the player's eyes, every entity with a renderer, then the HUD. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame(float partialTick) {
        if (f_91074_ == null) return;
        LocalPlayer player = f_91074_;
        Vec3 eye = lerp(player, partialTick).add(0, player.m_146892_().f_82480_ - player.m_20186_(), 0);
        Camera camera = new Camera(eye);
        cameraAngles = new ViewportEvent.ComputeCameraAngles(camera, partialTick, player.m_146908_(), player.m_146909_(), 0);
        MinecraftForge.EVENT_BUS.post(cameraAngles);
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(camera, partialTick, f_91066_.fov);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();
        buffers = new RecordingBuffers();
        // Every client-level entity with a provider is drawn, without the frustum and distance
        // checks of the game's render dispatcher.
        for (Entity entity : f_91073_.m_104735_()) {
            EntityRendererProvider provider = rendererProviders.get(entity.getType());
            if (provider == null) continue;
            // Renderers are built lazily, per type, on the first frame, where the game builds them
            // all when resources reload.
            EntityRenderer renderer = renderers.computeIfAbsent(entity.getType(), type -> provider.create(new EntityRendererProvider.Context()));
            PoseStack stack = new PoseStack();
            Vec3 at = lerp(entity, partialTick).m_82546_(eye);
            stack.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            // The light is fixed at 0xF000F0 for every entity, instead of being read from the
            // level's light at its position.
            renderer.m_7392_(entity, entity.m_146908_(), partialTick, stack, buffers, 0xF000F0);
        }
        // The GUI is a fixed 427 by 240, while in the game it follows the window's scaled size.
        gui = new GuiGraphics(427, 240);
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(new NamedGuiOverlay(VanillaGuiOverlay.HOTBAR.id(), null), gui));
    }

    private static Vec3 lerp(Entity entity, float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()), Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
    }

    public ViewportEvent.ComputeCameraAngles lastCameraAngles() { return cameraAngles; }

    public double lastFov() { return fov; }

    public RecordingBuffers lastBuffers() { return buffers; }

    public GuiGraphics lastGui() { return gui; }
}
