/*
 * Parses durations such as "1h30m" or "2d" into a Duration, lower-casing the text and dropping its
 * spaces first. Each number-unit pair must follow the previous one directly, and the pairs must
 * cover the whole string.
 */
package games.dmg.triggerspawn;

import java.time.Duration;
import java.util.Locale;
import java.util.regex.Pattern;

final class FriendlyDurationParser {
	private static final Pattern PART = Pattern.compile("(\\d+)([smhd])");

	private FriendlyDurationParser() {
	}

	static Duration parse(String value) {
		var normalized = value.toLowerCase(Locale.ROOT).replace(" ", "");
		var matcher = PART.matcher(normalized);
		var expectedStart = 0;
		var seconds = 0L;
		try {
			while (matcher.find()) {
				// A gap means unmatched text between pairs: in "1hx2m", "2m" starts at 3 while 2
				// was expected, so parsing fails.
				if (matcher.start() != expectedStart) {
					throw new IllegalArgumentException("invalid duration");
				}
				var amount = Long.parseLong(matcher.group(1));
				var multiplier = switch (matcher.group(2)) {
					case "s" -> 1L;
					case "m" -> 60L;
					case "h" -> 3_600L;
					case "d" -> 86_400L;
					default -> throw new IllegalArgumentException("invalid duration unit");
				};
				// Exact arithmetic turns overflow into an exception, and an overlong digit string
				// fails in parseLong; both surface as "too large".
				seconds = Math.addExact(seconds, Math.multiplyExact(amount, multiplier));
				expectedStart = matcher.end();
			}
		} catch (ArithmeticException | NumberFormatException exception) {
			throw new IllegalArgumentException("duration is too large", exception);
		}
		// Catches trailing text such as "5m!", empty input, and totals of zero such as "0s".
		// Example: "1h 30m" gives 3600 + 1800 = 5400 seconds.
		if (expectedStart != normalized.length() || expectedStart == 0 || seconds <= 0L) {
			throw new IllegalArgumentException("duration must be positive and use s, m, h, or d");
		}
		return Duration.ofSeconds(seconds);
	}
}
