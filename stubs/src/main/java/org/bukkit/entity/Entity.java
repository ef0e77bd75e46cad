// Stand-in for the Bukkit server API: an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * getLocation returns the same stored Location on every call, where Bukkit returns a new copy.
 */
public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final Location location;
    private volatile boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
        if (getWorld() != null) {
            getWorld().removeEntity(this);
        }
    }
}
