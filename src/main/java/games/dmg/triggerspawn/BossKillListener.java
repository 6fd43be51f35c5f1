/*
 * Listens for entity deaths and, when a player kills one of the bosses in BossType, credits the
 * kill through ProgressionService. Only a newly credited kill produces feedback: a title saying
 * spawn is unlocked on the first boss or improved on later ones, then a checklist of every boss.
 * If saving fails, the error is logged and the killer is told to contact an administrator.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;

final class BossKillListener implements Listener {
	private final Plugin plugin;
	private final ProgressionService progression;

	BossKillListener(Plugin plugin, ProgressionService progression) {
		this.plugin = plugin;
		this.progression = progression;
	}

	/**
	 * MONITOR priority runs after the other handlers; the event is only read here, never changed.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onEntityDeath(EntityDeathEvent event) {
		var boss = BossType.from(event.getEntityType()).orElse(null);
		Player killer = event.getEntity().getKiller();
		if (boss == null || killer == null) {
			return;
		}
		try {
			var result = progression.creditKill(
				new PlayerIdentity(killer.getUniqueId(), killer.getName()),
				boss
			);
			// Banned players and repeat kills of an already credited boss end here without any
			// message.
			if (result.outcome() != ProgressionOutcome.CREDITED) {
				return;
			}
			var title = result.defeatedBosses().size() == 1
				? ChatColor.GREEN + "/spawn unlocked!"
				: ChatColor.GREEN + "/spawn cooldown improved!";
			// "Available now" holds because crediting a kill clears the player's last spawn use.
			var subtitle = ChatColor.YELLOW
				+ "Available now — cooldown "
				+ DurationFormatter.format(result.applicableCooldown());
			// Title timings are in ticks: 10 to fade in, 70 to stay, 20 to fade out.
			killer.sendTitle(title, subtitle, 10, 70, 20);
			killer.sendMessage(ChatColor.GOLD + "Spawn progression:");
			for (var line : Messages.progressionChecklist(result.defeatedBosses())) {
				killer.sendMessage(line);
			}
		} catch (IOException exception) {
			plugin.getLogger().log(Level.SEVERE, "Could not persist boss progression", exception);
			killer.sendMessage(ChatColor.RED
				+ "Your spawn progress could not be saved; contact an administrator.");
		}
	}
}
