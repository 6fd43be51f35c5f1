// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit;

public enum Material {
	AIR(false),
	GRASS_BLOCK(true),
	OAK_LEAVES(true),
	WATER(false),
	LAVA(false),
	FIRE(false),
	SOUL_FIRE(false),
	MAGMA_BLOCK(true),
	CAMPFIRE(true),
	SOUL_CAMPFIRE(true),
	CACTUS(true),
	SWEET_BERRY_BUSH(false),
	POINTED_DRIPSTONE(true),
	POWDER_SNOW(false);

	private final boolean solid;

	Material(boolean solid) {
		this.solid = solid;
	}

	public boolean isSolid() {
		return solid;
	}
}
