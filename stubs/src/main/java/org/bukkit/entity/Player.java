// Stand-in for the Bukkit server API: a player, online or not.
package org.bukkit.entity;

import org.bukkit.Location;

public class Player extends Entity {
    private final boolean online;

    public Player(Location location, boolean online) {
        super(EntityType.PLAYER, location);
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}
