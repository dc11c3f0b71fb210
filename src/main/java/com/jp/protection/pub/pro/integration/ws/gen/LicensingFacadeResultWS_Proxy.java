package com.jp.protection.pub.pro.integration.ws.gen;

/**
 * The web service's result bean: the client-side {@link com.jp.protection.pub.pro.integration.ws.LicensingFacadeResultWS_Proxy}.
 */
public class LicensingFacadeResultWS_Proxy extends com.jp.protection.pub.pro.integration.ws.LicensingFacadeResultWS_Proxy {
}
