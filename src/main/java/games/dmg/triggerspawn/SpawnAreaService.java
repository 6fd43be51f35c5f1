/*
 * Reads and updates a world's spawn-area settings through the shared state manager, keyed by world
 * UID. Each setter reads the current settings, replaces one field and writes back a whole new
 * record. So setting the center keeps the radius, and setting the radius keeps the center.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

final class SpawnAreaService {

    private final SpawnStateManager stateManager;

    SpawnAreaService(SpawnStateManager stateManager) {
        this.stateManager = stateManager;
    }

    WorldSpawnState settings(UUID worldId, String latestName) {
        return stateManager.world(worldId, latestName);
    }

    void setCenter(UUID worldId, String latestName, SpawnLocation center) throws IOException {
        WorldSpawnState current = settings(worldId, latestName);
        stateManager.putWorld(new WorldSpawnState(worldId, latestName, Optional.of(center), current.maxDistance()));
    }

    void setMaxDistance(UUID worldId, String latestName, int maxDistance) throws IOException {
        WorldSpawnState current = settings(worldId, latestName);
        stateManager.putWorld(new WorldSpawnState(worldId, latestName, current.customCenter(), maxDistance));
    }

    /**
     * Returns the stored custom center if there is one, otherwise the supplied native spawn.
     */
    SpawnLocation effectiveCenter(UUID worldId, String latestName, SpawnLocation nativeSpawn) {
        return settings(worldId, latestName).customCenter().orElse(nativeSpawn);
    }
}
