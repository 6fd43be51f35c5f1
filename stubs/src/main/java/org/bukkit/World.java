// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;

/** Flat ground: every block below {@link #GROUND_Y} is solid and air is above, unless a block was set. */
public class World {
	public static final int GROUND_Y = 64;

	public enum Environment {
		NORMAL,
		NETHER,
		THE_END
	}

	private final String name;
	private final Environment environment;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();
	private final WorldBorder border = new WorldBorder();

	public World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() {
		return name;
	}

	public UUID getUID() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public Environment getEnvironment() {
		return environment;
	}

	public WorldBorder getWorldBorder() {
		return border;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z),
			key -> new Block(y < GROUND_Y ? Material.GRASS_BLOCK : Material.AIR));
	}

	public int getMinHeight() {
		return environment == Environment.NORMAL ? -64 : 0;
	}

	public int getMaxHeight() {
		return environment == Environment.NORMAL ? 320 : 256;
	}

	public int getLogicalHeight() {
		return environment == Environment.NETHER ? 128 : getMaxHeight() - getMinHeight();
	}

	public Location getSpawnLocation() {
		return new Location(this, 0.5D, GROUND_Y, 0.5D);
	}
}
