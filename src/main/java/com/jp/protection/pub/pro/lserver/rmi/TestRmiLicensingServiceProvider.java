/*
 * Exercises RmiLicensingServiceProvider against a running server through the provider factory. A
 * static block registers the provider class under a name; setUp creates a fresh provider with lock
 * confirmation switched on, and tearDown releases it. testLicenseLock opens two services with
 * credentials holding the local host address. It then runs canLockLicense and lockLicense, and if
 * the first result code equals 1 it re-checks, confirms and unlocks by the lock ticket, and checks
 * once more. Both services are released in a finally block, and each step's result is printed.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.BasicLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;

import dev.util.StringUtils;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.HashMap;

import junit.framework.TestCase;

/**
 * JUnit test for the RmiLicensingServiceProvider class.
 */
public class TestRmiLicensingServiceProvider extends TestCase
{
    protected LicensingServiceProvider fLicensingServiceProvider;

    static
    {
        try
        {
            // A failed registration is only printed, so the class still loads and the failure
            // surfaces later when setUp asks for the provider.
            LicensingServiceProviderFactory.getInstance().registerProvider(decryptText(decryptChars("")), RmiLicensingServiceProvider.class, null, true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void setUp() throws Exception
    {
        super.setUp();

        // Creates the provider by the same registered name, passing null as the second argument.
        fLicensingServiceProvider = LicensingServiceProviderFactory.getInstance().createProvider(texts[10],  null);

        ((BasicLicensingServiceProvider)fLicensingServiceProvider).setConfirmLicenseLocks(true, null);
    }

    protected void tearDown() throws Exception
    {
        // Releases the provider after each test and drops the reference, so every test starts from
        // a new one.
        fLicensingServiceProvider.release();
        fLicensingServiceProvider = null;

        super.tearDown();
    }

    /**
     * Prints the result code without a newline. With a message and verbose false, the message line
     * ends the output; with no message, or with verbose true, an extra println follows.
     */
    protected void print(LicensingServiceResult result)
    {
        System.out.print(texts[12] + LicensingServiceResultImpl.getResultStr(result.getResult()));

        if(result.getMessage() != null)
        {
            System.out.println(texts[11] + result.getMessage());

            if(!RmiLicensingServiceProvider.LicensingServiceImpl.verbose)
                return;
        }

        System.out.println("");
    }


    public void testLicenseLockFloating() throws RemoteException
    {
        LicenseDataImpl.RequestImpl request = createRequest();

        // Sets user licensing model 4 and runs the sequence with unlock false, so there is no wait
        // before the later steps.
        request.setUserLicensingModel(4);

        testLicenseLock(request, false);
    }

    protected void testLicenseLock(LicenseData.Request request, boolean unlock) throws RemoteException
    {
        boolean oldVerbose = RmiLicensingServiceProvider.LicensingServiceImpl.verbose;

        String address = null;

        try
        {
            // If the lookup fails the address stays null, and null is what goes into the
            // credentials.
            address = InetAddress.getLocalHost().getHostAddress();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        HashMap credentials = new HashMap();

        credentials.put(texts[9], address);

        LicensingService service = fLicensingServiceProvider.createLicensingService(credentials);

        LicensingService service2 = fLicensingServiceProvider.createLicensingService(credentials);

        assertTrue(texts[7], service != null);

        try
        {
            // The lock calls use a fresh map with the same key and address, separate from the one
            // given to createLicensingService.
            credentials = new HashMap();

            credentials.put(texts[9], address);

            System.out.println(texts[6]);

            LicensingServiceResult result = service.canLockLicense(request, credentials);

            print(result);

            System.out.println(texts[5]);

            System.out.println(texts[8]);

            LicensingServiceResult lockResult = service.lockLicense(request, credentials);

            print(result);

            System.out.println(texts[5]);

            if(result.getResult() == 1)
            {
                // With unlock true the test waits 70000 ms (70 seconds) before re-checking; any
                // exception during the wait is ignored.
                if(unlock)
                    try
                    {
                        System.out.println(texts[4]);

                        Thread.currentThread();
                        Thread.sleep(70000);
                    }
                    catch(Exception e) { }

                System.out.println(texts[6]);

                result = service.canLockLicense(request, credentials);

                print(result);

                System.out.println(texts[5]);

                System.out.println(texts[2]);

                // Confirm and unlock both use the ticket returned by lockLicense.
                result = service.confirmLicenseLock(lockResult.getTicket(), credentials);

                print(result);

                System.out.println(texts[5]);

                System.out.println(texts[3]);

                result = service.unlockLicense(lockResult.getTicket(), credentials);

                print(result);

                System.out.println(texts[5]);

                System.out.println(texts[6]);

                result = service.canLockLicense(request, credentials);

                print(result);

                System.out.println(texts[5]);
            }
        }
        finally
        {
            fLicensingServiceProvider.releaseLicensingService(service2);
            fLicensingServiceProvider.releaseLicensingService(service);
        }

        if(oldVerbose)
            StringUtils.z = !StringUtils.z;
    }

    /**
     * The request asks for one copy of the product under the license number from texts.
     */
    protected LicenseDataImpl.RequestImpl createRequest()
    {
        LicenseDataImpl.RequestImpl request = new LicenseDataImpl.RequestImpl();

        request.setLicenseNumber(texts[1]);
        request.setProduct(texts[0]);
        request.setNumberCopies(1);

        return request;
    }

    /**
     * XORs the array in place, changing the caller's array, with values cycling 20, 89, 44, 34 and
     * 'Z' by i % 5; for example i = 9 gives 9 % 5 = 4, so 'Z' is used.
     */
    private static String decryptText(char[] chars)
    {
        char[] model = chars;
			char next_char_key = 'Z';

	      final int modulus = model.length;
	      for(int c, i = 0, max = modulus > 1 ? modulus : 1; i < max; i++)
	      {
	         switch(i % 5)
	         {
	             case 0: c = 20; break;
	             case 1: c = 89; break;
	             case 2: c = 44; break;
	             case 3: c = 34; break;
					 default : c = next_char_key;
	         }
	         model[i] ^= c;
	      }
	      return new String(model).intern();
    }

    private static char[] decryptChars(String encryptText)
    {
        char[] model = encryptText.toCharArray();
			char nextCharKey = 'Z';

        // only single-character texts carry this extra mask
        if(model.length == 1)
            model[0] ^= nextCharKey;

      return model;
    }


    /**
     * Holds the provider name, the request fields, the credential key, the assertion message and
     * the printed labels used by the tests.
     */
    private static final String[] texts = new String[13];
    static
    {
	texts[0] = decryptText(decryptChars(""));
	texts[1] = decryptText(decryptChars(""));
	texts[2] = decryptText(decryptChars(""));
	texts[3] = decryptText(decryptChars(""));
	texts[4] = decryptText(decryptChars(""));
	texts[5] = decryptText(decryptChars(""));
	texts[6] = decryptText(decryptChars(""));
	texts[7] = decryptText(decryptChars(""));
	texts[8] = decryptText(decryptChars(""));
	texts[9] = decryptText(decryptChars(""));
	texts[10] = decryptText(decryptChars(""));
	texts[11] = decryptText(decryptChars(""));
	texts[12] = decryptText(decryptChars(""));
    }
}
