// Part of the stand-in of Minecraft/Forge for running the mod here: a source of resources by location.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    Optional<InputStream> find(ResourceLocation location);

    default InputStream m_215595_(ResourceLocation location) throws IOException {
        return find(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }
}
