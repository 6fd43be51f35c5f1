/*
 * Outcome of a boss kill, with the player's defeated bosses and the cooldown then in force.
 */
package games.dmg.triggerspawn;

import java.time.Duration;
import java.util.Set;

record ProgressionResult(
	ProgressionOutcome outcome,
	Set<BossType> defeatedBosses,
	Duration applicableCooldown
) {
	/**
	 * Copied into an unmodifiable set.
	 */
	ProgressionResult {
		defeatedBosses = Set.copyOf(defeatedBosses);
	}
}
