// Stand-in for the Bukkit server API: a world that keeps its blocks (AIR by default) and its
// entities.
package org.bukkit;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

public class World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Server side: the type of the block at x, y, z, read by Block. */
    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    /** Server side: sets the type of the block at x, y, z, for Block. */
    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Location at = new Location(this, location.getX(), location.getY(), location.getZ());
        Entity entity = type == EntityType.TNT ? new TNTPrimed(at) : new Entity(type, at);
        entities.add(entity);
        return entity;
    }

    /** Only primed TNT is spawned by its class in this stand-in. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        if (type != TNTPrimed.class) {
            throw new IllegalArgumentException("Cannot spawn " + type.getName());
        }
        return type.cast(spawnEntity(location, EntityType.TNT));
    }

    /** Server side: drops a removed entity, for Entity. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
