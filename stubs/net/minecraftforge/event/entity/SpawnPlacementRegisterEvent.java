// Part of the stand-in of Minecraft/Forge for running the mod here: mod-bus event registering natural spawn rules.
package net.minecraftforge.event.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    public <T extends Entity> void register(EntityType<T> entityType, @Nullable SpawnPlacements.Type placementType,
            @Nullable Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // The operation is ignored here. Forge uses it to combine the predicate with an existing
        // one.
        SpawnPlacements.register(entityType, placementType, heightmap, predicate);
    }

    public enum Operation { OR, AND, REPLACE }
}
