/*
 * Carries the outcome of a licensing request across a web-service boundary: a result code, a
 * message, a delivery type and the license bytes. The bytes are held as Base64 text so the object
 * travels as plain strings. The static helpers convert between that text and raw bytes, and the
 * constructor that takes a LicensingFacadeResult uses them to build a proxy from a local result.
 */
package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.util.StringUtils;

import org.apache.axis.encoding.Base64;

public class LicensingFacadeResultWS_Proxy
{
    protected String fMessage;
    protected int fResult = 0;
    /**
     * The delivery type defaults to 1, not 0, until a setter or constructor replaces it.
     */
    protected int fDeliveryType = 1;
    /**
     * Base64 text of the license bytes, not the raw bytes; use getLicenseBytes(String) to turn it
     * back into a byte array.
     */
    protected String fLicenseBytes;

    public int getDeliveryType()
    {
        return fDeliveryType;
    }

    public void setDeliveryType( int pDeliveryType )
    {
        fDeliveryType = pDeliveryType;
    }

    public String getMessage()
    {
        return fMessage;
    }

    public void setMessage( String pMessage )
    {
        fMessage = pMessage;
    }

    public int getResult()
    {
        return fResult;
    }

    public void setResult( int pResult )
    {
        fResult = pResult;
    }

    public String getLicenseBytes()
    {
        return fLicenseBytes;
    }

    public void setLicenseBytes( String pLicenseBytes )
    {
        fLicenseBytes = pLicenseBytes;
    }

    public LicensingFacadeResultWS_Proxy()
    {

    }

    /**
     * Copies each field from the local result, encoding its raw license bytes to Base64 on the
     * way; a null byte array becomes a null string.
     */
    public LicensingFacadeResultWS_Proxy( LicensingFacadeResult pLicensingFacadeResult )
    {
        boolean active = LicensingFacadeWS.Provider.flag;
        setResult( pLicensingFacadeResult.getResult() );
        setMessage( pLicensingFacadeResult.getMessage() );
        setLicenseBytes( getLicenseBytesStr( pLicensingFacadeResult.getLicenseBytes() ) );
        setDeliveryType( pLicensingFacadeResult.getDeliveryType() );
        if( StringUtils.z )
        {
            LicensingFacadeWS.Provider.flag = !active;
        }
    }

    /**
     * Takes the license already as Base64 text and stores every argument as given, without
     * encoding.
     */
    public LicensingFacadeResultWS_Proxy( int result,
                                          String licenseBytes,
                                          String message,
                                          int deliveryType )
    {
        fResult = result;
        fMessage = message;
        fLicenseBytes = licenseBytes;
        fDeliveryType = deliveryType;
    }

    /**
     * Decodes Base64 text back into raw bytes; null passes through as null rather than failing.
     */
    public static byte[] getLicenseBytes( String pLicenseBytesStr )
    {
        return pLicenseBytesStr != null ? Base64.decode( pLicenseBytesStr ) : null;
    }

    /**
     * Inverse of getLicenseBytes(String): encodes raw bytes as Base64 text, with null mapped to
     * null.
     */
    public static String getLicenseBytesStr( byte[] pLicenseBytes )
    {
        return pLicenseBytes != null ? Base64.encode( pLicenseBytes ) : null;
    }
}
