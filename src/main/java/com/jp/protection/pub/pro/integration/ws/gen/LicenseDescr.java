package com.jp.protection.pub.pro.integration.ws.gen;

/**
 * The web service's bean of {@link com.jp.protection.pub.pro.integration.LicenseDescr}.
 */
public class LicenseDescr extends com.jp.protection.pub.pro.integration.LicenseDescr {
}
