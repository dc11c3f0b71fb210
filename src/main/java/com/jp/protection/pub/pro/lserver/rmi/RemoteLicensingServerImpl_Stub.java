/*
 * Client-side RMI proxy for RemoteLicensingServer that sends each call through the inherited
 * RemoteRef to the exported server object. On class load the static block resolves the two
 * interface Method objects by name and parameter types, building those strings with chars then
 * decode, and later calls only read these cached Methods. Callers see RuntimeException and
 * RemoteException unchanged, and any other exception wrapped as UnexpectedException.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

public final class RemoteLicensingServerImpl_Stub extends RemoteStub implements RemoteLicensingServer, Remote {
    private static final long serialVersionUID = 2;
    private static Method $method_createLicensingService_0 = null;
    private static Method $method_releaseLicensingService_1 = null;
    /**
     * Class caches filled through classForName only while still null, then reused.
     */
    static Class class$com$jp$protection$pub$pro$lserver$rmi$RemoteLicensingServer;
    static Class class$java$lang$String;
    static Class class$java$util$Map;
    /**
     * Declared before the static block, so the error messages are already set when it runs, since
     * static initializers execute in textual order.
     */
    private static final String strs[] = {
        decode(chars("")),
        decode(chars(""))
    };

    static {
        try {
            Class class1 = class$com$jp$protection$pub$pro$lserver$rmi$RemoteLicensingServer;
            if (class1 == null) {
                class1 = class$com$jp$protection$pub$pro$lserver$rmi$RemoteLicensingServer = classForName(decode(chars("")));
            }
            String s = decode(chars(""));
            Class class2 = class$java$util$Map;
            if (class2 == null) {
                class2 = class$java$util$Map = classForName(decode(chars("")));
            }
            Class aclass[] = {
                class2
            };
            // A missing public method with this name and parameter list throws
            // NoSuchMethodException, which the catch turns into an Error that fails class
            // initialization.
            $method_createLicensingService_0 = class1.getMethod(s, aclass);
            Class class3 = class$com$jp$protection$pub$pro$lserver$rmi$RemoteLicensingServer;
            if (class3 == null) {
                class3 = class$com$jp$protection$pub$pro$lserver$rmi$RemoteLicensingServer = classForName(decode(chars("")));
            }
            s = decode(chars(""));
            Class class4 = class$java$lang$String;
            if (class4 == null) {
                class4 = class$java$lang$String = classForName(decode(chars("")));
            }
            Class aclass1[] = {
                class4
            };
            $method_releaseLicensingService_1 = class3.getMethod(s, aclass1);
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(strs[1]);
        }
    }

    public RemoteLicensingServerImpl_Stub(RemoteRef remoteref) {
        super(remoteref);
    }

    public RemoteLicensingService createLicensingService(Map map)
            throws RemoteException {
        try {
            Object aobj[] = {map};
            // The reply comes back as Object; a reply of another type makes the cast throw
            // ClassCastException, which the first catch rethrows unchanged.
            Object obj = ref.invoke(this, $method_createLicensingService_0, aobj, 6854007728908301758L);
            obj = (RemoteLicensingService) obj;
            return ((RemoteLicensingService) (obj));
        }
        catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
        catch (RemoteException remoteexception) {
            throw remoteexception;
        }
        catch (Exception exception) {
            // Only checked exceptions other than RemoteException reach here, so the method still
            // declares just RemoteException.
            throw new UnexpectedException(strs[0], exception);
        }
    }

    public void releaseLicensingService(String s)
            throws RemoteException {
        try {
            Object aobj[] = {s};
            // The remote return value is discarded; failure is reported only by a thrown
            // exception, mapped as in createLicensingService.
            ref.invoke(this, $method_releaseLicensingService_1, aobj, -2278894085064325981L);
        }
        catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
        catch (RemoteException remoteexception) {
            throw remoteexception;
        }
        catch (Exception exception) {
            throw new UnexpectedException(strs[0], exception);
        }
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the static block
     * needs no catch for it.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Second stage of string decoding: XOR with a five-value rotating key.
    private static String decode(char chars[])
    {
        // Changes the array in place, and the key depends only on the index modulo 5: for example,
        // index 7 gives 7 % 5 = 2 and is XORed with 37.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    // First stage of string decoding: single-character strings get an extra XOR.
    private static char[] chars(String s)
    {
        // toCharArray returns a new array, so the in-place XOR here and in decode never alters the
        // argument string.
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xc;
        return chars;
    }
}
