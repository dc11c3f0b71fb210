/*
 * Declares a registry of ProtectionLauncherConfig objects. A config can be looked up from a
 * license entry or by product, edition and major and minor version, and a license entry can be
 * turned into a LicenseReader or a ProtectionLauncher. Contents come from addLauncherConfig or
 * from load, which takes a ProtectionLauncherConfigReader to read the stream and lists
 * UnsupportedOperationException among its exceptions. Registered LauncherConfigStorageListener
 * objects are the declared way to observe additions, removals, loads and saves.
 */
package com.jp.protection.pub.pro.ls;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.launch.ProtectionLauncher;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfigReader;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public interface LauncherConfigStorage {
  public abstract void addLauncherConfig(ProtectionLauncherConfig protectionLauncherConfig);

  public abstract Collection getLauncherConfigs();

  public abstract ProtectionLauncherConfig getLauncherConfig(LicenseStorage.LicenseEntry licenseEntry,
                                                             boolean includeSubEditions);

  public abstract ProtectionLauncherConfig getLauncherConfig(String product, String edition,
                                                             int majorVersion, int minorVersion);

  public abstract LicenseReader getLicenseReader(LicenseStorage.LicenseEntry licenseEntry,
                                                 boolean includeSubEditions);

  public abstract ProtectionLauncher getLauncher(LicenseStorage.LicenseEntry licenseEntry,
                                                 Component componentContext,
                                                 boolean includeSubEditions);

  public abstract void load(InputStream inputStream, ProtectionLauncherConfigReader protectionLauncherConfigReader)
      throws IOException, UnsupportedOperationException;

  public abstract void addLauncherConfigStorageListener(LauncherConfigStorageListener launcherConfigStorageListener);

  public abstract void removeLauncherConfigStorageListener(LauncherConfigStorageListener launcherConfigStorageListener);
}
