/*
 * Connects to a licensing server over RMI: the provider looks up a remote server by a name built
 * from URL_FORMAT and fAddress, asks it for a remote licensing service, and wraps the result in
 * LicensingServiceImpl. Each LicensingServiceImpl call forwards to that remote service and turns
 * RemoteException into RuntimeException. Releasing a service reads its ticket from the wrapped
 * remote service and hands it back to the server. The static block fills texts and URL_FORMAT when
 * the class loads, so both are ready before any instance method runs.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.BasicLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.TimeoutHolder;

import dev.util.StringUtils;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to an RMI licensing server.
 */
public class RmiLicensingServiceProvider extends BasicLicensingServiceProvider
{
    /**
     * Pattern formatted with one argument, the address (or an empty string when fAddress is null),
     * to build the name given to Naming.lookup.
     */
    public static final MessageFormat URL_FORMAT;

    /**
     * Cached server stub, assigned only in getRemoteLicensingServer and reused by every later
     * create and release call.
     */
    protected RemoteLicensingServer fRemoteLicensingServer;


    /**
     * Looks the server up on first use only; any failure, checked or not, comes back wrapped in a
     * RuntimeException.
     */
    public RemoteLicensingServer getRemoteLicensingServer()
    {
        try
        {
            if(fRemoteLicensingServer == null)
                fRemoteLicensingServer = (RemoteLicensingServer)Naming.lookup(URL_FORMAT.format(new Object[] { (fAddress != null) ? fAddress : "" }));
        }
        catch(Throwable t)
        {
            throw new RuntimeException(t);
        }

        return fRemoteLicensingServer;
    }

    /**
     * Requires a non-empty fAddress, else it throws with texts[0]. Credentials are copied after
     * fAttributes, so a shared key takes the credential's value: fAttributes {a=1} with
     * credentials {a=2} sends a=2.
     */
    protected LicensingService createLicensingServiceImpl(Map credentials)
    {
        if(StringUtils.noValue(fAddress))
            throw new IllegalStateException(texts[0]);

        Map attributes = new HashMap();

        attributes.putAll(fAttributes);

        if(credentials != null)
            attributes.putAll(credentials);

        try
        {
            // Both the lazy lookup and the remote create can fail here; only the RemoteException
            // from the create is wrapped in this catch.
            return new LicensingServiceImpl(getRemoteLicensingServer().createLicensingService(attributes));
        }
        catch(RemoteException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The service must be a LicensingServiceImpl or the cast throws ClassCastException; release
     * makes two remote calls, one for the ticket and one to release by it.
     */
    protected void releaseLicensingServiceImpl(LicensingService service)
    {
        try
        {
            String ticket = ((LicensingServiceImpl)service).getRemoteLicensingService().getTicket();

            getRemoteLicensingServer().releaseLicensingService(ticket);
        }
        catch(RemoteException e)
        {
            throw new RuntimeException(e);
        }
    }


    public static class LicensingServiceImpl implements LicensingService,TimeoutHolder
    {
        /**
         * Read by the test's print method to decide whether an empty line follows a result
         * message.
         */
        public static boolean verbose;
        public static boolean z;

        protected RemoteLicensingService fRemoteLicensingService;

        public LicensingServiceImpl(RemoteLicensingService remoteLicensingService)
        {
            fRemoteLicensingService = remoteLicensingService;
        }

        public RemoteLicensingService getRemoteLicensingService()
        {
            return fRemoteLicensingService;
        }

        /**
         * Always passes -1 as the third argument of the remote getLicense.
         */
        public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map credentials)
        {
            try
            {
                return fRemoteLicensingService.getLicense(request, credentials, -1);
            }
            catch(RemoteException e)
            {
                throw new RuntimeException(e);
            }
        }

        public LicensingServiceResult lockLicense(LicenseData.Request request, Map credentials)
        {
            try
            {
                return fRemoteLicensingService.lockLicense(request, credentials);
            }
            catch(RemoteException e)
            {
                throw new RuntimeException(e);
            }
        }

        public LicensingServiceResult canLockLicense(LicenseData.Request request, Map credentials)
        {
            try
            {
                return fRemoteLicensingService.canLockLicense(request, credentials);
            }
            catch(RemoteException e)
            {
                throw new RuntimeException(e);
            }
        }

        public LicensingServiceResult confirmLicenseLock(String ticket, Map credentials)
        {
            try
            {
                return fRemoteLicensingService.confirmLicenseLock(ticket, credentials);
            }
            catch(RemoteException e)
            {
                throw new RuntimeException(e);
            }
        }

        public LicensingServiceResult unlockLicense(String ticket, Map credentials)
        {
            try
            {
                return fRemoteLicensingService.unlockLicense(ticket, credentials);
            }
            catch(RemoteException e)
            {
                throw new RuntimeException(e);
            }
        }

        public long getTimeout()
        {
            try
            {
                return fRemoteLicensingService.getTimeout();
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    private static final String[] texts = new String[2];
    static
    {
        // texts[0] is the message for a missing address; texts[1] must be set before the next
        // statement builds URL_FORMAT from it.
        texts[0] = decryptText("");
        texts[1] = decryptText("");

        URL_FORMAT = new MessageFormat(texts[1]);
    }

    /**
     * Decodes a masked text by XOR-ing each character with a five-value key cycle.
     */
    private static String decryptText(String text)
    {
        // The value used for each character depends on i % 5; for example i = 7 gives 7 % 5 = 2,
        // so that character is XORed with 103. Applying the same XOR twice returns the input, and
        // intern() makes equal results share one String instance.
        char[] model = text.toCharArray();

        for(int i = 0; i < model.length; i++)
        {
            int c;

            switch(i % 5)
            {
                case 0: c = 108; break;
                case 1: c = 42; break;
                case 2: c = 103; break;
                case 3: c = 9; break;
                default: c = 110;
            }

            model[i] ^= c;
        }

        return new String(model).intern();
    }

}
