/*
 * Picks a random point within maxDistance of a centre in the horizontal plane, keeping the
 * centre's height, yaw and pitch.
 */
package games.dmg.triggerspawn;

import java.util.random.RandomGenerator;

final class CircularSpawnSampler {
	private CircularSpawnSampler() {
	}

	static SpawnLocation sample(
		SpawnLocation center,
		int maxDistance,
		RandomGenerator random
	) {
		if (maxDistance < 0) {
			throw new IllegalArgumentException("maximum distance cannot be negative");
		}
		// A zero distance returns the centre unchanged without drawing any random numbers.
		if (maxDistance == 0) {
			return center;
		}
		// sqrt gives a uniform distribution over the circle's area.
		var radius = maxDistance * Math.sqrt(random.nextDouble());
		// Example: with maxDistance 100, a radius draw of 0.25 gives a radius of 100 × 0.5 = 50.
		var angle = random.nextDouble() * Math.PI * 2D;
		return new SpawnLocation(
			center.x() + radius * Math.cos(angle),
			center.y(),
			center.z() + radius * Math.sin(angle),
			center.yaw(),
			center.pitch()
		);
	}
}
