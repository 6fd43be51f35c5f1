/*
 * Finds a standing spot near a spawn centre. It samples random columns within maxDistance, skips
 * any outside the world border, then searches each column for the height nearest the centre where
 * solid, harmless ground has two clear blocks above it. Up to 32 columns are tried, or one when
 * the distance is zero. The result is centred in its block and keeps the centre's yaw and pitch.
 */
package games.dmg.triggerspawn;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;
import java.util.random.RandomGenerator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;

final class SafeSpawnFinder {
	private static final int MAX_ATTEMPTS = 32;
	private static final Set<Material> UNSAFE_GROUND = EnumSet.of(
		Material.LAVA,
		Material.FIRE,
		Material.SOUL_FIRE,
		Material.MAGMA_BLOCK,
		Material.CAMPFIRE,
		Material.SOUL_CAMPFIRE,
		Material.CACTUS,
		Material.SWEET_BERRY_BUSH,
		Material.POINTED_DRIPSTONE
	);
	private static final Set<Material> UNSAFE_SPACE = EnumSet.of(
		Material.LAVA,
		Material.WATER,
		Material.FIRE,
		Material.SOUL_FIRE,
		Material.POWDER_SNOW
	);

	Optional<Location> find(
		World world,
		SpawnLocation center,
		int maxDistance,
		RandomGenerator random
	) {
		// If no altitude is found for one sampled column, try another column
		// rather than aborting the whole operation.
		var attempts = maxDistance == 0 ? 1 : MAX_ATTEMPTS;
		for (int attempt = 0; attempt < attempts; attempt++) {
			var sampled = CircularSpawnSampler.sample(center, maxDistance, random);
			// Flooring picks the containing block for negative coordinates too: -0.3 becomes block
			// -1, where a plain cast would give 0.
			var blockX = (int) Math.floor(sampled.x());
			var blockZ = (int) Math.floor(sampled.z());
			var horizontal = new Location(world, blockX + 0.5D, center.y(), blockZ + 0.5D);
			// The border test uses the block centre at the centre's height.
			if (!world.getWorldBorder().isInside(horizontal)) {
				continue;
			}
			// Feet start one above the world minimum to leave room for ground below, and stop at
			// maxHeight minus 2 so the head block stays inside the world.
			var minimumFeetY = world.getMinHeight() + 1;
			var maximumFeetY = world.getMaxHeight() - 2;
			if (world.getEnvironment() == World.Environment.NETHER) {
				// Keep Nether spawns below the logical height, under the bedrock roof.
				maximumFeetY = Math.min(maximumFeetY, world.getLogicalHeight() - 1);
			}
			// The search starts at the centre's floored height, so the chosen height is the safe
			// one closest to it.
			var safeY = NearestSafeY.find(
				(int) Math.floor(center.y()),
				minimumFeetY,
				maximumFeetY,
				y -> isSafe(world, blockX, y, blockZ)
			);
			if (safeY.isPresent()) {
				return Optional.of(new Location(
					world,
					blockX + 0.5D,
					safeY.orElseThrow(),
					blockZ + 0.5D,
					center.yaw(),
					center.pitch()
				));
			}
		}
		return Optional.empty();
	}

	/**
	 * Leaves count as unsafe ground even though they are solid.
	 */
	private static boolean isSafe(World world, int x, int feetY, int z) {
		var ground = world.getBlockAt(x, feetY - 1, z);
		var feet = world.getBlockAt(x, feetY, z);
		var head = world.getBlockAt(x, feetY + 1, z);
		var groundType = ground.getType();
		return groundType.isSolid()
			&& !Tag.LEAVES.isTagged(groundType)
			&& !UNSAFE_GROUND.contains(groundType)
			&& isClear(feet)
			&& isClear(head);
	}

	/**
	 * The block must be passable, must not be liquid, and must not be one of the listed hazards
	 * such as powder snow.
	 */
	private static boolean isClear(Block block) {
		return block.isPassable()
			&& !block.isLiquid()
			&& !UNSAFE_SPACE.contains(block.getType());
	}
}
