/*
 * Bans and unbans players and lists bans. A ban is the banned flag on a player's record in the
 * shared state manager.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

final class SpawnBanService {

    private final SpawnStateManager stateManager;

    SpawnBanService(SpawnStateManager stateManager) {
        this.stateManager = stateManager;
    }

    void ban(PlayerIdentity identity) throws IOException {
        // Replaces the whole record, so defeated bosses, any granted cooldown and the last use are
        // discarded when the flag is set.
        stateManager.putPlayer(new PlayerState(identity.playerId(), identity.latestName(), Set.of(),
                Optional.empty(), true, Optional.empty()));
    }

    void unban(PlayerIdentity identity) throws IOException {
        // Unbanning writes a fresh default record rather than clearing the flag, so earlier
        // progress is not restored.
        stateManager.putPlayer(PlayerState.newPlayer(identity.playerId(), identity.latestName()));
    }

    boolean isBanned(PlayerIdentity identity) {
        PlayerState state = stateManager.snapshot().players().get(identity.playerId());
        // A player with no stored record counts as not banned.
        return state != null && state.banned();
    }

    List<BanEntry> listBans() {
        return stateManager.snapshot().players().values().stream()
                .filter(PlayerState::banned)
                .map(player -> new BanEntry(player.playerId(), player.latestName()))
                .sorted(Comparator.comparing(BanEntry::playerName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }
}
