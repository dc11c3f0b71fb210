/*
 * Client-side proxy for a remote licensing service. Each of the seven interface methods boxes its
 * arguments into an Object array and passes it to the RemoteRef given at construction, together
 * with a reflected Method and a fixed long hash, then casts the reply to its declared type. The
 * static initializer must complete first, since it fills the Method fields by resolving classes
 * through classForName, with each name built by running a literal through decodeChars and then
 * decodeString. Runtime and remote exceptions pass through unchanged and other checked ones are
 * wrapped. getLicense also toggles a static flag owned by the provider class.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.util.StringUtils;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

public final class RemoteLicensingServiceImpl_Stub
    extends RemoteStub
    implements RemoteLicensingService, Remote
{
/**
 * RemoteStub is serializable and stubs reach clients in serialized form, so both ends must agree
 * on this value or deserialization fails.
 */
private static final long serialVersionUID = 2L;

/**
 * Each is set once by the static initializer and passed to ref.invoke so the reference knows which
 * interface method is being called.
 */
private static Method $method_canLockLicense_0;
private static Method $method_confirmLicenseLock_1;
private static Method $method_getLicense_2;
private static Method $method_getTicket_3;
private static Method $method_getTimeout_4;
private static Method $method_lockLicense_5;
private static Method $method_unlockLicense_6;

/**
 * Filled lazily by the ternaries in the static initializer: a null field triggers classForName and
 * stores the result, so each class is looked up at most once.
 */
static Class licenseRequestClassCache; //求方类

static Class remoteLicensingServiceClassCache; //远程证书发送服务类对像

static Class stringClassCache; //字符串类

static Class mapClassCache; //类映射

/**
 * Index 0 is the message for wrapped checked exceptions in every remote method, and index 1 is the
 * message for a method missing from the interface.
 */
private static final String[] strings = {
decodeString(decodeChars("")),
decodeString(decodeChars(""))
};

static {
// A getMethod miss becomes NoSuchMethodError, which is an Error, so it escapes class
// initialization as is and leaves the stub class unusable.
try {
$method_canLockLicense_0 = (remoteLicensingServiceClassCache != null ? remoteLicensingServiceClassCache : (remoteLicensingServiceClassCache = classForName(decodeString(decodeChars(""))))).getMethod(decodeString(decodeChars("")), new Class[] {
    (licenseRequestClassCache != null ? licenseRequestClassCache : (licenseRequestClassCache = classForName(decodeString(decodeChars(""))))),
    (mapClassCache != null ? mapClassCache : (mapClassCache = classForName(decodeString(decodeChars("")))))
});
$method_confirmLicenseLock_1 = (remoteLicensingServiceClassCache != null ? remoteLicensingServiceClassCache : (remoteLicensingServiceClassCache = classForName(decodeString(decodeChars(""))))).getMethod(decodeString(decodeChars("")), new Class[] {
    (stringClassCache != null ? stringClassCache : (stringClassCache = classForName(decodeString(decodeChars(""))))),
    (mapClassCache != null ? mapClassCache : (mapClassCache = classForName(decodeString(decodeChars("")))))
});
// The parameter list ends with the primitive int.class, so the interface must declare int, not
// Integer, for this lookup to succeed.
$method_getLicense_2 = (remoteLicensingServiceClassCache != null ? remoteLicensingServiceClassCache : (remoteLicensingServiceClassCache = classForName(decodeString(decodeChars(""))))).getMethod(decodeString(decodeChars("")), new Class[] {
    (licenseRequestClassCache != null ? licenseRequestClassCache : (licenseRequestClassCache = classForName(decodeString(decodeChars(""))))),
    (mapClassCache != null ? mapClassCache : (mapClassCache = classForName(decodeString(decodeChars(""))))),
    int.class
});
$method_getTicket_3 = (remoteLicensingServiceClassCache != null ? remoteLicensingServiceClassCache : (remoteLicensingServiceClassCache = classForName(decodeString(decodeChars(""))))).getMethod(decodeString(decodeChars("")), new Class[] {});
$method_getTimeout_4 = (remoteLicensingServiceClassCache != null ? remoteLicensingServiceClassCache : (remoteLicensingServiceClassCache = classForName(decodeString(decodeChars(""))))).getMethod(decodeString(decodeChars("")), new Class[] {});
$method_lockLicense_5 = (remoteLicensingServiceClassCache != null ? remoteLicensingServiceClassCache : (remoteLicensingServiceClassCache = classForName(decodeString(decodeChars(""))))).getMethod(decodeString(decodeChars("")), new Class[] {
    (licenseRequestClassCache != null ? licenseRequestClassCache : (licenseRequestClassCache = classForName(decodeString(decodeChars(""))))),
    (mapClassCache != null ? mapClassCache : (mapClassCache = classForName(decodeString(decodeChars("")))))
});
$method_unlockLicense_6 = (remoteLicensingServiceClassCache != null ? remoteLicensingServiceClassCache : (remoteLicensingServiceClassCache = classForName(decodeString(decodeChars(""))))).getMethod(decodeString(decodeChars("")), new Class[] {
    (stringClassCache != null ? stringClassCache : (stringClassCache = classForName(decodeString(decodeChars(""))))),
    (mapClassCache != null ? mapClassCache : (mapClassCache = classForName(decodeString(decodeChars("")))))
});
} catch (NoSuchMethodException e) {
throw new NoSuchMethodError(strings[1]);
}
}

