// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'),
	YELLOW('e'),
	GOLD('6'),
	RED('c'),
	WHITE('f'),
	GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
