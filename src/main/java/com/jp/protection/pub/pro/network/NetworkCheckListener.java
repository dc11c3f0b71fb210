package com.jp.protection.pub.pro.network;

import java.util.EventListener;

/**
 * Hears a network check find more copies of a license running than it allows.
 */
public interface NetworkCheckListener extends EventListener {

	/**
	 * copies includes this copy and is always above the number the license allows.
	 */
	void numberCopiesViolation(NetworkCheck networkCheck, int copies);
}
