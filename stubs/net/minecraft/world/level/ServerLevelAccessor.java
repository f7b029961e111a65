// Part of the stand-in of Minecraft/Forge for running the mod here: a server-side level.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends BlockGetter {
}
