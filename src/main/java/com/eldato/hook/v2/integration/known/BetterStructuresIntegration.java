/*
 * Passive bridge whose enable only logs, plus a decide method that rules whether a player may act
 * at a location. Block coordinates are bucketed into cubic windows of the configured size. The
 * world name and the three window indexes key the cache in HookContext, so a stored decision is
 * returned for any later call in that window.
 */
package com.eldato.hook.v2.integration.known;

import com.eldato.hook.v2.HookContext;
import com.eldato.hook.v2.integration.Integration;
import com.eldato.hook.v2.policy.PolicyDecision;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class BetterStructuresIntegration implements Integration {
    private final Plugin plugin;
    private final HookContext hook;

    public BetterStructuresIntegration(Plugin plugin, HookContext hook) {
        this.plugin = plugin;
        this.hook = hook;
    }

    @Override
    public String getName() {
        return "BetterStructures";
    }

    @Override
    public void enable() {
        plugin.getLogger().info("[HookV2] BetterStructures bridge active (passive).");
    }

    public PolicyDecision decide(Player player, Location loc) {
        // Bad input is denied before the cache is touched, so these denials are never stored.
        if (player == null || loc == null || loc.getWorld() == null) {
            return PolicyDecision.deny("invalid");
        }
        // Window size must be nonzero, or floorDiv throws ArithmeticException.
        int windowSize = hook.getConfig().getWindowSize();
        // With size 16, block x 40 gives window 2 and block x -5 gives window -1, so negative
        // blocks do not share window 0 with positive ones.
        int windowX = floorDiv(loc.getBlockX(), windowSize);
        int windowY = floorDiv(loc.getBlockY(), windowSize);
        int windowZ = floorDiv(loc.getBlockZ(), windowSize);
        String world = loc.getWorld().getName();

        PolicyDecision cached = hook.getCache().get(world, windowX, windowY, windowZ);
        if (cached != null) return cached;

        // On a miss the policy sees only the player. Location matters only as the cache key.
        PolicyDecision decision = hook.getPolicy().decide(player);
        hook.getCache().put(world, windowX, windowY, windowZ, decision);
        return decision;
    }

    // Integer division rounded toward negative infinity.
    private static int floorDiv(int value, int size) {
        int result = value / size;
        // Signs differ with a remainder, so truncation rounded up; step down. floorDiv(-1, 16) is
        // -1, floorDiv(-16, 16) stays -1.
        if ((value ^ size) < 0 && (result * size != value)) result--;
        return result;
    }
}
