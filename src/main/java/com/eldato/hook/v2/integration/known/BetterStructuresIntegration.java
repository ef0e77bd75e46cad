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
        // Invalid input gets a fresh deny that is never cached.
        if (player == null || loc == null || loc.getWorld() == null) {
            return PolicyDecision.deny("invalid");
        }
        // Window size must be nonzero, or fd throws ArithmeticException.
        int ws = hook.getConfig().getWindowSize();
        int bx = fd(loc.getBlockX(), ws);
        int by = fd(loc.getBlockY(), ws);
        int bz = fd(loc.getBlockZ(), ws);
        String w = loc.getWorld().getName();

        // Key is world plus window indices, so a decision made for the first player in a window is
        // returned to every later player there.
        PolicyDecision cached = hook.getCache().get(w, bx, by, bz);
        if (cached != null) return cached;

        PolicyDecision d = hook.getPolicy().decide(player);
        hook.getCache().put(w, bx, by, bz, d);
        return d;
    }

    // Integer division rounded toward negative infinity.
    private static int fd(int v, int size) {
        int q = v / size;
        // Signs differ with a remainder, so truncation rounded up; step down. fd(-1, 16) is -1,
        // fd(-16, 16) stays -1.
        if ((v ^ size) < 0 && (q * size != v)) q--;
        return q;
    }
}
