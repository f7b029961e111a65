// Part of the stand-in of Minecraft/Forge for running the mod here: plays sounds for the length of their Ogg files.
package net.minecraft.client.sounds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final Map<SoundInstance, Integer> ages = new LinkedHashMap<>();
    private final Map<ResourceLocation, Integer> lengths = new HashMap<>();

    public void m_120367_(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        if (lengthOf(sound) > 0) ages.put(sound, 0);
    }

    public void m_120399_(SoundInstance sound) { ages.remove(sound); }

    public boolean m_120403_(SoundInstance sound) { return ages.containsKey(sound); }

    /** Host step, once a client tick: ticks the playing sounds and drops the stopped and finished ones. */
    public void tick() {
        for (SoundInstance sound : playing()) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.isStopped()) { ages.remove(sound); continue; }
            }
            int age = ages.get(sound) + 1;
            // No audio plays here, and a sound ends at its file's length whatever its settings.
            if (age >= lengthOf(sound)) ages.remove(sound); else ages.put(sound, age);
        }
    }

    /** The sounds playing now, oldest first. */
    public List<SoundInstance> playing() { return List.copyOf(ages.keySet()); }

    /** Length in ticks of the first sound file sounds.json names for the sound; 0 when unknown or missing. */
    private int lengthOf(SoundInstance sound) { return lengths.computeIfAbsent(sound.getLocation(), SoundManager::readLength); }

    private static int readLength(ResourceLocation location) {
        try (InputStream json = open(location.getNamespace(), "sounds.json")) {
            if (json == null) return 0;
            JsonObject event = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject(location.m_135815_());
            JsonArray sounds = event == null ? null : event.getAsJsonArray("sounds");
            if (sounds == null || sounds.isEmpty()) return 0;
            // Only the first listed sound counts here; Minecraft picks one of them at random, by
            // weight.
            JsonElement first = sounds.get(0);
            ResourceLocation name = new ResourceLocation(first.isJsonObject()
                    ? first.getAsJsonObject().get("name").getAsString() : first.getAsString());
            try (InputStream ogg = open(name.getNamespace(), "sounds/" + name.m_135815_() + ".ogg")) {
                return ogg == null ? 0 : oggTicks(ByteBuffer.wrap(ogg.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN));
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static InputStream open(String namespace, String path) {
        return SoundManager.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/" + path);
    }

    /** Last page's granule position (samples) over the sample rate of the first page's Vorbis identification header, in ticks. */
    private static int oggTicks(ByteBuffer ogg) {
        int rate = 0;
        long granule = 0;
        for (int page = 0; page + 27 <= ogg.limit() && ogg.getInt(page) == 0x5367674F; ) { // "OggS"
            int segments = ogg.get(page + 26) & 0xFF, data = page + 27 + segments, body = 0;
            for (int i = 0; i < segments; i++) body += ogg.get(page + 27 + i) & 0xFF;
            if (page == 0 && data + 16 <= ogg.limit() && ogg.get(data) == 1) rate = ogg.getInt(data + 12);
            granule = ogg.getLong(page + 6);
            page = data + body;
        }
        return rate > 0 ? (int) (granule * 20 / rate) : 0;
    }
}
