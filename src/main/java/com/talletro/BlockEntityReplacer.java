/*
 * Replaces queued blocks and entities in the world with a type that is valid for them. queueBlock
 * and queueEntity add items to lock-guarded pending lists and submit a worker through
 * core.submitSecondaryTask, while processQueues runs both workers on the calling thread. Each
 * worker asks the LoadManager for the item's PluginHook and picks a type: the original if valid,
 * else the hook's candidate, else the next entry of a rotating fallback queue seeded from
 * ReplacementSettings. It applies that type and then drops the item from its list.
 */
package com.talletro;

import com.eldato.EldaToCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Block and Entity replacement utility.
 *
 * <p>Queued replacements are processed as secondary tasks on the EldaTo scheduler,
 * or directly through {@link #processQueues()}.</p>
 */
public class BlockEntityReplacer {

    private final EldaToCore core;
    private final LoadManager pluginResolver;

    private final ReplacementSettings settings;
    /**
     * Rotating fallback materials, read by nextMaterial and extended by addMaterial; the queue is
     * built once from the settings, so a later setFallbackMaterials call does not change it.
     */
    private final Queue<Material> materialQueue = new ConcurrentLinkedQueue<>();
    private final Queue<String> entityTypeQueue = new ConcurrentLinkedQueue<>();
    /**
     * Workers hold this list's lock for the whole pass, because iterating a
     * Collections.synchronizedList needs manual locking; a queueBlock call from another thread
     * waits until the pass ends.
     */
    private final List<Block> pendingBlocks = Collections.synchronizedList(new ArrayList<>());

    private final List<Entity> pendingEntities = Collections.synchronizedList(new ArrayList<>());

    public BlockEntityReplacer(EldaToCore core, LoadManager pluginResolver, ReplacementSettings settings) {
        this.core = core;
        this.pluginResolver = pluginResolver;
        this.settings = settings;
        this.materialQueue.addAll(settings.getFallbackMaterials());
        this.entityTypeQueue.addAll(settings.getFallbackEntityTypes());
    }

    /**
     * Schedule block processing as a secondary task.
     */
    private void scheduleBlocks() {
        // Each queued block submits its own task, so a task may find the list already emptied by
        // an earlier one and then does nothing.
        core.submitSecondaryTask(this::replaceBlocks);
    }

    /**
     * Schedule entity processing as a secondary task.
     */
    private void scheduleEntities() {
        core.submitSecondaryTask(this::replaceEntities);
    }

    /**
     * Replacement worker — sets every pending block to its resolved material.
     */
    private void replaceBlocks() {
        synchronized (pendingBlocks) {
            Iterator<Block> iterator = pendingBlocks.iterator();
            while (iterator.hasNext()) {
                Block block = iterator.next();
                if (block == null) {
                    iterator.remove();
                    continue;
                }
                // The hook may be null; findBlockMaterial then goes straight to the fallback
                // rotation.
                PluginHook hook = pluginResolver.getPluginForBlock(block);

                Material replacement = findBlockMaterial(block, hook);
                if (!setBlockType(block, replacement)) {
                    core.getLogger().warning("[PulseHook] Failed to replace block at " + block.getLocation() + ". Skipping.");
                }
                // The block leaves the list whether or not setType worked, so a failed block is
                // not retried by later passes.
                iterator.remove();
            }
        }
    }

    /**
     * Entity worker — spawns a resolved replacement for each live pending entity and removes the original.
     */
    private void replaceEntities() {
        synchronized (pendingEntities) {
            Iterator<Entity> iterator = pendingEntities.iterator();
            while (iterator.hasNext()) {
                Entity entity = iterator.next();
                // Dead or null entities are dropped without any replacement being spawned.
                if (entity == null || entity.isDead()) {
                    iterator.remove();
                    continue;
                }

                PluginHook hook = pluginResolver.getPluginForEntity(entity);
                
                String replacementType = findEntityType(entity, hook);

                if (!spawnEntity(entity.getWorld(), entity, replacementType)) {
                    core.getLogger().warning("[PulseHook] Failed to replace entity at " + entity.getLocation() + ". Skipping.");
                }

                // The original is removed even when the spawn failed, so a failure leaves nothing
                // in its place.
                entity.remove();
                iterator.remove();
            }
        }
    }

    /**
     * Keeps the block's own type if placeable; otherwise takes the hook's block replacement,
     * or rotates through the fallback materials.
     */
    private Material findBlockMaterial(Block block, PluginHook hook) {
        // Loops only while the candidate is not placeable and attempts stay below getMaxAttempts;
        // a placeable original such as STONE is returned at once. Otherwise a block Material from
        // the hook ends the search, and any other answer advances the fallback rotation and counts
        // one attempt. With the default settings and no hook, a non-placeable type gets
        // REDSTONE_BLOCK, which is a block, so the loop stops after one attempt.
        int attempts = 0;
        Material candidate = block.getType();
        while (!isPlaceableBlock(block.getWorld(), block.getX(), block.getY(), block.getZ(), candidate) &&
                attempts < settings.getMaxAttempts()) {
            Object replacement = (hook != null) ? hook.getReplacement(attempts, false) : null;
            if (replacement instanceof Material m && m.isBlock()) {
                candidate = m;
                break;
            }
            candidate = nextMaterial();
            attempts++;
        }
        // Null arises only when the fallback queue was empty, and AIR is used then.
        return (candidate != null) ? candidate : Material.AIR;
    }

    /**
     * Keeps the entity's own type if spawnable; otherwise takes the hook's replacement,
     * or rotates through the fallback entity types.
     */
    private String findEntityType(Entity entity, PluginHook hook) {
        int attempts = 0;
        String candidate = entity.getType().name();
        // Spawnability only means the name matches an EntityType constant exactly, case included;
        // a String from the hook is taken without that check, so a bad name fails later in
        // spawnEntity and is logged there.
        while (!isSpawnableEntity(entity.getWorld(), entity.getLocation().getX(), entity.getLocation().getY(), entity.getLocation().getZ(), candidate) &&
                attempts < settings.getMaxAttempts()) {
            if (hook != null) {
                Object replacement = hook.getReplacement(attempts, true);
                if (replacement instanceof String s) {
                    candidate = s;
                    break;
                }
                if (replacement instanceof EntityType et) {
                    candidate = et.name();
                    break;
                }
            }
            candidate = nextEntityType();
            attempts++;
        }
        // Null comes from an empty entity type queue, and ARMOR_STAND is used then.
        return (candidate != null) ? candidate : "ARMOR_STAND";
    }

    private boolean setBlockType(Block block, Material material) {
        if (block != null && material != null) {
            try {
                // The false argument skips physics updates, so neighbouring blocks are not updated
                // by this change.
                block.setType(material, false);
                return true;
            } catch (Exception ex) {
                core.getLogger().log(Level.WARNING, "Block replacement failed for " + material, ex);
            }
        }
        return false;
    }

    private boolean spawnEntity(World world, Entity entity, String type) {
        if (world != null && type != null) {
            try {
                // EntityType.valueOf throws IllegalArgumentException for an unknown name, which
                // the catch turns into a false result.
                world.spawnEntity(entity.getLocation(), EntityType.valueOf(type));
                return true;
            } catch (Exception ex) {
                core.getLogger().log(Level.WARNING, "Entity spawn failed for " + type, ex);
            }
        }
        return false;
    }

    private boolean isPlaceableBlock(World world, int x, int y, int z, Material material) {
        // The result depends only on a non-null world and a non-null material whose isBlock is
        // true.
        if (material == null || world == null) return false;
        return material.isBlock();
    }

    private boolean isSpawnableEntity(World world, double x, double y, double z, String type) {
        if (type == null || type.isEmpty() || world == null) return false;
        try {
            // valueOf never returns null; an unknown name throws and yields false below.
            return EntityType.valueOf(type) != null;
        } catch (Exception ex) {
            return false;
        }
    }

    public void queueBlock(Block block) {
        // AIR blocks are rejected here, so the worker only sees blocks that held something when
        // queued.
        if (block == null || block.getType().equals(Material.AIR)) return;
        pendingBlocks.add(block);
        scheduleBlocks();
    }

    public void queueEntity(Entity entity) {
        if (entity == null || entity.isDead()) return;
        pendingEntities.add(entity);
        scheduleEntities();
    }

    /**
     * Runs blocks first and then entities, both on the caller's thread, taking each list's lock in
     * turn.
     */
    public void processQueues() {
        replaceBlocks();
        replaceEntities();
    }

    public Material nextMaterial() {
        // Poll then offer moves the head to the tail: with [REDSTONE_BLOCK, STONE, DIRT], a call
        // returns REDSTONE_BLOCK and leaves [STONE, DIRT, REDSTONE_BLOCK]; an empty queue returns
        // null.
        Material m = materialQueue.poll();
        if (m != null) materialQueue.offer(m);
        return m;
    }

    public String nextEntityType() {
        String e = entityTypeQueue.poll();
        if (e != null) entityTypeQueue.offer(e);
        return e;
    }

    public void addMaterial(Material material) {
        // Non-block materials are ignored; duplicates are kept, so an entry added twice comes up
        // twice per cycle.
        if (material != null && material.isBlock()) materialQueue.offer(material);
    }

    public void addEntityType(String type) {
        if (type != null && !type.isEmpty()) entityTypeQueue.offer(type);
    }

    public void replaceBlockAt(World world, int x, int y, int z, Material material) {
        // Applies the material immediately, without the pending list or hook lookup; a failure is
        // only logged.
        setBlockType(world.getBlockAt(x, y, z), material);
    }

    public void spawnEntityAt(World world, double x, double y, double z, String type) {
        if (world == null || type == null) return;
        // Flooring gives the block that holds the point. For example, 2.7 becomes 2 and -2.7
        // becomes -3.
        int blockX = (int) Math.floor(x);
        int blockY = (int) Math.floor(y);
        int blockZ = (int) Math.floor(z);

        try {
            // The entity spawns at the block's own location, its minimum corner, not at the exact
            // point passed in.
            Location loc = world.getBlockAt(blockX, blockY, blockZ).getLocation();
            world.spawnEntity(loc, EntityType.valueOf(type));
        } catch (Exception ex) {
            core.getLogger().log(Level.WARNING, "Entity spawn failed for " + type, ex);
        }
    }

    /** Trigger async block replacement manually. */
    public void requestBlockProcessing() { scheduleBlocks(); }

    /** Trigger async entity replacement manually. */
    public void requestEntityProcessing() { scheduleEntities(); }

    /**
     * Internal replacement settings for PulseHook.
     */
    public static class ReplacementSettings {

        /**
         * Caps how many fallback attempts each finder makes per block or entity.
         */
        private int maxAttempts = 5;
        /**
         * Arrays.asList gives a fixed-size list, so callers of getFallbackMaterials cannot add to
         * it.
         */
        private List<Material> fallbackMaterials = Arrays.asList(Material.REDSTONE_BLOCK, Material.STONE, Material.DIRT);
        private List<String> fallbackEntityTypes = Arrays.asList("ARMOR_STAND", "MINECART");

        public int getMaxAttempts() { return maxAttempts; }
        public void setMaxAttempts(int maxAttempts) { this.maxAttempts = maxAttempts; }

        public List<Material> getFallbackMaterials() { return fallbackMaterials; }
        public void setFallbackMaterials(List<Material> fallbackMaterials) { this.fallbackMaterials = fallbackMaterials; }

        public List<String> getFallbackEntityTypes() { return fallbackEntityTypes; }
        public void setFallbackEntityTypes(List<String> fallbackEntityTypes) { this.fallbackEntityTypes = fallbackEntityTypes; }
    }
}
