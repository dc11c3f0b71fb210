/*
 * Declares the remote operations of the service object that
 * RemoteLicensingServer.createLicensingService returns. Every method throws RemoteException, as
 * RMI requires for a Remote interface. The lock methods take either a LicenseData.Request or a
 * lockId String, together with a Map of extra values, and return a LicensingServiceResult, while
 * getLicense returns the nested LicenseResult type.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * <p><b>Title:</b>RemoteLicensingService</p>
 * <p><b>Description:</b>
 * ライセンス管理処理を行うリモートオブジェクトインタフェース。<BR>
 * </p>
 */
public interface RemoteLicensingService extends Remote
{
   /**
    * ライセンスの取得。
    */
	public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request,
	                                                       Map prepareResult,
	                                                       int codeRequireMode) throws RemoteException;

   /**
    * ライセンスの占有。
    */
	public LicensingServiceResult  lockLicense( LicenseData.Request req,Map extraParam)                      throws RemoteException;

	/**
	 * Takes the same argument types as lockLicense and returns the same result type.
	 */
	public LicensingServiceResult  canLockLicense(   LicenseData.Request req      , Map extraParam )                                                     throws RemoteException;

	/**
	 * Keyed by a lockId String, like unlockLicense.
	 */
	public LicensingServiceResult  confirmLicenseLock(String lockId,Map extraParam)                          throws RemoteException;

	   /**
	    * ライセンスの開放。
	    */
	public LicensingServiceResult  unlockLicense(String lockId,   Map extraResult)                           throws RemoteException;

   /**
    * Ticketを取得します。
    */
	public String  getTicket()                                                                               throws RemoteException;

   /**
    * LicensingServiceのタイムアウトを取得します。
    */
	public long    getTimeout()                                                                          throws RemoteException;
}
