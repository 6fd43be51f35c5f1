/*
 * Stored record for one player: defeated bosses, an optional granted cooldown, a ban flag and the
 * last spawn use. The constructor normalises and checks each record, so any grant is positive and
 * a banned record never holds bosses or a grant.
 */
package games.dmg.triggerspawn;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

record PlayerState(
	UUID playerId,
	String latestName,
	Set<BossType> defeatedBosses,
	Optional<Duration> grantedCooldown,
	boolean banned,
	Optional<Instant> lastSpawnUse
) {
	PlayerState {
		if (playerId == null) {
			throw new IllegalArgumentException("player ID is required");
		}
		if (latestName == null || latestName.isBlank()) {
			throw new IllegalArgumentException("latest player name is required");
		}
		// Copying the boss set makes it unmodifiable, and null Optionals become empty.
		defeatedBosses = Set.copyOf(defeatedBosses);
		grantedCooldown = grantedCooldown == null ? Optional.empty() : grantedCooldown;
		lastSpawnUse = lastSpawnUse == null ? Optional.empty() : lastSpawnUse;
		if (grantedCooldown.isPresent()
			&& (grantedCooldown.get().isZero() || grantedCooldown.get().isNegative())) {
			throw new IllegalArgumentException("granted cooldown must be positive");
		}
		if (banned && (!defeatedBosses.isEmpty() || grantedCooldown.isPresent())) {
			throw new IllegalArgumentException("banned players cannot retain access");
		}
	}

	/**
	 * Starting record for a player with no bosses, grant, ban or spawn use.
	 */
	static PlayerState newPlayer(UUID playerId, String latestName) {
		return new PlayerState(
			playerId,
			latestName,
			Set.of(),
			Optional.empty(),
			false,
			Optional.empty()
		);
	}
}
