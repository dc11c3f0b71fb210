/*
 * Holds a result code, a message and a lock ticket, all set in the constructor, and turns a result
 * code into a readable word for display or logging.
 */
package com.jp.protection.pub.pro.lserver;

/**
 * A licensing server's answer as {@link LicensingServiceResult} describes it.
 */
public class LicensingServiceResultImpl implements LicensingServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by code minus one: code 1 maps to "success" and code 6 to "lock revoked".
	 */
	private static final String[] RESULTS = { "success", "refused", "server not reached", "error", "lock expired", "lock revoked" };

	protected int fResult;
	protected String fMessage;
	protected String fTicket;

	public LicensingServiceResultImpl(int result, String message, String ticket) {
		fResult = result;
		fMessage = message;
		fTicket = ticket;
	}

	public int getResult() {
		return fResult;
	}

	public String getMessage() {
		return fMessage;
	}

	public String getTicket() {
		return fTicket;
	}

	/**
	 * Codes outside 1 to 6 fall back to the number itself, so 0 gives "0" and 7 gives "7" instead
	 * of failing.
	 */
	public static String getResultStr(int result) {
		return result >= 1 && result <= RESULTS.length ? RESULTS[result - 1] : String.valueOf(result);
	}
}
