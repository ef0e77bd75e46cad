/*
 * Decides from player state and one config flag. Missing or offline players are denied, and online
 * players are always allowed, with the flag only choosing the reason text.
 */
package com.eldato.hook.v2.policy;

import com.eldato.hook.v2.config.HookConfig;
import org.bukkit.entity.Player;

public final class ConfigPolicyProvider implements PolicyProvider {
    private final HookConfig config;

    public ConfigPolicyProvider(HookConfig config) {
        this.config = config;
    }

    @Override
    public PolicyDecision decide(Player player) {
        // Null is tested before isOnline so the method is never called on null.
        if (player == null) return PolicyDecision.deny("no-player");
        if (!player.isOnline()) return PolicyDecision.deny("offline");
        return config.isAggressivePolicy()
                ? PolicyDecision.allow("aggressive-ok")
                : PolicyDecision.allow("passive-ok");
    }

    @Override
    public int getCellSize() {
        return config.getMaxOffloadsPerTick();
    }
}
