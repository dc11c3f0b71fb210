/*
 * Loads image icons from classpath resources, printing a message and a stack trace to standard
 * error and returning null when a resource is absent.
 */
package dev.gui;

import java.net.URL;

import javax.swing.ImageIcon;

public class ResourceUtils {

  private static final String missingPrefix;

  public static ImageIcon loadImageIcon(String path) {
    // Resolves the path against ResourceUtils, so a relative path is looked up in the dev/gui
    // package.
    return loadImageIcon(ResourceUtils.class, path);
  }

  public static ImageIcon loadImageIcon(Class c, String path) {
    ImageIcon image = null;
    URL url = c.getResource(path);
    if (url == null) {
      System.err.println(missingPrefix + path);
      // The stack trace is printed, not thrown, so callers keep running but the log shows who
      // asked.
      new Exception().printStackTrace();
    } else {
      image = new ImageIcon(url);
    }
    return image;
  }

  static {
    // the message prefix is stored scrambled
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // The mask cycles every five characters; for example, index 7 gives 7 % 5 = 2 and mask 50.
      switch (i % 5) {
        case 0:
          mask = 94;
          break;
        case 1:
          mask = 73;
          break;
        case 2:
          mask = 50;
          break;
        case 3:
          mask = 121;
          break;
        default:
          mask = 14;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    missingPrefix = new String(chars).intern();
  }

}
