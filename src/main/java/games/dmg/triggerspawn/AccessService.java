/*
 * Decides whether a player may use the spawn command and how long their cooldown is, reading and
 * writing player records through SpawnStateManager. An explicit grant overrides the boss-kill
 * tiers; otherwise the cooldown comes from the number of defeated bosses and the tiers in
 * PluginSettings. remainingCooldown builds on cooldownFor, which builds on hasAccess, and
 * listAccess combines all three over a snapshot of the stored players.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

final class AccessService {
	private final SpawnStateManager stateManager;
	private final PluginSettings settings;

	AccessService(SpawnStateManager stateManager, PluginSettings settings) {
		this.stateManager = stateManager;
		this.settings = settings;
	}

	/**
	 * Rejects a zero or negative cooldown before reading any state, then keeps the defeated bosses
	 * and last spawn use. The ban check matters because the new record is written with banned set
	 * to false, which would otherwise lift the ban.
	 */
	void grant(PlayerIdentity identity, Duration cooldown) throws IOException {
		if (cooldown.isZero() || cooldown.isNegative()) {
			throw new IllegalArgumentException("grant cooldown must be positive");
		}
		PlayerState current = stateManager.player(identity.playerId(), identity.latestName());
		if (current.banned()) {
			throw new IllegalStateException("banned players cannot receive access");
		}
		stateManager.putPlayer(new PlayerState(
			identity.playerId(),
			identity.latestName(),
			current.defeatedBosses(),
			Optional.of(cooldown),
			false,
			current.lastSpawnUse()
		));
	}

	/**
	 * Clears bosses, grant and last spawn use but keeps the ban flag, so a removed player who was
	 * banned stays banned.
	 */
	void remove(PlayerIdentity identity) throws IOException {
		PlayerState current = stateManager.player(identity.playerId(), identity.latestName());
		stateManager.putPlayer(new PlayerState(
			identity.playerId(),
			identity.latestName(),
			Set.of(),
			Optional.empty(),
			current.banned(),
			Optional.empty()
		));
	}

	boolean hasAccess(PlayerState player) {
		return !player.banned()
			&& (player.grantedCooldown().isPresent() || !player.defeatedBosses().isEmpty());
	}

	Optional<Duration> cooldownFor(PlayerState player) {
		if (!hasAccess(player)) {
			return Optional.empty();
		}
		if (player.grantedCooldown().isPresent()) {
			return player.grantedCooldown();
		}
		// One boss gives the one-kill tier and two give the two-kill tier. The default branch
		// covers three or more, because zero bosses without a grant was already excluded by
		// hasAccess.
		return Optional.of(switch (player.defeatedBosses().size()) {
			case 1 -> settings.oneKillCooldown();
			case 2 -> settings.twoKillCooldown();
			default -> settings.threeKillCooldown();
		});
	}

	Duration remainingCooldown(PlayerState player, Instant now) {
		var cooldown = cooldownFor(player);
		if (cooldown.isEmpty() || player.lastSpawnUse().isEmpty()) {
			return Duration.ZERO;
		}
		// Example: last use at 12:00 with a 1 hour cooldown gives 40 minutes at 12:20 and zero at
		// 13:05. If adding the cooldown overflows Instant, the full cooldown is reported instead.
		try {
			var availableAt = player.lastSpawnUse().orElseThrow()
				.plus(cooldown.orElseThrow());
			return availableAt.isAfter(now) ? Duration.between(now, availableAt) : Duration.ZERO;
		} catch (DateTimeException | ArithmeticException exception) {
			return cooldown.orElseThrow();
		}
	}

	/**
	 * The source label is "grant" or a count such as "1 boss" or "2 bosses". cooldownFor cannot be
	 * empty here because of the hasAccess filter. Entries are sorted by name, ignoring case.
	 */
	List<AccessEntry> listAccess(Instant now) {
		return stateManager.snapshot().players().values().stream()
			.filter(this::hasAccess)
			.map(player -> new AccessEntry(
				player.playerId(),
				player.latestName(),
				player.grantedCooldown().isPresent()
					? "grant"
					: player.defeatedBosses().size()
						+ " boss"
						+ (player.defeatedBosses().size() == 1 ? "" : "es"),
				cooldownFor(player).orElseThrow(),
				remainingCooldown(player, now),
				player.defeatedBosses().size()
			))
			.sorted(Comparator.comparing(
				AccessEntry::playerName,
				String.CASE_INSENSITIVE_ORDER
			))
			.toList();
	}
}
