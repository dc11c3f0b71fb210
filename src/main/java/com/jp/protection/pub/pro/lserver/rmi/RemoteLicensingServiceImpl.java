/*
 * Abstract RMI base for RemoteLicensingService: subclasses supply the methods, and the constructor
 * exports the object on the given port through UnicastRemoteObject.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * <p><b>Title:</b>RemoteLicensingServiceImpl</p>
 * <p><b>Description:</b>
 * RMIを使用したRemoteLicensingServiceの実装の基底クラス。<BR>
 * </p>
 */
public abstract class RemoteLicensingServiceImpl  extends UnicastRemoteObject implements RemoteLicensingService
{
   protected RemoteLicensingServiceImpl(int port)
     throws RemoteException
   {
	   super(port);
   }
}
