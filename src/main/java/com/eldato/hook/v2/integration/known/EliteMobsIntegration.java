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
        // Invalid input gets a fresh deny that is never cached.
        if (player == null || loc == null || loc.getWorld() == null) {
            return PolicyDecision.deny("invalid");
        }

        // A zero window size makes fd throw ArithmeticException.
        int ws = hook.getConfig().getWindowSize();
        int bx = fd(loc.getBlockX(), ws);
        int by = fd(loc.getBlockY(), ws);
        int bz = fd(loc.getBlockZ(), ws);
        String w = loc.getWorld().getName();

        // Cached per world and window, not per player, so the first caller's decision is reused
        // for everyone in that window.
        PolicyDecision cached = hook.getCache().get(w, bx, by, bz);
        if (cached != null) return cached;

        PolicyDecision d = hook.getPolicy().decide(player);

        hook.getCache().put(w, bx, by, bz, d);
        return d;
    }

    // Integer division rounded toward negative infinity.
    private static int fd(int v, int size) {
        int q = v / size;
        // Signs differ with a remainder, so truncation rounded up; step down. fd(-17, 16) is -2,
        // fd(17, 16) is 1.
        if ((v ^ size) < 0 && (q * size != v)) q--;
        return q;
    }
}
