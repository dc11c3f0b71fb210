package com.jp.protection.pub.pro.lserver;

/**
 * A service whose locks time out unless confirmed: the timeout in milliseconds.
 */
public interface TimeoutHolder {

	/**
	 * In milliseconds. For example, 60000 is one minute.
	 */
	long getTimeout();
}
