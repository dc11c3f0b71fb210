/*
 * Abstract RMI base for RemoteLicensingServer: the constructor exports each instance on the given
 * port via UnicastRemoteObject, where 0 picks any free port.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * <p><b>Title:</b>RemoteLicensingServerImpl</p>
 * <p><b>Description:</b>
 * RMIを使用したRemoteLicensingServerの実装の基底クラス。<BR>
 * </p>
 */
public abstract class RemoteLicensingServerImpl extends UnicastRemoteObject implements RemoteLicensingServer
{
	protected RemoteLicensingServerImpl(int port) throws RemoteException{super(port);}
}
