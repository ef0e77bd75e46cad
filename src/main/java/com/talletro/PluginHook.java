/*
 * Holds one named hook's ordered replacement candidates, the block positions and entity UUIDs it
 * tracks, and a one-time initializer. getReplacement serves candidates round-robin by attempt
 * index and falls back to built-in defaults while the list is empty; BlockEntityReplacer calls it
 * with its attempt counter and checks the returned type. initialize submits the initializer
 * through core.submitSecondaryTask and marks the hook as initialized. Blocks are tracked by world
 * UUID and coordinates, so any Block object for the same spot matches.
 */
package com.talletro;

import com.eldato.EldaToCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * PluginHook — a named hook with a one-time initializer, replacement candidates,
 * and tracked blocks and entities.
 */
public class PluginHook {

    private static final List<Object> DEFAULT_BLOCKS = List.of(
            Material.REDSTONE_BLOCK, Material.STONE, Material.DIRT
    );

    private static final List<Object> DEFAULT_ENTITY_TYPES = List.of(
            EntityType.ARMOR_STAND, EntityType.MINECART
    );

    private final String name;
    private final boolean async;
    private final Runnable initializer;
    private final EldaToCore core;

    private boolean initialized = false;

    /**
     * Holds mixed Material, String and EntityType entries; nothing here sorts blocks from
     * entities.
     */
    private final List<Object> replacements = new ArrayList<>();
    private final Set<BlockLocation> blockLocations = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<UUID> entityIds = Collections.newSetFromMap(new ConcurrentHashMap<>());


    public PluginHook(String name, boolean async, Runnable initializer, EldaToCore core) {
        this.name = name;
        this.async = async;
        this.initializer = initializer;
        this.core = core;
    }

    // === Basic Properties ===

    public String getName() { return name; }
    public boolean isAsync() { return async; }
    public boolean isInitialized() { return initialized; }

    /** Initialize the plugin hook. */
    public void initialize() {
        // A second call returns here; the flag is set right after submitting, so it is true even
        // before the initializer has run or if it throws.
        if (initialized) return;

        core.submitSecondaryTask(() -> {
            try {
                if (initializer != null) initializer.run();
            } catch (Exception e) {
                // Exceptions are logged as severe and not rethrown, so a failed initializer leaves
                // the hook marked initialized.
                core.getLogger().severe("[PulseHook] Failed to initialize plugin: " + name + " - " + e.getMessage());
            }
        });
        initialized = true;
    }

    // === Replacement Management ===

    public void addReplacement(Object replacement) {
        if (replacement != null) replacements.add(replacement);
    }

    public void setReplacements(List<Object> newReplacements) {
        replacements.clear();
        if (newReplacements != null) replacements.addAll(newReplacements);
    }

    /**
     * Indexes wrap by modulo, so attemptIndex must be non-negative: with [A, B, C], attempt 4
     * gives 4 % 3 = 1, that is B. With no entries, entity attempt 3 gives 3 % 2 = 1, MINECART.
     */
    public Object getReplacement(int attemptIndex, boolean isEntity) {
        if (replacements.isEmpty()) {
            return isEntity ? DEFAULT_ENTITY_TYPES.get(attemptIndex % DEFAULT_ENTITY_TYPES.size())
                    : DEFAULT_BLOCKS.get(attemptIndex % DEFAULT_BLOCKS.size());
        }
        // The stored list ignores isEntity, so an entity caller may get a Material and must check
        // the type itself.
        return replacements.get(attemptIndex % replacements.size());
    }

    public int replacementCount() { return replacements.size(); }

    public List<Object> getReplacements() {
        // Returns a read-only snapshot copy, so later changes to the hook do not show in it.
        return Collections.unmodifiableList(new ArrayList<>(replacements));
    }

    public void clearReplacements() {
        replacements.clear();
    }

    // === Block & Entity Tracking ===

    public void trackBlock(Block block) {
        if (block == null || block.getWorld() == null) return;
        // The record key compares all four components, so tracking the same spot twice keeps one
        // entry.
        blockLocations.add(new BlockLocation(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ()));
    }

    public void untrackBlock(Block block) {
        if (block == null || block.getWorld() == null) return;
        blockLocations.remove(new BlockLocation(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ()));
    }

    public boolean isBlockTracked(Block block) {
        if (block == null || block.getWorld() == null) return false;
        return blockLocations.contains(new BlockLocation(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ()));
    }

    public void trackEntity(Entity entity) {
        if (entity == null) return;
        entityIds.add(entity.getUniqueId());
    }

    public void untrackEntity(Entity entity) {
        if (entity == null) return;
        entityIds.remove(entity.getUniqueId());
    }

    public boolean isEntityTracked(Entity entity) {
        if (entity == null) return false;
        return entityIds.contains(entity.getUniqueId());
    }

    // === Helper Finders ===

    public Material findMaterial() {
        // Tries indices 0 to 9, which wrap over the list; entries past the tenth are never
        // examined, and null means none seen was a non-AIR Material.
        for (int i = 0; i < 10; i++) {
            Object entry = getReplacement(i, false);
            if (entry instanceof Material material) {
                if (material != Material.AIR) return material;
            }
        }
        return null;
    }

    public String findEntityType() {
        for (int i = 0; i < 10; i++) {
            Object entry = getReplacement(i, true);
            // Empty strings are skipped, and an EntityType is returned as its constant name.
            if (entry instanceof String str && !str.isEmpty()) return str;
            if (entry instanceof EntityType entityType) return entityType.name();
        }
        return null;
    }

    // === Internal Classes ===

    private record BlockLocation(UUID worldId, int x, int y, int z) {}
}
