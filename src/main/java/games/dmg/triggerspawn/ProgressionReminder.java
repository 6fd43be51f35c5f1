/*
 * Builds a reminder that lists the bosses a player has not yet defeated and the cooldown they
 * would reach after their next kill.
 */
package games.dmg.triggerspawn;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;

final class ProgressionReminder {
	private ProgressionReminder() {
	}

	static Optional<String> create(
		Set<BossType> defeated,
		PluginSettings settings
	) {
		// Returns empty once every boss is defeated.
		if (defeated.size() >= BossType.values().length) {
			return Optional.empty();
		}
		var remaining = Arrays.stream(BossType.values())
			.filter(boss -> !defeated.contains(boss))
			.map(BossType::displayName)
			.collect(Collectors.joining(", "));
		// Shows the tier after one more kill: zero defeated leads to the one-kill cooldown, one to
		// the two-kill cooldown, and two or more to the three-kill cooldown.
		var nextTier = switch (defeated.size()) {
			case 0 -> settings.oneKillCooldown();
			case 1 -> settings.twoKillCooldown();
			default -> settings.threeKillCooldown();
		};
		return Optional.of(ChatColor.GOLD + "Progression reminder: "
			+ ChatColor.YELLOW
			+ "defeat " + remaining
			+ " to permanently reduce your boss cooldown; the next tier is "
			+ DurationFormatter.format(nextTier) + ".");
	}
}
