/*
 * Holds two mutable static settings: an enabled switch and a version number.
 */
package cn.galvizo;

public final class Settings {
	public static boolean enabled = true;
	public static int version = 633;
}
