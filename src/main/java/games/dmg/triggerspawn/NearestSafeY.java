/*
 * Searches outward from a starting height for the closest height a predicate accepts, within
 * inclusive bounds.
 */
package games.dmg.triggerspawn;

import java.util.OptionalInt;
import java.util.function.IntPredicate;

final class NearestSafeY {
	private NearestSafeY() {
	}

	static OptionalInt find(int centerY, int minimumY, int maximumY, IntPredicate isSafe) {
		// The start is clamped into range, and maximumOffset reaches the farther bound. At each
		// offset the lower height is tested before the upper one, so ties go downward. Example:
		// centre 64, bounds 60 to 70, safe at 62 and 66 returns 62.
		var clampedCenter = Math.max(minimumY, Math.min(maximumY, centerY));
		var maximumOffset = Math.max(clampedCenter - minimumY, maximumY - clampedCenter);
		for (var offset = 0; offset <= maximumOffset; offset++) {
			var lower = clampedCenter - offset;
			if (lower >= minimumY && isSafe.test(lower)) {
				return OptionalInt.of(lower);
			}
			var upper = clampedCenter + offset;
			if (offset > 0 && upper <= maximumY && isSafe.test(upper)) {
				return OptionalInt.of(upper);
			}
		}
		return OptionalInt.empty();
	}
}
