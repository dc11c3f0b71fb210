package dev.util.collections;

/**
 * Holds the flag that OkCancelHelpDialog reads.
 */
public class HashedBoundList {

	/** Obfuscation flag; set by nothing here. */
	public static boolean z;
}
