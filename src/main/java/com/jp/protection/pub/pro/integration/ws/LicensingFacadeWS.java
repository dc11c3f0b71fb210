/*
 * Implements LicensingFacade on the client side by forwarding each request to a remote SOAP
 * service through an Axis-generated port. Each operation converts local beans into the generated
 * types and picks credentials, preferring those fixed at construction. It adds client environment
 * entries to the parameter map, makes the remote call and converts the reply back, decoding the
 * Base64 license bytes. Axis faults are rethrown as NestedException, wrapping the fault's detail
 * when it has one. The nested Provider stores connection settings and builds a new facade each
 * time one is requested.
 */
package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicenseDescr;
import com.jp.protection.pub.pro.integration.LicenseInfo;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.ws.gen.LicensingFacadeServiceLocator;
import com.jp.protection.pub.pro.integration.ws.gen.LicensingFacade_PortType;

import dev.beans.BeanTools;
import dev.entities.Customer;
import dev.lang.NestedException;
import dev.util.StringUtils;

import java.net.InetAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.axis.AxisFault;

public class LicensingFacadeWS
        implements LicensingFacade
{
    /**
     * Generated remote port that every operation delegates to; it is set once in the constructor
     * and never null afterwards, because a failed lookup throws.
     */
    protected LicensingFacade_PortType fLicensingFacade;

    /**
     * Credentials fixed at construction; when non-null they replace the login and password passed
     * to each call.
     */
    protected String fLogin;
    protected String fPassword;
    /**
     * Property names copied by BeanTools.beanCopy in convertLicenseInfo; they are built once at
     * class load by the two masking helpers.
     */
    public static final String[] PROPERTIES_LICENSE_INFO = {
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") )};
    /**
     * Property names copied in convertLicenseDescr, produced the same way at class load.
     */
    public static final String[] PROPERTIES_LICENSE_DESCR = {
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") )};
    /**
     * Keys for the parameter map, system property names and an error-message prefix, looked up by
     * index in the code below.
     */
    private static final String[] strings = {
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") ),
            xorToString( xorChars("") )};

    /**
     * A system property named by strings[8] overrides the given URL when set. If its value is not
     * a valid URL, the constructor fails with IllegalArgumentException.
     */
    public LicensingFacadeWS( URL pConnectionURL )
    {
        URL connectionURL = pConnectionURL;
        String urlStr;
        if( (urlStr = System.getProperty( strings[8], null )) != null )
        {
            try
            {
                connectionURL = new URL( urlStr );
            }
            catch( Exception e )
            {
                e.printStackTrace();
                throw new IllegalArgumentException( e.getMessage() );
            }
        }
        try
        {
            LicensingFacadeServiceLocator servLoc = new LicensingFacadeServiceLocator();
            // A null URL makes the locator use its own default endpoint. Any lookup failure
            // becomes IllegalStateException with the strings[7] prefix followed by the URL.
            fLicensingFacade = connectionURL != null ?
                    servLoc.getLicensingFacade( connectionURL ) : servLoc.getLicensingFacade();
        }
        catch( Exception e )
        {
            e.printStackTrace();
            throw new IllegalStateException( strings[7] + connectionURL );
        }
    }

    public LicensingFacadeWS( URL pConnectionURL, String pLogin, String pPassword )
    {
        // Runs the URL override and port lookup first, then stores the credentials that take
        // precedence over per-call ones.
        this( pConnectionURL );
        fLogin = pLogin;
        fPassword = pPassword;
    }

    // Copies the parameters and adds the client locale, host address, host name and a system property.
    protected HashMap prepareMap( Map parameters )
    {
        HashMap modifiedParameters;
        // The caller's map is copied, never changed; a null map leads to a fresh empty HashMap.
        copy:
        {
            if( parameters != null )
            {
                modifiedParameters = new HashMap( parameters );
                if( !Provider.flag )
                {
                    break copy;
                }
            }
            modifiedParameters = new HashMap();
        }
        // The locale entry is added before the try block, so it is present even when the host
        // lookups below fail.
        modifiedParameters.put( strings[1], Locale.getDefault().toString() );
        // If getLocalHost throws at the first put, none of the three entries below are added. The
        // error is printed and the map is returned with only the caller's entries and the locale.
        try
        {
            modifiedParameters.put( strings[4], InetAddress.getLocalHost().getHostAddress() );
            modifiedParameters.put( strings[0], InetAddress.getLocalHost().getHostName() );
            // Sends the system property named by strings[5], or strings[2] when that property is
            // unset.
            modifiedParameters.put( strings[3], System.getProperty( strings[5], strings[2] ) );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return modifiedParameters;
    }

    /**
     * The plan description is converted to the generated type before the call. For credentials,
     * fLogin "a" with login "b" sends "a"; a null fLogin sends "b".
     */
    public LicensingFacadeResult getLicense( LicenseDescr planDescr, Customer customer, String login, String password, Map parameters )
    {
        try
        {
            return convertLicensingFacadeResult( fLicensingFacade.getLicense( convertLicenseDescr( planDescr ),
                                                                              convertUser( customer ),
                                                                              (fLogin != null) ? fLogin : login,
                                                                              (fPassword != null) ? fPassword : password,
                                                                              prepareMap( parameters ) ) );
        }
        catch( AxisFault aFault )
        {
            // A fault that carries a detail is unwrapped so the NestedException holds that detail;
            // otherwise the fault itself is wrapped.
            if( aFault.detail != null )
            {
                throw new NestedException( aFault.detail );
            }
            throw new NestedException( aFault );
        }
        catch( Exception e )
        {
            // Any other checked or runtime failure, including errors in conversion or map
            // preparation, is wrapped the same way.
            throw new NestedException( e );
        }
    }

    /**
     * Same flow as the description overload, but the plan is named by a plain string that is sent
     * unconverted.
     */
    public LicensingFacadeResult getLicense( String planName, Customer customer, String login, String password, Map parameters )
    {
        try
        {
            return convertLicensingFacadeResult( fLicensingFacade.getLicense( planName,
                                                                              convertUser( customer ),
                                                                              (fLogin != null) ? fLogin : login,
                                                                              (fPassword != null) ? fPassword : password,
                                                                              prepareMap( parameters ) ) );
        }
        catch( AxisFault aFault )
        {
            if( aFault.detail != null )
            {
                throw new NestedException( aFault.detail );
            }
            throw new NestedException( aFault );
        }
        catch( Exception e )
        {
            throw new NestedException( e );
        }
    }

    /**
     * Asks the remote service for its version string, with the same fault unwrapping as the
     * license calls.
     */
    public String getVersion()
    {
        try
        {
            return fLicensingFacade.getVersion();
        }
        catch( AxisFault aFault )
        {
            if( aFault.detail != null )
            {
                throw new NestedException( aFault.detail );
            }
            throw new NestedException( aFault );
        }
        catch( Exception e )
        {
            throw new NestedException( e );
        }
    }

    public LicensingFacadeResult getLicense( LicenseInfo licenseInfo, Customer customer, String login, String password, Map parameters )
    {
        boolean active = Provider.flag;
        try
        {
            HashMap parametersToSend = prepareMap( parameters );
            // Added after prepareMap, so it overwrites any caller entry under the same key; the
            // licensing model is sent as its decimal string.
            parametersToSend.put( strings[6], String.valueOf( licenseInfo.getUserLicensingModel() ) );
            LicensingFacadeResult result = convertLicensingFacadeResult( fLicensingFacade.getLicense( convertLicenseInfo( licenseInfo ),
                                                                                                      convertUser( customer ),
                                                                                                      (fLogin != null) ? fLogin : login,
                                                                                                      (fPassword != null) ? fPassword : password,
                                                                                                      parametersToSend ) );
            if( active )
            {
                StringUtils.z = !StringUtils.z;
            }
            return result;
        }
        catch( AxisFault aFault )
        {
            if( aFault.detail != null )
            {
                throw new NestedException( aFault.detail );
            }
            throw new NestedException( aFault );
        }
        catch( Exception e )
        {
            throw new NestedException( e );
        }
    }

    /**
     * The license bytes are sent to the port as raw bytes, not Base64 text; only the reply's bytes
     * are decoded.
     */
    public LicensingFacadeResult activateLicense( byte[] pLicense, Customer customer, String activationKey, String login, String password, Map parameters )
    {
        try
        {
            return convertLicensingFacadeResult( fLicensingFacade.activateLicense( pLicense, convertUser( customer ), activationKey,
                                                                                   (fLogin != null) ? fLogin : login,
                                                                                   (fPassword != null) ? fPassword : password,
                                                                                   prepareMap( parameters ) ) );
        }
        catch( AxisFault aFault )
        {
            if( aFault.detail != null )
            {
                throw new NestedException( aFault.detail );
            }
            throw new NestedException( aFault );
        }
        catch( Exception e )
        {
            throw new NestedException( e );
        }
    }

    /**
     * Unlike activation, no customer is sent: only the license, the activation key, the
     * credentials and the prepared map.
     */
    public LicensingFacadeResult deactivateLicense( byte[] pLicense, String activationKey, String login, String password, Map parameters )
    {
        try
        {
            return convertLicensingFacadeResult( fLicensingFacade.deactivateLicense( pLicense, activationKey,
                                                                                     (fLogin != null) ? fLogin : login,
                                                                                     (fPassword != null) ? fPassword : password,
                                                                                     prepareMap( parameters ) ) );
        }
        catch( AxisFault aFault )
        {
            if( aFault.detail != null )
            {
                throw new NestedException( aFault.detail );
            }
            throw new NestedException( aFault );
        }
        catch( Exception e )
        {
            throw new NestedException( e );
        }
    }

    /**
     * Only the properties listed in Customer.PROPERTIES are copied into the generated customer;
     * anything else keeps the generated bean's defaults.
     */
    protected com.jp.protection.pub.pro.integration.ws.gen.Customer convertUser( Customer user )
    {
        com.jp.protection.pub.pro.integration.ws.gen.Customer customerTo =
                new com.jp.protection.pub.pro.integration.ws.gen.Customer();
        BeanTools.beanCopy( user, customerTo, Customer.PROPERTIES );
        return customerTo;
    }

    /**
     * Named properties are copied by BeanTools, while the two dates are converted separately from
     * Date to Calendar, using the default time zone and locale.
     */
    protected com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo convertLicenseInfo( LicenseInfo licenseInfo )
    {
        com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo licenseInfoTo =
                new com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo();
        BeanTools.beanCopy( licenseInfo, licenseInfoTo, PROPERTIES_LICENSE_INFO );
        // A null issue or expiry date leaves the corresponding Calendar unset instead of failing.
        if( licenseInfo.getLicenseIssueDate() != null )
        {
            Calendar issueDate;
            (issueDate = Calendar.getInstance()).setTime( licenseInfo.getLicenseIssueDate() );
            licenseInfoTo.setLicenseIssueDate( issueDate );
        }
        if( licenseInfo.getLicenseExpireDate() != null )
        {
            Calendar expireDate;
            (expireDate = Calendar.getInstance()).setTime( licenseInfo.getLicenseExpireDate() );
            licenseInfoTo.setLicenseExpireDate( expireDate );
        }
        return licenseInfoTo;
    }

    protected com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr convertLicenseDescr( LicenseDescr licenseDescr )
    {
        com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr licenseDescrTo =
                new com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr();
        BeanTools.beanCopy( licenseDescr, licenseDescrTo, PROPERTIES_LICENSE_DESCR );
        return licenseDescrTo;
    }

    /**
     * Rebuilds a local result from the generated proxy, decoding its Base64 license text into
     * bytes; null text yields null bytes.
     */
    protected LicensingFacadeResult convertLicensingFacadeResult( com.jp.protection.pub.pro.integration.ws.gen.LicensingFacadeResultWS_Proxy licensingFacadeResultTo )
    {
        return new LicensingFacadeResult( licensingFacadeResultTo.getResult(),
                                          LicensingFacadeResultWS_Proxy.getLicenseBytes( licensingFacadeResultTo.getLicenseBytes() ),
                                          licensingFacadeResultTo.getMessage(),
                                          licensingFacadeResultTo.getDeliveryType() );
    }

    // First decoding step: a one-character text gets its character masked with 0x4a.
    private static char[] xorChars( String text )
    {
        char[] chars = text.toCharArray();
        int length;
        // The loop body runs once: texts of any other length, including empty ones, are returned
        // unchanged. For example, a three-character text comes back as it went in.
        do
        {
            length = chars.length;
            if( length != 1 )
            {
                return chars;
            }
        }
        while( length == 0 );
        chars[0] ^= 0x4a;
        return chars;
    }

    // Second decoding step: every character is masked with a key repeating every five positions.
    private static String xorToString( char[] chars )
    {
        int length = chars.length;
        int i = 0;
        // Without this guard the do-while would read chars[0] on an empty array and throw
        // ArrayIndexOutOfBoundsException.
        if (chars.length == 0) return "";
        do
        {
            int mask;
            // The mask depends on the position modulo 5; for example, index 7 gives 7 % 5 = 2 and
            // is masked with 97.
            switch( i % 5 )
            {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 76;
                    break;
                default:
                    mask = 74;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        while( i < length );
        // Interning returns the pooled instance, so equal results across the constant arrays share
        // one String object.
        return new String( chars ).intern();
    }

    /**
     * Stores connection settings only; no remote lookup happens until getLicensingFacade is
     * called.
     */
    public static class Provider
            extends LicensingFacadeProvider
    {
        protected URL fConnectionURL;
        protected String fLogin;
        protected String fPassword;
        public static boolean flag;

        public Provider( URL connectionURL )
        {
            fConnectionURL = connectionURL;
        }

        public Provider( URL connectionURL, String login, String password )
        {
            fConnectionURL = connectionURL;
            fLogin = login;
            fPassword = password;
        }

        /**
         * Each call builds a new facade, repeating the system-property check and the port lookup.
         * Null login or password here means the per-call credentials are used instead.
         */
        public LicensingFacade getLicensingFacade()
        {
            return new LicensingFacadeWS( fConnectionURL, fLogin, fPassword );
        }
    }
}
