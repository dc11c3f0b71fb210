package com.jp.protection.pub.pro.lserver.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * <p><b>Title:</b>RemoteLicensingServer</p>
 * <p><b>Description:</b>
 * リモートオブジェクトRemoteLicensingServiceを生成・終了するリモートオブジェクトインタフェース。<BR>
 * </p>
 */
public interface RemoteLicensingServer extends Remote
{
	/**
	 * RemoteLicensingServiceを生成して、返します。
	 *
	 * @param content アクセスに必要となる情報を含んだMap。
	 * @return RemoteLicensingService
	 */
	public RemoteLicensingService createLicensingService(Map content) throws RemoteException;

	/**
	 * RemoteLicensingServiceを終了します。<BR>
	 *
	 * @param partition パーティション。
	 */
	public void releaseLicensingService(String partition) throws RemoteException;
}
