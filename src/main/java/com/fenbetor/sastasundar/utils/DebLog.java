/*
 * Logging calls with empty bodies, so every message passed in is discarded.
 */
package com.fenbetor.sastasundar.utils;

public class DebLog {
	
	public static void log(String message) {
	}

	public static void error(String message) {
	}

	public static void info(String message) {
	}
}
