/*
 * Result of crediting a boss kill: newly credited, already counted, or refused because the player
 * is banned.
 */
package games.dmg.triggerspawn;

enum ProgressionOutcome {
	CREDITED,
	ALREADY_CREDITED,
	BANNED
}
