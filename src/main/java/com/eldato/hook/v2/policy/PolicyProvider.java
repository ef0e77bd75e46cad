/*
 * Source of per-player decisions plus an integer cell size.
 */
package com.eldato.hook.v2.policy;

import org.bukkit.entity.Player;

public interface PolicyProvider {
    PolicyDecision decide(Player player);

    int getCellSize();
}
