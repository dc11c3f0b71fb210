package com.jp.protection.utils;

/**
 * Holder of the obfuscation flag that {@link LicenseUtils} reads.
 */
public class DumpUtils {

	/**
	 * A static field: one value shared by the whole JVM, false until assigned.
	 */
	public static class PropertyPresentationImpl {

		/** Obfuscation flag; set by nothing here. */
		public static boolean z;
	}
}
