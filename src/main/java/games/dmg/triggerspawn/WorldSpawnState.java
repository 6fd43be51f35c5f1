/*
 * Per-world spawn settings: world UUID, last known name, optional custom centre and maximum
 * distance, which newWorld starts empty and at 0.
 */
package games.dmg.triggerspawn;

import java.util.Optional;
import java.util.UUID;

record WorldSpawnState(
	UUID worldId,
	String latestName,
	Optional<SpawnLocation> customCenter,
	int maxDistance
) {
	static WorldSpawnState newWorld(UUID worldId, String latestName) {
		return new WorldSpawnState(worldId, latestName, Optional.empty(), 0);
	}
}
