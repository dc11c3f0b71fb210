/*
 * Receives callbacks from a LauncherConfigStorage when a launcher config is added or removed and
 * after the storage is loaded or saved; each call passes the source storage, so one listener can
 * serve several storages.
 */
package com.jp.protection.pub.pro.ls;

import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.util.EventListener;

public interface LauncherConfigStorageListener extends EventListener {
	public abstract void launcherConfigAdded(
			LauncherConfigStorage launcherConfigStorage,
			ProtectionLauncherConfig protectionLauncherConfig);

	public abstract void launcherConfigRemoved(
			LauncherConfigStorage launcherConfigStorage,
			ProtectionLauncherConfig protectionLauncherConfig);

	public abstract void launcherConfigStorageLoaded(
			LauncherConfigStorage launcherConfigStorage);

	public abstract void launcherConfigStorageSaved(
			LauncherConfigStorage launcherConfigStorage);
}