/* constructors */
public RemoteLicensingServiceImpl_Stub(RemoteRef ref) {
super(ref);
}

/* methods from remote interfaces */

// implementation of canLockLicense(Request, Map)
public LicensingServiceResult canLockLicense(LicenseData.Request $param_Request_1,
                    Map $param_Map_2)
throws RemoteException
{
// dispatch remote call
try {
// The long constant is the method hash the server uses to select the method. It must match the
// hash computed for the same signature on the server side, or the call is rejected.
Object $result = ref.invoke(this, $method_canLockLicense_0,
new java.lang.Object[] {$param_Request_1, $param_Map_2},
-4015216711165045558L);
return ((LicensingServiceResult) $result);
} catch (RuntimeException e) {
// Unchecked and remote failures are rethrown exactly as invoke raised them. The last clause wraps
// any other checked exception because the interface declares only RemoteException.
throw e;
} catch (RemoteException e) {
throw e;
} catch (Exception e) {
throw new UnexpectedException(strings[0], e);
}
}

// implementation of confirmLicenseLock(String, Map)
public LicensingServiceResult confirmLicenseLock(String $param_String_1,
                         Map $param_Map_2)
throws RemoteException
{
// dispatch remote call
try {
Object $result = ref.invoke(this, $method_confirmLicenseLock_1,
new java.lang.Object[] {$param_String_1, $param_Map_2},
4289758994790440069L);
return ((LicensingServiceResult) $result);
} catch (RuntimeException e) {
throw e;
} catch (RemoteException e) {
throw e;
} catch (Exception e) {
throw new UnexpectedException(strings[0], e);
}
}

// implementation of getLicense(Request, Map, int)
public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request $param_Request_1,
                               Map $param_Map_2,
                               int $param_int_3)
throws RemoteException
{
// The flag is read before the remote call, so a flip below sets it to the negation of its pre-call
// value, even if it changed during the call.
boolean previousFlag = RmiLicensingServiceProvider.LicensingServiceImpl.z;
LicensingServiceResult.LicenseResult $result;
// dispatch remote call
try {
// The int argument is boxed because invoke accepts only an Object array.
$result = ((LicensingServiceResult.LicenseResult) ref.invoke(this, $method_getLicense_2,
new java.lang.Object[] {$param_Request_1, $param_Map_2, new Integer($param_int_3)},
-6113105457376856239L));
} catch (RuntimeException e) {
throw e;
} catch (RemoteException e) {
throw e;
} catch (Exception e) {
throw new UnexpectedException(strings[0], e);
}
// flip the provider's shared flag when the utility flag is set
if (StringUtils.z) {
// This runs only after a successful call, because any exception above leaves the method before the
// flag is touched.
RmiLicensingServiceProvider.LicensingServiceImpl.z = !previousFlag;
}
return $result;
}

