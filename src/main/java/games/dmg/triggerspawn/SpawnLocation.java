/*
 * A position and facing with no world attached, kept as a world's optional custom spawn centre.
 */
package games.dmg.triggerspawn;

record SpawnLocation(double x, double y, double z, float yaw, float pitch) {
}
