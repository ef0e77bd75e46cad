/*
 * Tests BlockEntityReplacer: which material a queued block gets at the tick (the tracking hook's
 * replacement, the fallback pool, or its own type kept). It also covers zero attempts, an empty
 * fallback pool, entity replacement, floored spawn coordinates and the draw order of the material
 * and entity pools.
 */
package com.talletro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class ReplacerTest extends ServerTest {

    private Block blockOf(int x, Material type) {
        Block block = world.getBlockAt(x, 64, 0);
        // false is the apply-physics flag, so only the stored type changes.
        block.setType(type, false);
        return block;
    }

    @Test
    void queuedBlocksKeepBlockMaterialsElseTakeTheHookOrTheFallbackRotation() throws Exception {
        PulseHook hook = start();
        BlockEntityReplacer replacer = hook.getReplacer();
        PluginHook tracker = new PluginHook("Tracker", false, null, hook.getCore());
        // Registered with a GLASS replacement so that LoadManager resolves the tracked block to
        // this hook.
        tracker.addReplacement(Material.GLASS);
        hook.getRegistry().registerHook(tracker);
        Block tracked = blockOf(0, Material.STICK);
        tracker.trackBlock(tracked);
        Block untracked = blockOf(1, Material.DIAMOND);
        Block stone = blockOf(2, Material.STONE);
        Block air = world.getBlockAt(3, 64, 0);

        replacer.queueBlock(tracked);
        replacer.queueBlock(untracked);
        replacer.queueBlock(stone);
        replacer.queueBlock(air);
        // Queued while still AIR, this block is left alone at the tick even though it holds STICK
        // by then.
        air.setType(Material.STICK, false);
        tick();

        assertEquals(Material.GLASS, tracked.getType());
        // An untracked block of an item-only material gets REDSTONE_BLOCK, while STONE, a block
        // material, is kept.
        assertEquals(Material.REDSTONE_BLOCK, untracked.getType());
        assertEquals(Material.STONE, stone.getType());
        assertEquals(Material.STICK, air.getType());
        replacer.addMaterial(Material.GLASS);
        replacer.addMaterial(Material.STICK);
        // The draws show the pool STONE, DIRT, REDSTONE_BLOCK with GLASS added after them, drawn
        // from the start.
        assertEquals(List.of(Material.STONE, Material.DIRT, Material.REDSTONE_BLOCK, Material.GLASS),
                Stream.generate(replacer::nextMaterial).limit(4).toList());
        // replaceBlockAt sets the block at once, with no tick needed.
        replacer.replaceBlockAt(world, 5, 64, 0, Material.DIRT);
        assertEquals(Material.DIRT, world.getBlockAt(5, 64, 0).getType());
    }

    @Test
    void noAttemptsKeepTheTypeAndAnEmptyPoolGivesAir() throws Exception {
        PulseHook hook = start();
        BlockEntityReplacer.ReplacementSettings noAttempts = new BlockEntityReplacer.ReplacementSettings();
        noAttempts.setMaxAttempts(0);
        BlockEntityReplacer.ReplacementSettings emptyPool = new BlockEntityReplacer.ReplacementSettings();
        emptyPool.setFallbackMaterials(List.of());
        Block kept = blockOf(0, Material.STICK);
        Block emptied = blockOf(1, Material.STICK);

        BlockEntityReplacer first = new BlockEntityReplacer(hook.getCore(), hook.getLoadManager(), noAttempts);
        first.queueBlock(kept);
        // processQueues works the queue directly, without the scheduler.
        first.processQueues();
        BlockEntityReplacer second = new BlockEntityReplacer(hook.getCore(), hook.getLoadManager(), emptyPool);
        second.queueBlock(emptied);
        second.processQueues();

        assertEquals(Material.STICK, kept.getType());
        // With an empty fallback pool the block becomes AIR, while with zero attempts it kept
        // STICK.
        assertEquals(Material.AIR, emptied.getType());
        assertNull(second.nextMaterial());
    }

    @Test
    void queuedEntitiesAreReplacedAndSpawnsFloorTheirCoordinates() throws Exception {
        PulseHook hook = start();
        BlockEntityReplacer replacer = hook.getReplacer();
        Entity zombie = world.spawnEntity(new Location(world, 1.5, 64, 1.5), EntityType.ZOMBIE);
        replacer.queueEntity(zombie);
        tick();
        assertTrue(zombie.isDead());
        List<Entity> spawned = world.getEntities();
        assertEquals(1, spawned.size());
        assertEquals(EntityType.ZOMBIE, spawned.get(0).getType());
        // The queued zombie is replaced by one of its own type at the same, unfloored x of 1.5.
        assertEquals(1.5, spawned.get(0).getLocation().getX());

        spawned.get(0).remove();
        replacer.spawnEntityAt(world, -2.7, 64, -0.5, "ARMOR_STAND");
        replacer.spawnEntityAt(world, 2.7, 64, 0.5, "ARMOR_STAND");
        List<Location> at = world.getEntities().stream().map(Entity::getLocation).toList();
        // spawnEntityAt floors each coordinate: -2.7 to -3, -0.5 to -1, 2.7 to 2 and 0.5 to 0.
        assertEquals(List.of(-3.0, 64.0, -1.0, 2.0, 64.0, 0.0), at.stream()
                .flatMap(l -> Stream.of(l.getX(), l.getY(), l.getZ())).toList());

        replacer.addEntityType("ZOMBIE");
        replacer.addEntityType("");
        // Four draws give ARMOR_STAND, MINECART, ZOMBIE and then ARMOR_STAND again. "ZOMBIE"
        // joined the pool after the two defaults, the empty name did not, and the rotation wraps
        // after three.
        assertEquals(List.of("ARMOR_STAND", "MINECART", "ZOMBIE", "ARMOR_STAND"),
                Stream.generate(replacer::nextEntityType).limit(4).toList());
    }
}