// implementation of getTicket()
public String getTicket()
throws RemoteException
{
// dispatch remote call
try {
// A null argument array stands for a method with no parameters.
Object $result = ref.invoke(this, $method_getTicket_3, null, 4572737807391544267L);
return ((String) $result);
} catch (RuntimeException e) {
throw e;
} catch (RemoteException e) {
throw e;
} catch (Exception e) {
throw new UnexpectedException(strings[0], e);
}
}

// implementation of getTimeout()
public long getTimeout()
throws RemoteException
{
// dispatch remote call
try {
Object $result = ref.invoke(this, $method_getTimeout_4, null, 7385521208972423806L);
// The reply arrives boxed. A null reply raises NullPointerException here, and the RuntimeException
// clause rethrows it.
return ((Long) $result).longValue();
} catch (RuntimeException e) {
throw e;
} catch (RemoteException e) {
throw e;
} catch (Exception e) {
throw new UnexpectedException(strings[0], e);
}
}

// implementation of lockLicense(Request, Map)
public LicensingServiceResult lockLicense(LicenseData.Request $param_Request_1,
                Map $param_Map_2)
throws RemoteException
{
// dispatch remote call
try {
Object $result = ref.invoke(this, $method_lockLicense_5,
new java.lang.Object[] {$param_Request_1, $param_Map_2},
4376350761089218872L);
return ((LicensingServiceResult) $result);
} catch (RuntimeException e) {
throw e;
} catch (RemoteException e) {
throw e;
} catch (Exception e) {
throw new UnexpectedException(strings[0], e);
}
}

// implementation of unlockLicense(String, Map)
public LicensingServiceResult unlockLicense(String $param_String_1,
                Map $param_Map_2)
throws RemoteException
{
// dispatch remote call
try {
Object $result = ref.invoke(this, $method_unlockLicense_6,
new java.lang.Object[] {$param_String_1, $param_Map_2},
8432014880176413130L);
return ((LicensingServiceResult) $result);
} catch (RuntimeException e) {
throw e;
} catch (RemoteException e) {
throw e;
} catch (Exception e) {
throw new UnexpectedException(strings[0], e);
}
}

/**
 * Converts the checked ClassNotFoundException into an Error so lookups can sit inside the static
 * initializer's expressions, whose catch covers only NoSuchMethodException.
 */
static Class classForName(String className)
{
try {
return Class.forName(className);
} catch (ClassNotFoundException ex) {
throw new NoClassDefFoundError(ex.getMessage());
}
}

/**
 * First decoding step: a one-character string gets its character
 * XOR-ed with 10; longer strings are returned unchanged.
 */
private static char[] decodeChars(String keychars) {
char[] in = keychars.toCharArray();
int length;
// The body runs once. A length of 0 differs from 1 and returns immediately, so the while test is
// never reached with 0.
do {
length = in.length;
if (length != 1) {
return in;
}
} while (length == 0);
// A one-character input is changed in place; a character with code 65 becomes 65 ^ 10 = 75.
in[0] ^= 10;
return in;
}

/**
 * Second decoding step: XOR every character with a key cycling over
 * five values, then intern the result string.
 */
private static String decodeString( char[] in ) {
int index = 0;
// Required because the do-while would index in[0] before any length check.
if (in.length == 0) return "";
do {
// The key depends on position modulo 5. For index 7, 7 % 5 = 2 selects 45, so a character with
// code 100 becomes 100 ^ 45 = 73.
switch(index%5) {
case 0:
in[index]^=110;
break;
case 1:
in[index]^=101;
break;
case 2:
in[index]^=45;
break;
case 3:
in[index]^=73;
break;
default:
in[index]^=10;
break;
}
index++;
} while (index < in.length);
// The array has already been altered in place. Interning makes equal results share one pooled
// String instance.
return new String(in).intern();
}
}
