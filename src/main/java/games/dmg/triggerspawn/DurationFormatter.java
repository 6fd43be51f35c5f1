/*
 * Turns a Duration into short text made of day, hour, minute and second counts, leaving out every
 * unit that comes to zero.
 */
package games.dmg.triggerspawn;

import java.time.Duration;
import java.util.StringJoiner;

final class DurationFormatter {
	private static final long[] UNIT_SECONDS = {86_400L, 3_600L, 60L, 1L};
	private static final String[] UNIT_NAMES = {"d", "h", "m", "s"};

	private DurationFormatter() {
	}

	// Whole seconds in the form FriendlyDurationParser reads, such as "1h 30m".
	static String format(Duration duration) {
		var remaining = duration.getSeconds();
		var parts = new StringJoiner(" ").setEmptyValue("0s");
		for (var index = 0; index < UNIT_SECONDS.length; index++) {
			// Largest unit first, each step keeping the remainder. For example, 5400 seconds gives
			// 0 days, then 1h with 1800 left, then 30m with 0 left, so "1h 30m". Nanoseconds are
			// dropped. A zero, sub-second or negative duration adds no part and prints "0s".
			var amount = remaining / UNIT_SECONDS[index];
			remaining %= UNIT_SECONDS[index];
			if (amount > 0L) {
				parts.add(amount + UNIT_NAMES[index]);
			}
		}
		return parts.toString();
	}
}
