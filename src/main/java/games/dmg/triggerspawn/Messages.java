/*
 * Builds the coloured chat text shown to players about cooldowns and boss progress.
 */
package games.dmg.triggerspawn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;

final class Messages {
	private Messages() {
	}

	static String cooldownBlocked(Duration remaining) {
		return ChatColor.RED + "You cannot use /spawn yet. "
			+ ChatColor.YELLOW + "Cooldown remaining: "
			+ ChatColor.WHITE + DurationFormatter.format(remaining) + ".";
	}

	/**
	 * Produces one line per boss in enum order, with a green tick if that boss is defeated and a
	 * red cross otherwise; the returned list is unmodifiable.
	 */
	static List<String> progressionChecklist(Set<BossType> defeated) {
		var lines = new ArrayList<String>();
		for (var boss : BossType.values()) {
			var credited = defeated.contains(boss);
			var marker = credited ? ChatColor.GREEN + "✔" : ChatColor.RED + "✘";
			lines.add(marker + " killed " + boss.displayName());
		}
		return List.copyOf(lines);
	}
}
