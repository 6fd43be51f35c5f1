/*
 * Turns a name or UUID string into a player identity. It tries online players first, then stored
 * state, then the server's offline players, and finally parses the text as a UUID.
 */
package games.dmg.triggerspawn;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Server;

final class PlayerResolver {
	private final Server server;
	private final SpawnStateManager stateManager;

	PlayerResolver(Server server, SpawnStateManager stateManager) {
		this.server = server;
		this.stateManager = stateManager;
	}

	Optional<PlayerIdentity> resolve(String value) {
		var online = server.getPlayerExact(value);
		if (online != null) {
			return Optional.of(new PlayerIdentity(online.getUniqueId(), online.getName()));
		}
		// Stored state is checked before the server's offline list, so a name match there uses the
		// stored latest name and ID.
		for (var player : stateManager.snapshot().players().values()) {
			if (player.latestName().equalsIgnoreCase(value)) {
				return Optional.of(new PlayerIdentity(
					player.playerId(),
					player.latestName()
				));
			}
		}
		// Offline players with no known name are skipped.
		for (var player : server.getOfflinePlayers()) {
			var name = player.getName();
			if (name != null && name.equalsIgnoreCase(value)) {
				return Optional.of(new PlayerIdentity(player.getUniqueId(), name));
			}
		}
		// A UUID is accepted only if the server knows a name for it. Text that is not a UUID makes
		// fromString throw, which gives empty.
		try {
			var id = UUID.fromString(value);
			var offline = server.getOfflinePlayer(id);
			var name = offline.getName();
			return name == null ? Optional.empty() : Optional.of(new PlayerIdentity(id, name));
		} catch (IllegalArgumentException ignored) {
			return Optional.empty();
		}
	}
}
