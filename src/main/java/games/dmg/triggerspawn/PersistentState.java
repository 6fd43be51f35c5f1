/*
 * Immutable snapshot of all stored player and world spawn state, keyed by UUID.
 */
package games.dmg.triggerspawn;

import java.util.Map;
import java.util.UUID;

record PersistentState(
	Map<UUID, PlayerState> players,
	Map<UUID, WorldSpawnState> worlds
) {
	/**
	 * Copying makes both maps unmodifiable and rejects null keys or values.
	 */
	PersistentState {
		players = Map.copyOf(players);
		worlds = Map.copyOf(worlds);
	}

	static PersistentState empty() {
		return new PersistentState(Map.of(), Map.of());
	}
}
