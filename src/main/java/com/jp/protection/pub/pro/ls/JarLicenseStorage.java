/*
 * Persists license entries as a JAR archive. store writes a manifest holding a digest and a
 * separate-license flag, then one serialized entry per license; when licenses are separate, a
 * raw-bytes entry follows each one. load reads these back, rebuilds the entry map and recomputes
 * the digest over the same license bytes plus a fixed cookie. One lazily created MessageDigest is
 * shared by both paths, so resetDigest, the updateDigest calls and getDigest must run in that
 * order within one load or store. Listeners get a before event and an after event that reports
 * success.
 */
package com.jp.protection.pub.pro.ls;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.utils.LicenseUtils;

import dev.util.StreamUtil;
import dev.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarLicenseStorage extends BasicLicenseStorage {

  /**
   * Opens the file only when it is readable. An unreadable file passes null to load(InputStream),
   * which then clears the storage and ends with no entries instead of throwing.
   */
  public void load(File file) throws IOException {
    FileInputStream stream = file.canRead() ? new FileInputStream(file)
        : null;

    try {
      this.load((InputStream) stream);
    } finally {
      if (stream != null) {
        stream.close();
      }

    }

  }

  /**
   * Clears all entries and resets the digest first, so old entries never mix with loaded ones. The
   * manifest is read before any entry because the separate-license flag decides how
   * loadLicenseEntry parses each entry. Only non-directory entries under ROOT_LICENSE_ENTRIES are
   * loaded. The loaded event fires from the finally block; isSuccessful is true only when the
   * digest matched and the ID and modified flag were reset.
   */
  public synchronized void load(InputStream inputStream) throws IOException {
    boolean b = singleIteration;
    boolean isSuccessful = false;
    this.fireBeforeLicenseStorageLoad();

    try {
      this.fLicenseEntryMap.clear();
      this.resetDigest();
      if (inputStream != null) {
        byte[] digestBytes = null;
        String digest = null;
        JarInputStream jarInputStream = new JarInputStream(inputStream);

        try {
          Attributes attributes = null;
          // An archive without a manifest leaves digest null and keeps the current
          // separate-license setting.
          if (jarInputStream.getManifest() != null) {
            attributes = jarInputStream.getManifest().getMainAttributes();
            digest = (String) attributes.get(PROPERTY_DIGEST);
            Object attrsSeparate = attributes.get(PROPERTY_SEPARATE_LICENSE);
            if (attrsSeparate != null) {
              this.setSeparateLicense(Boolean.TRUE.toString().equals(attrsSeparate));
            }
          }

          for (JarEntry entry = jarInputStream.getNextJarEntry(); entry != null; entry = jarInputStream
              .getNextJarEntry()) {
            try {
              String entryName = entry.getName();
              if (!entry.isDirectory() && entryName.startsWith(ROOT_LICENSE_ENTRIES)) {
                this.loadLicenseEntry(jarInputStream, entry);
              }
            } finally {
              // Closing each entry skips any bytes that were not read, such as those of ignored
              // entries, so getNextJarEntry lands on the next entry header.
              jarInputStream.closeEntry();
            }

            // With singleIteration set, only the first archive entry is examined.
            if (b) {
              break;
            }
          }
        } finally {
          jarInputStream.close();
        }

        // A missing manifest or digest attribute leaves digestBytes null. checkDigest accepts null
        // only when no MessageDigest could be created, because getDigest then also returns null.
        if (digest != null) {
          digestBytes = LicenseUtils.toBytes(digest);
        }

        this.checkDigest(digestBytes);
      }

      this.calculateCurrentID();
      this.setModified(false);
      isSuccessful = true;
    } finally {
      this.fireLicenseStorageLoaded(isSuccessful);
    }

  }

  /**
   * Finishes the digest built from license bytes during loading by adding the cookie, the same way
   * calculateDigest does on the store side. On a mismatch every loaded entry is dropped before the
   * IOException, so the storage ends up empty.
   */
  private final void checkDigest(byte[] digestBytes) throws IOException {
    this.updateDigest(COOKIE);
    if (!Arrays.equals(digestBytes, this.getDigest())) {
      this.fLicenseEntryMap.clear();
      throw new IOException(STRINGS[2]);
    }
  }

  /**
   * Names without the EXTENSION_LICENSE_ENTRY suffix hold raw license bytes; names with it hold a
   * serialized LicenseEntry.
   */
  protected boolean isLicenseBytesEntry(JarEntry entry) {
    return !entry.getName().endsWith(EXTENSION_LICENSE_ENTRY);
  }

  /**
   * A serialized entry is read as a LicenseEntry. When licenses are not separate, the license byte
   * array that follows it in the same stream is read too and fed to the digest here. A raw-bytes
   * entry is attached to the already loaded LicenseEntry of the same name, so it must come after
   * its serialized twin in the JAR, as storeLicenseEntries writes them. Raw bytes with no matching
   * entry are ignored and left out of the digest.
   */
  protected void loadLicenseEntry(JarInputStream inputStream, JarEntry entry) throws IOException {
    byte[] bytes = StreamUtil.readB(inputStream);
    if (!this.isLicenseBytesEntry(entry)) {
      ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
      ObjectInputStream oi = new ObjectInputStream(byteStream);

      try {
        LicenseEntry licenseEntry = (LicenseEntry) oi.readObject();
        if (!this.isSeparateLicense()) {
          licenseEntry.setLicenseBytes((byte[]) oi.readObject());
          this.updateDigest(licenseEntry.getLicenseBytes());
        }

        this.addLicenseEntryImpl(licenseEntry, this.getLicenseEntryName(entry));
      } catch (ClassNotFoundException e) {
        // Rewraps the exception so callers handle only IOException; only the message is kept.
        throw new IOException(e.getMessage());
      } finally {
        oi.close();
      }

      if (!singleIteration) {
        return;
      }
    }

    LicenseEntry licenseEntry = this.getLicenseEntry(this.getLicenseBytesEntryName(entry));
    if (licenseEntry != null) {
      licenseEntry.setLicenseBytes(bytes);
      this.updateDigest(bytes);
    }

  }

  /**
   * Strips the root folder, the one separator character after it and the extension. For example,
   * with a root of length 4, an extension of length 4 and a name of length 20, substring(5, 16)
   * keeps 11 characters.
   */
  protected String getLicenseEntryName(JarEntry entry) {
    String licenseEntryName = entry.getName();
    return licenseEntryName.substring(ROOT_LICENSE_ENTRIES.length() + 1, licenseEntryName.length()
        - EXTENSION_LICENSE_ENTRY.length());
  }

  /**
   * Strips the root and separator but no extension, so a raw-bytes entry name maps to the storage
   * name of its serialized twin.
   */
  protected String getLicenseBytesEntryName(JarEntry entry) {
    String entryName = entry.getName();
    return entryName.substring(ROOT_LICENSE_ENTRIES.length() + 1, entryName.length());
  }

  /**
   * Missing parent folders are created first, since FileOutputStream cannot open a path whose
   * directories do not exist.
   */
  public void store(File file) throws IOException {
    if (file.getParentFile() != null && !file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }

    FileOutputStream stream = new FileOutputStream(file);

    try {
      this.store(stream);
    } finally {
      stream.close();
    }

  }

  /**
   * The manifest, and with it the digest over the current license bytes, is built before any entry
   * is written, because JarOutputStream writes the manifest first. The saved event fires whether
   * or not writing succeeded. When StringUtils.flipEnabled is set, singleIteration ends up as the
   * opposite of its value at the start.
   */
  public synchronized void store(OutputStream outputStream) throws IOException {
    boolean b = singleIteration;
    boolean isSuccessful = false;
    this.fireBeforeLicenseStorageSave();

    try {
      JarOutputStream jarOutputStream = new JarOutputStream(outputStream, this.createManifest());

      try {
        this.storeLicenseEntries(jarOutputStream);
      } finally {
        jarOutputStream.close();
      }

      this.setModified(false);
      isSuccessful = true;
    } finally {
      this.fireLicenseStorageSaved(isSuccessful);
    }

    if (StringUtils.flipEnabled) {
      singleIteration = !b;
    }

  }

  /**
   * The digest attribute is left out when no MessageDigest is available. The flag is written as
   * the text of a Boolean, which load compares against Boolean.TRUE.toString().
   */
  protected Manifest createManifest() {
    Manifest manifest = new Manifest();
    byte[] digest = this.calculateDigest();
    if (digest != null) {
      manifest.getMainAttributes().put(PROPERTY_DIGEST, LicenseUtils.toString(digest));
    }

    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, STRINGS[0]);
    manifest.getMainAttributes().put(PROPERTY_SEPARATE_LICENSE,
        (this.isSeparateLicense() ? Boolean.TRUE : Boolean.FALSE).toString());
    return manifest;
  }

  /**
   * Resets the shared digest, feeds it each entry's license bytes in getLicenseEntries order (null
   * arrays are skipped), then adds the cookie. Load digests the same bytes in JAR order, which is
   * this same order. With singleIteration set, only the first entry is included.
   */
  private byte[] calculateDigest() {
    boolean b = singleIteration;
    this.resetDigest();
    Iterator iterator = this.getLicenseEntries("", true).iterator();

    while (iterator.hasNext()) {
      LicenseEntry le = (LicenseEntry) iterator.next();
      this.updateDigest(le.getLicenseBytes());
      if (b) {
        break;
      }
    }

    this.updateDigest(COOKIE);
    return this.getDigest();
  }

  /**
   * For each entry, writes the serialized entry under its name plus the extension. When licenses
   * are separate, a raw-bytes entry is written right after it, so load meets each LicenseEntry
   * before its bytes.
   */
  protected void storeLicenseEntries(JarOutputStream outputStream) throws IOException {
    boolean b = singleIteration;
    Iterator iterator = this.getLicenseEntries("", true).iterator();

    while (iterator.hasNext()) {
      LicenseEntry le = (LicenseEntry) iterator.next();
      InputStream in = this.getInputStream(le);

      try {
        this.addJarEntry(outputStream, in, this.getJarEntryName(le));
      } finally {
        in.close();
      }

      if (this.isSeparateLicense()) {
        in = this.getLicenseInputStream(le);

        try {
          this.addJarEntry(outputStream, in, this.getLicenseBytesJarEntryName(le));
        } finally {
          in.close();
        }
      }

      if (b) {
        break;
      }
    }

  }

  /**
   * Load recognises and strips these names only if STRINGS[1] equals ROOT_LICENSE_ENTRIES followed
   * by one separator character.
   */
  protected String getJarEntryName(LicenseEntry entry) {
    return new StringBuffer().append(STRINGS[1]).append(this.getName(entry))
        .append(EXTENSION_LICENSE_ENTRY).toString();
  }

  protected String getLicenseBytesJarEntryName(LicenseEntry entry) {
    return new StringBuffer().append(STRINGS[1]).append(this.getName(entry)).toString();
  }

  /**
   * Serializes the entry and, when licenses are not separate, its license byte array right after
   * it into one buffer; loadLicenseEntry reads them back in that order. Any failure is printed and
   * null is returned.
   */
  protected InputStream getInputStream(LicenseEntry entry) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream oo = new ObjectOutputStream(out);

      try {
        oo.writeObject(entry);
        if (!this.isSeparateLicense()) {
          oo.writeObject(entry.getLicenseBytes());
        }
      } finally {
        oo.close();
      }

      return new ByteArrayInputStream(out.toByteArray());
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public boolean isSeparateLicense() {
    return this.fSeparateLicense;
  }

  public void setSeparateLicense(boolean b) {
    this.fSeparateLicense = b;
  }

  /**
   * Null license bytes are written as an empty entry, so the raw-bytes twin still exists; after
   * reloading, the entry holds an empty array instead of null.
   */
  protected InputStream getLicenseInputStream(LicenseEntry entry) throws IOException {
    return new ByteArrayInputStream(
        entry.getLicenseBytes() == null ? EMPTY_LICENSE_BYTES : entry.getLicenseBytes());
  }

  /**
   * Copies the stream into a new named JAR entry through a 1024-byte buffer; with singleIteration
   * set, only the first chunk read is copied.
   */
  protected void addJarEntry(JarOutputStream jarOutputStream, InputStream inputStream, String name)
      throws IOException {
    boolean b = singleIteration;
    byte[] bytes = new byte[1024];
    jarOutputStream.putNextEntry(new JarEntry(name));

    int nb;
    while ((nb = inputStream.read(bytes)) != -1) {
      jarOutputStream.write(bytes, 0, nb);
      if (b) {
        break;
      }
    }

    jarOutputStream.closeEntry();
  }

  /**
   * Null arrays and a missing MessageDigest are ignored, so the digest covers only the license
   * bytes that are present.
   */
  protected void updateDigest(byte[] licenseBytes) {
    MessageDigest messageDigest = this.getMessageDigest();
    if (messageDigest != null && licenseBytes != null) {
      messageDigest.update(licenseBytes);
    }

  }

  protected void resetDigest() {
    MessageDigest messageDigest = this.getMessageDigest();
    if (messageDigest != null) {
      messageDigest.reset();
    }

  }

  /**
   * MessageDigest.digest() also resets the digest, so each call completes exactly one computation.
   */
  protected byte[] getDigest() {
    MessageDigest messageDigest = this.getMessageDigest();
    return messageDigest != null ? messageDigest.digest() : null;
  }

  /**
   * Created on first use with the algorithm named by STRINGS[3]. If creation fails, the error is
   * printed and null is returned, and the next call tries again.
   */
  protected MessageDigest getMessageDigest() {
    if (this.fMessageDigest == null) {
      try {
        this.fMessageDigest = MessageDigest.getInstance(STRINGS[3]);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    return this.fMessageDigest;
  }

  /**
   * When no entry has this name, a new one is created and registered under it first, so the reader
   * always wraps a stored entry.
   */
  public LicenseReader createLicenseReader(String name) {
    LicenseEntry entry = this.getLicenseEntry(name);
    if (entry == null) {
      entry = this.createLicenseEntry();
      this.addLicenseEntry(entry, name);
    }

    return new EntryLicenseReader(entry, name);
  }

  // First decoding step: a single-character string gets its character masked.
  private static char[] xorChars(String s) {
    char[] c = s.toCharArray();
    int l = c.length;
    if (l < 2 && l != 0) {
        c[0] ^= 93;
    }
    return c;
  }

  // Second decoding step: every character is masked with a rotating five-value key.
  private static String xorString(char[] chars) {
    int l = chars.length;
    for (int i = 0, j; i < l; i++) {
      switch (i % 5) {
      case 0:
          j = 116;
          break;
      case 1:
          j = 9;
          break;
      case 2:
          j = 124;
          break;
      case 3:
          j = 101;
          break;
      default:
          j = 93;
      }
      chars[i] = (char) (chars[i] ^ j);
    }
    String st = new String(chars).intern();
    return st;
  }

  public static final String EXTENSION_LICENSE_ENTRY =  xorString(xorChars("")); //$NON-NLS-1$

  public static final String ROOT_LICENSE_ENTRIES = xorString(xorChars(""));

  /**
   * Defaults to separate licenses; load changes it only when the manifest carries the flag.
   */
  protected boolean fSeparateLicense = true;
  /**
   * Uses by index: 0 manifest version, 1 JAR entry prefix, 2 digest mismatch message, 3 digest
   * algorithm, 4 and 5 manifest attribute names.
   */
  private static final String[] STRINGS = {xorString(xorChars("")), //$NON-NLS-1$
      xorString(xorChars("")), //$NON-NLS-1$
      xorString(xorChars("")), //$NON-NLS-1$
      xorString(xorChars("")), //$NON-NLS-1$
      xorString(xorChars("")), //$NON-NLS-1$
      xorString(xorChars(""))}; //$NON-NLS-1$
  public static final Attributes.Name PROPERTY_DIGEST = new Attributes.Name(STRINGS[5]);

  public static final Attributes.Name PROPERTY_SEPARATE_LICENSE = new Attributes.Name(STRINGS[4]);

  /**
   * Fed to the digest last in both calculateDigest and checkDigest, so the two computations end
   * the same way.
   */
  public static final byte[] COOKIE = xorString(xorChars("")).getBytes(); //$NON-NLS-1$

  protected static final byte[] EMPTY_LICENSE_BYTES = new byte[0];

  /**
   * Shared by the synchronized load and store, so their reset, update and finish sequences on it
   * never interleave.
   */
  protected MessageDigest fMessageDigest;

}
