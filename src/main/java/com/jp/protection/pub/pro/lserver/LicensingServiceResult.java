package com.jp.protection.pub.pro.lserver;

import java.io.Serializable;

/**
 * A licensing server's answer. Results: 1 success, 2 refused, 3 server not reached, 4 error, 5 lock expired,
 * 6 lock revoked.
 */
public interface LicensingServiceResult extends Serializable {

	/**
	 * One of the codes 1 to 6 above. LicensingServiceResultImpl.getResultStr names it.
	 */
	int getResult();

	String getMessage();

	/** The ticket of the lock taken. */
	String getTicket();

	/**
	 * The answer to a license request, with the license.
	 */
	interface LicenseResult extends LicensingServiceResult {

		LicenseData.Response getResponse();
	}
}
