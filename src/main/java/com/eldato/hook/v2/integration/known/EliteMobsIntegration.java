/*
 * Bridge with the same windowed caching as the BetterStructures one. enable only logs. decide
 * buckets a location into cube windows of the configured size and looks up the world and window
 * indexes in the HookContext cache. On a miss it asks the policy about the player alone and stores
 * the answer under that key, so callers in the same window get it back.
 */
package com.eldato.hook.v2.integration.known;

import com.eldato.hook.v2.HookContext;
import com.eldato.hook.v2.integration.Integration;
import com.eldato.hook.v2.policy.PolicyDecision;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class EliteMobsIntegration implements Integration {
    private final Plugin plugin;
    private final HookContext hook;

    public EliteMobsIntegration(Plugin plugin, HookContext hook) {
        this.plugin = plugin;
        this.hook = hook;
    }

    @Override
    public String getName() {
        return "EliteMobs";
    }

    @Override
    public void enable() {
        plugin.getLogger().info("[HookV2] EliteMobs bridge active (passive).");
    }

    public PolicyDecision decide(Player player, Location loc) {
        // Null player, location or world returns a denial early and leaves the cache unchanged.
        if (player == null || loc == null || loc.getWorld() == null) {
            return PolicyDecision.deny("invalid");
        }

        // A zero window size makes floorDiv throw ArithmeticException.
        int windowSize = hook.getConfig().getWindowSize();
        // With size 8, block y 63 gives window 7 and block y -1 gives window -1.
        int windowX = floorDiv(loc.getBlockX(), windowSize);
        int windowY = floorDiv(loc.getBlockY(), windowSize);
        int windowZ = floorDiv(loc.getBlockZ(), windowSize);
        String world = loc.getWorld().getName();

        PolicyDecision cached = hook.getCache().get(world, windowX, windowY, windowZ);
        // A hit skips the policy entirely, even for a different player.
        if (cached != null) return cached;

        PolicyDecision decision = hook.getPolicy().decide(player);

        hook.getCache().put(world, windowX, windowY, windowZ, decision);
        return decision;
    }

    // Integer division rounded toward negative infinity.
    private static int floorDiv(int value, int size) {
        int result = value / size;
        // Signs differ with a remainder, so truncation rounded up; step down. floorDiv(-17, 16) is
        // -2, floorDiv(17, 16) is 1.
        if ((value ^ size) < 0 && (result * size != value)) result--;
        return result;
    }
}
