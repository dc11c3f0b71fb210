package com.jp.protection.pub;

/**
 * Resolves the activation and lock issues of a license host's checks (for example with the activation or lock
 * wizard); true means resolved.
 */
public interface LicenseHostIssueResolver {

	/**
	 * One method per issue kind, so a resolver can handle some kinds and return false for the
	 * rest.
	 */
	boolean resolveLicenseMissingActivation(LicenseHost host, String activationKey);

	boolean resolveLicenseActivationLockViolation(LicenseHost host);

	boolean resolveLicenseNotLocked(LicenseHost host);
}
