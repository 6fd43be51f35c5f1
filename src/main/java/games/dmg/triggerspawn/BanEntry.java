/*
 * Pairs a player's UUID with their name for a ban listing.
 */
package games.dmg.triggerspawn;

import java.util.UUID;

record BanEntry(UUID playerId, String playerName) {
}
