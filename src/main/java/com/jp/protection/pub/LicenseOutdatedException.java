package com.jp.protection.pub;

/**
 * Thrown by a check step when the license was replaced (a wizard saved a new one): the host checks again.
 */
public class LicenseOutdatedException extends RuntimeException {
}
