package dev.util.collections;

/**
 * Holds the flag that ContainerAdapter reads.
 */
public class ListProxy {

	/** Obfuscation flag; set by nothing here. */
	public static boolean z;
}
