/*
 * Row of the access listing, built for each player who has access.
 */
package games.dmg.triggerspawn;

import java.time.Duration;
import java.util.UUID;

record AccessEntry(
	UUID playerId,
	String playerName,
	String source,
	Duration cooldown,
	Duration remainingCooldown,
	int defeatedBosses
) {
}
