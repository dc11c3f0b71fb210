package com.jp.protection.pub.launch;

/**
 * Named by LauncherConfigStorage's signatures; no member of it is called.
 */
public interface ProtectionLauncherConfigReader {
}
