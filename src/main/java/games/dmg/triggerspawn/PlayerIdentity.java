/*
 * A player's UUID and current name, both required.
 */
package games.dmg.triggerspawn;

import java.util.UUID;

record PlayerIdentity(UUID playerId, String latestName) {
	/**
	 * A blank name is rejected as well as a null one.
	 */
	PlayerIdentity {
		if (playerId == null || latestName == null || latestName.isBlank()) {
			throw new IllegalArgumentException("player identity requires a UUID and name");
		}
	}
}
