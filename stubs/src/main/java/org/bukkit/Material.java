// Stand-in for the Bukkit server API: the materials the project names, and a few that are items
// only.
package org.bukkit;

public enum Material {
    AIR(true),
    STONE(true),
    DIRT(true),
    GLASS(true),
    REDSTONE_BLOCK(true),
    STICK(false),
    DIAMOND(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }
}
