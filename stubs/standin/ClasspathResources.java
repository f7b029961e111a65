// Part of the stand-in of Minecraft/Forge for running the mod here: a resource manager reading assets/<namespace>/<path> from the classpath.
package standin;

import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClasspathResources implements ResourceManager {
    @Override
    public Optional<InputStream> find(ResourceLocation location) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ClasspathResources.class.getClassLoader();
        return Optional.ofNullable(loader.getResourceAsStream("assets/" + location.getNamespace() + "/" + location.m_135815_()));
    }
}
