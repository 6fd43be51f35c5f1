/*
 * Holds the loaded persistent state in memory and applies changes copy-on-write. putPlayer and
 * putWorld copy the relevant map, build a new PersistentState, save it and only then swap it in.
 * Reads fall back to default records without storing them, so looking up an unknown player or
 * world writes nothing.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class SpawnStateManager {

    private final YamlSpawnStateRepository repository;
    private PersistentState state;

    /**
     * Instances come only from load, so the state always starts as whatever the repository
     * returned.
     */
    private SpawnStateManager(YamlSpawnStateRepository repository, PersistentState state) {
        this.repository = repository;
        this.state = state;
    }

    static SpawnStateManager load(YamlSpawnStateRepository repository) throws IOException {
        return new SpawnStateManager(repository, repository.load());
    }

    PersistentState snapshot() {
        return state;
    }

    PlayerState player(UUID playerId, String latestName) {
        PlayerState existing = state.players().get(playerId);
        return existing == null ? PlayerState.newPlayer(playerId, latestName) : existing;
    }

    WorldSpawnState world(UUID worldId, String latestName) {
        WorldSpawnState existing = state.worlds().get(worldId);
        return existing == null ? WorldSpawnState.newWorld(worldId, latestName) : existing;
    }

    void putPlayer(PlayerState player) throws IOException {
        Map<UUID, PlayerState> players = new HashMap<>(state.players());
        players.put(player.playerId(), player);
        replace(new PersistentState(players, state.worlds()));
    }

    void putWorld(WorldSpawnState world) throws IOException {
        Map<UUID, WorldSpawnState> worlds = new HashMap<>(state.worlds());
        worlds.put(world.worldId(), world);
        replace(new PersistentState(state.players(), worlds));
    }

    void save() throws IOException {
        repository.save(state);
    }

    private void replace(PersistentState replacement) throws IOException {
        repository.save(replacement);
        // Assigned only after the save succeeds: if the save throws, the in-memory state keeps its
        // previous value.
        state = replacement;
    }
}
