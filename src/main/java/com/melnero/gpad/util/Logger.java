/*
 * Static logging entry points whose bodies are all empty, so calls such as clearLog in the updater
 * classes do nothing.
 */
package com.melnero.gpad.util;

public final class Logger {
	private static StringBuffer buffer = new StringBuffer();

	public static void clearLog() {
	}
	
    public static void resetState() {
    }

    public static void releaseResources() {
    }

    public static void log() {
    }

    public static void debug() {
    }

    public static void trace() {
    }

    public static void logError() {
    }
}
