/*
 * Records boss kills in a player's stored state and reports the outcome along with the cooldown
 * that then applies, using AccessService to pick the tier.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.time.Duration;
import java.util.EnumSet;
import java.util.Optional;

final class ProgressionService {
	private final SpawnStateManager stateManager;
	private final AccessService access;

	ProgressionService(SpawnStateManager stateManager, AccessService access) {
		this.stateManager = stateManager;
		this.access = access;
	}

	ProgressionResult creditKill(PlayerIdentity identity, BossType boss) throws IOException {
		var current = stateManager.player(identity.playerId(), identity.latestName());
		// Banned players get no credit and a zero cooldown, and nothing is written.
		if (current.banned()) {
			return new ProgressionResult(
				ProgressionOutcome.BANNED,
				current.defeatedBosses(),
				Duration.ZERO
			);
		}
		// A repeat kill of an already credited boss writes nothing.
		if (current.defeatedBosses().contains(boss)) {
			return new ProgressionResult(
				ProgressionOutcome.ALREADY_CREDITED,
				current.defeatedBosses(),
				access.cooldownFor(current).orElse(Duration.ZERO)
			);
		}
		// EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty case
		// is built separately.
		var defeated = current.defeatedBosses().isEmpty()
			? EnumSet.noneOf(BossType.class)
			: EnumSet.copyOf(current.defeatedBosses());
		defeated.add(boss);
		// Clearing the last spawn use ends any running cooldown, so a new kill makes spawn
		// available at once.
		var updated = new PlayerState(
			identity.playerId(),
			identity.latestName(),
			defeated,
			current.grantedCooldown(),
			false,
			Optional.empty()
		);
		stateManager.putPlayer(updated);
		// The cooldown lookup cannot be empty here, because the player is unbanned and now has at
		// least one boss.
		return new ProgressionResult(
			ProgressionOutcome.CREDITED,
			defeated,
			access.cooldownFor(updated).orElseThrow()
		);
	}
}
