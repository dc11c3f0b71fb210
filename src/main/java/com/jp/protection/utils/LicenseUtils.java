/*
 * Converts licenses to and from flat java.util.Properties and argument maps, and adds helpers for
 * dates, customer fields, byte, long and hex text, and runtime checks. save writes the scalar
 * fields, then numbered feature entries, then indexed custom properties; load reads the same key
 * scheme back into a LicenseImpl, so key names and delimiters must stay the same in both
 * directions. Key names and the strings table are built by decode when the class initializes, and
 * the second static block reads that table, so the two blocks must stay in their current order.
 * Many methods read the shared flag DumpUtils.PropertyPresentationImpl.z on entry, and when it is
 * set their loops stop after the first item.
 */
package com.jp.protection.utils;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseImpl;
import com.jp.util.IndexedPropertiesSupport;

import dev.entities.Customer;
import dev.util.PropertiesUtil;
import dev.util.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

public class LicenseUtils
{
  /**
   * Cache for getJavaVersion; -1 means no parse has succeeded yet, so each call retries until one
   * does.
   */
  protected static int javaVersion = -1; 
  
  public static boolean flag = false;
  
  /**
   * Writes each license field under its PROPERTY_* key. Nullable strings and dates are skipped
   * when null, numbers become decimal text, and dates become epoch milliseconds, so a date 1,000
   * ms after the epoch is stored as "1000". Features and custom properties are written afterwards,
   * and load expects exactly this layout.
   */
  public static void save(License license, Properties properties)
  {
    boolean b = DumpUtils.PropertyPresentationImpl.z;

    if(license.getLicenseNumber() != null) {
      properties.setProperty(PROPERTY_LICENSE_NUMBER, license.getLicenseNumber());
    }

    // Type and options are written unconditionally because load parses them with Integer.parseInt
    // and fails if they are absent.
    properties.setProperty(PROPERTY_LICENSE_TYPE, String.valueOf(license.getLicenseType()));
    properties.setProperty(PROPERTY_LICENSE_OPTIONS, String.valueOf(license.getLicenseOptions()));
                
    if(license.getLicenseIssueDate() != null) {
      properties.setProperty(PROPERTY_LICENSE_ISSUE_DATE, String.valueOf(license.getLicenseIssueDate().getTime()));
    }

    if(license.getLicenseExpireDate() != null) {
      properties.setProperty(PROPERTY_LICENSE_EXPIRE_DATE, String.valueOf(license.getLicenseExpireDate().getTime()));
    }

    // Written unconditionally, although this is the one numeric key that load can default to 0.
    properties.setProperty(PROPERTY_USER_LICENSING_MODEL, String.valueOf(license.getUserLicensingModel()));
    
    properties.setProperty(PROPERTY_NUMBER_COPIES, String.valueOf(license.getNumberCopies()));
    properties.setProperty(PROPERTY_GRACE_PERIOD, String.valueOf(license.getGracePeriod()));
    
    if(license.getProduct() != null) {
      properties.setProperty(PROPERTY_PRODUCT, license.getProduct());
    }
    
    if(license.getProductEdition() != null) {
      properties.setProperty(PROPERTY_PRODUCT_EDITION, license.getProductEdition());
    }
    
    properties.setProperty(PROPERTY_PRODUCT_MAJOR_VERSION, String.valueOf(license.getProductMajorVersion()));
    properties.setProperty(PROPERTY_PRODUCT_MINOR_VERSION, String.valueOf(license.getProductMinorVersion()));

    if(license.getLicenseText() != null) {
      properties.setProperty(PROPERTY_LICENSE_TEXT, license.getLicenseText());
    }

    saveLicenseFeatures(license, properties);
    saveLicenseProperties(license, properties);

    // When StringUtils.z is set, the shared flag becomes the negation of the value captured on
    // entry, not of its current value.
    if (StringUtils.z) {
      DumpUtils.PropertyPresentationImpl.z = !b;
    }
  }

  
  // ====================== PROPERTIES (START) ===================
  
  // prop name
  public static final String PROPERTY_LICENSE_PROP_NAME = "";
  
  // prop value
  public static final String PROPERTY_LICENSE_PROP_VALUE = "";
  

  /**
   * Stores each custom property as a name/value pair under the index name PROPERTY_LICENSE_PROP.
   * The item count is set first, and then the index is selected before both halves of each pair
   * are written, so loadProductProperties can walk indices 0 to count-1. A key with no value is
   * saved with the empty default from getProperty.
   */
  private static void saveLicenseProperties(License license, Properties properties)
  {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    
    IndexedPropertiesSupport indexedProperties = new IndexedPropertiesSupport(properties);
    
    indexedProperties.setIndexName(PROPERTY_LICENSE_PROP);
    
    Collection<String> keys = license.getPropertyNames();
    indexedProperties.setItemCount(keys.size());
    int index = 0;
    for (String key : keys) {
    	indexedProperties.setIndex(index++);
    	indexedProperties.setProperty(PROPERTY_LICENSE_PROP_NAME, key);
    	indexedProperties.setProperty(PROPERTY_LICENSE_PROP_VALUE, license.getProperty(key, ""));
    	if (b) return;
    }
  }

  /**
   * Encodes each feature as one property. The key is strings[9] followed by a zero-based index.
   * The value is the feature name, FEATURE_NAME_VALUE_DELIMITER, then five PATTERN_TRUE or
   * PATTERN_FALSE tokens for levels 0 to 4, separated by FEATURE_VALUE_DELIMITER. For three
   * features the keys end in 0, 1 and 2, and the count property is 3.
   */
  private static void saveLicenseFeatures(License license, Properties properties)
  {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    
    Collection featureNames = license.getProductFeatureNames();
    // The count key is written only when at least one feature exists, so an empty feature list
    // leaves no count behind.
    if (featureNames.size() > 0) {
      properties.setProperty(PROPERTY_PRODUCT_FEATURE_COUNT, String.valueOf(featureNames.size()));
      int index = 0;
      for (String featureName : (Collection<String>) featureNames) {
        // one flag per feature level 0..4
        StringBuffer buffer = new StringBuffer();
        for (int level = 0; level <= 4; level++) {
          // The delimiter goes before every token except the first, giving five tokens and four
          // delimiters.
          if (level > 0) {
            buffer.append(FEATURE_VALUE_DELIMITER);
          }
          buffer.append(license.isProductFeatureSupported(featureName, level) ? PATTERN_TRUE : PATTERN_FALSE);
          if (b) break;
        }
        // The delimiter is inserted at position 0 first and the name second, which yields name,
        // delimiter, tokens.
        buffer.insert(0, FEATURE_NAME_VALUE_DELIMITER);
        buffer.insert(0, featureName);
        properties.setProperty(strings[9] + index + "", buffer.toString());
        index++;
        if (b) return;
      }
    }
  }

  /**
   * Reverses save into a LicenseImpl; passing another License implementation throws
   * ClassCastException. Type, options, copies, grace period and both version numbers go through
   * Integer.parseInt without a usable default, so a missing or non-numeric value throws
   * NumberFormatException. Fields set before the failure stay set.
   */
  public static void load(License license, Properties properties)
  {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    
    LicenseImpl licenseImpl = (LicenseImpl) license;
    licenseImpl.setLicenseNumber(properties.getProperty(PROPERTY_LICENSE_NUMBER));
    licenseImpl.setLicenseType(Integer.parseInt(properties.getProperty(PROPERTY_LICENSE_TYPE)));
    licenseImpl.setLicenseOptions(Integer.parseInt(properties.getProperty(PROPERTY_LICENSE_OPTIONS, "")));
    
    // Dates are optional. Absent keys leave licenseImpl's current dates unchanged, and present
    // ones are parsed as epoch milliseconds.
    String issueDate = properties.getProperty(PROPERTY_LICENSE_ISSUE_DATE);
    if(issueDate != null) {
      licenseImpl.setLicenseIssueDate(new Date(Long.parseLong(issueDate)));
    }
    
    String expireDate = properties.getProperty(PROPERTY_LICENSE_EXPIRE_DATE);
    if(expireDate != null) {
      licenseImpl.setLicenseExpireDate(new Date(Long.parseLong(expireDate)));
    }
    
    licenseImpl.setNumberCopies(Integer.parseInt(properties.getProperty(PROPERTY_NUMBER_COPIES)));
    licenseImpl.setGracePeriod(Integer.parseInt(properties.getProperty(PROPERTY_GRACE_PERIOD)));
    licenseImpl.setProduct(properties.getProperty(PROPERTY_PRODUCT));
    licenseImpl.setProductEdition(properties.getProperty(PROPERTY_PRODUCT_EDITION));
    licenseImpl.setProductMajorVersion(Integer.parseInt(properties.getProperty(PROPERTY_PRODUCT_MAJOR_VERSION)));
    licenseImpl.setProductMinorVersion(Integer.parseInt(properties.getProperty(PROPERTY_PRODUCT_MINOR_VERSION)));
    licenseImpl.setLicenseText(properties.getProperty(PROPERTY_LICENSE_TEXT));
    // This is the only numeric field with a usable default, so properties without this key load
    // with model 0.
    licenseImpl.setUserLicensingModel(Integer.parseInt(properties.getProperty(PROPERTY_USER_LICENSING_MODEL, String.valueOf(0))));
    
    loadProductFeatures(licenseImpl, properties);
    loadProductProperties(licenseImpl, properties);
    
    // When the flag captured on entry is set, StringUtils.z is flipped.
    if (b) {
      StringUtils.z = !StringUtils.z;
    }
  }

  /**
   * Reads back the pairs written by saveLicenseProperties. The item count comes from the indexed
   * helper, and each index is selected before its name and value are read and passed to
   * putProperty on the license.
   */
  private static void loadProductProperties(LicenseImpl licenseImpl, Properties properties)
  {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    
    IndexedPropertiesSupport indexedProperties = new IndexedPropertiesSupport(properties);
    
    indexedProperties.setIndexName(PROPERTY_LICENSE_PROP);
    
    int i = 0;
    int count = indexedProperties.getItemCount();
    while (i < count)
    {
      indexedProperties.setIndex(i);
      licenseImpl.putProperty(
    		  indexedProperties.getProperty(PROPERTY_LICENSE_PROP_NAME), 
    		  indexedProperties.getProperty(PROPERTY_LICENSE_PROP_VALUE));
      i++; 
      if (b) return;
    } 
  }
  
  private static void loadProductFeatures(LicenseImpl licenseImpl, Properties properties)
    throws NumberFormatException
  {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    
    // If save found no features, it wrote no count, and parsing the empty default then throws
    // NumberFormatException, as the throws clause declares.
    int count = Integer.parseInt(properties.getProperty(PROPERTY_PRODUCT_FEATURE_COUNT, ""));
    for (int i = 0; i < count; i++)
    {
      // Keys match saveLicenseFeatures: strings[9] plus the index. A missing key leaves s null,
      // and indexOf then throws NullPointerException.
      String s = properties.getProperty(strings[9] + i + "");
      int index = s.indexOf(FEATURE_NAME_VALUE_DELIMITER);
      // Entries without the name/value delimiter are skipped without any error.
      if (index != -1) {
        String featureName = s.substring(0, index);
        
        // String.split treats FEATURE_VALUE_DELIMITER as a regular expression.
        String[] featureValue = s.substring(index + FEATURE_NAME_VALUE_DELIMITER.length(), s.length()).split(FEATURE_VALUE_DELIMITER); 
        
        Boolean[] booleanFeatureValue = new Boolean[featureValue.length];
        // One token is stored as a single Boolean and several tokens as a Boolean[], so readers of
        // the features map must handle both shapes. An entry saved with five levels yields a
        // five-element array.
        if (booleanFeatureValue.length == 1) {
          licenseImpl.getProductFeaturesMap().put(featureName, featureValue[0].equals(PATTERN_TRUE) ? Boolean.TRUE : Boolean.FALSE);
        }
        if (booleanFeatureValue.length != 1 || b) {
          
          for (int j = 0; j < featureValue.length; j++) {
            // Any token other than PATTERN_TRUE, including a malformed one, becomes FALSE.
            booleanFeatureValue[j] = featureValue[j].equals(PATTERN_TRUE) ? Boolean.TRUE : Boolean.FALSE;
          	if (b) break;
          }
          licenseImpl.getProductFeaturesMap().put(featureName, booleanFeatureValue);
        } 
      }
	  if (b) return;
    }
  }
  
  public static final String ARGUMENT_LICENSE_EULA = decode(encode(""));

  public static final String ARGUMENT_LICENSE_USER_MODEL = decode(encode(""));
  
  /**
   * Separator written by toString(byte[]) and used as the split regex in toBytes, so the two must
   * stay compatible.
   */
  public static final String BYTE_DELIMITER = "";
  /**
   * Same role for toString(long[]) and toLongs.
   */
  public static final String LONG_DELIMITER = "";

  /**
   * Key names shared by save and load; renaming any of them makes previously saved properties
   * unreadable by load.
   */
  public static final String PROPERTY_LICENSE_NUMBER = decode(encode(""));

  public static final String PROPERTY_LICENSE_TYPE = decode(encode(""));

  public static final String PROPERTY_LICENSE_OPTIONS = decode(encode(""));

  public static final String PROPERTY_LICENSE_ISSUE_DATE = decode(encode(""));

  public static final String PROPERTY_LICENSE_EXPIRE_DATE = decode(encode(""));

  public static final String PROPERTY_NUMBER_COPIES = decode(encode(""));

  public static final String PROPERTY_GRACE_PERIOD = decode(encode(""));

  public static final String PROPERTY_PRODUCT = decode(encode(""));

  public static final String PROPERTY_PRODUCT_EDITION = decode(encode(""));

  public static final String PROPERTY_PRODUCT_MAJOR_VERSION = decode(encode(""));

  public static final String PROPERTY_PRODUCT_MINOR_VERSION = decode(encode(""));

  public static final String PROPERTY_LICENSE_TEXT = decode(encode(""));

  public static final String PROPERTY_USER_LICENSING_MODEL = decode(encode(""));
  
  public static final String PROPERTY_PRODUCT_FEATURE_COUNT = decode(encode(""));

  public static final String PROPERTY_PRODUCT_FEATURE = decode(encode(""));

  // FEATURE_NAME_VALUE_DELIMITER
  public static final String FEATURE_NAME_VALUE_DELIMITER = decode(encode(""));

  // PATTERN_TRUE
  public static final String PATTERN_TRUE = decode(encode(""));

  // PATTERN_FALSE
  public static final String PATTERN_FALSE = decode(encode(""));

  /**
   * Separates per-level tokens in feature values; loadProductFeatures and arguments2Features use
   * it as a split regex.
   */
  public static final String FEATURE_VALUE_DELIMITER = "";

  /**
   * Index name passed to IndexedPropertiesSupport by both saveLicenseProperties and
   * loadProductProperties.
   */
  public static final String PROPERTY_LICENSE_PROP = decode(encode(""));
  
  /**
   * Prefix that marks argument-map keys carrying license properties; see properties2Arguments and
   * arguments2Properties.
   */
  public static final String ARGUMENT_LICENSE_PROPERTY_FREFIX = decode(encode(""));

  /**
   * Prefix that marks argument-map keys carrying feature values; see features2Arguments and
   * arguments2Features.
   */
  public static final String ARGUMENT_LICENSE_FEATURE_PREFIX = decode(encode(""));

  /**
   * Names for which isProtectionLicenseProperty returns true. The second static block fills it,
   * and this class does not change it afterwards.
   */
  private static final Set PROTECTION_LICENSE_PROPERIES = new HashSet();
  
  /**
   * Name table filled at class initialization. Index 9 prefixes the numbered feature keys, and
   * indices 10 to 20 name the eleven customer properties used by fromLicense and toLicense.
   */
  private static final String[] strings = new String[28];
  
  static {
	  // Must run before the next static block, which reads entries 10 to 20; static initializers
	  // run in textual order.
	  strings[0] = decode(encode(""));
	  strings[1] = decode(encode(""));
	  strings[2] = decode(encode(""));
	  strings[3] = decode(encode(""));
	  strings[4] = decode(encode(""));
	  strings[5] = decode(encode(""));
	  strings[6] = decode(encode(""));
	  strings[7] = decode(encode(""));
	  strings[8] = decode(encode(""));
	  strings[9] = decode(encode(""));
	  strings[10] = decode(encode(""));
	  strings[11] = decode(encode(""));
	  strings[12] = decode(encode(""));
	  strings[13] = decode(encode(""));
	  strings[14] = decode(encode(""));
	  strings[15] = decode(encode(""));
	  strings[16] = decode(encode(""));
	  strings[17] = decode(encode(""));
	  strings[18] = decode(encode(""));
	  strings[19] = decode(encode(""));
	  strings[20] = decode(encode(""));
	  strings[21] = decode(encode(""));
	  strings[22] = decode(encode(""));
	  strings[23] = decode(encode(""));
	  strings[24] = decode(encode(""));
	  strings[25] = decode(encode(""));
	  strings[26] = decode(encode(""));
	  strings[27] = decode(encode(""));
	  Properties DECODE = new Properties();
	  PropertiesUtil.addPrefix(DECODE,	"");
  }
  
  static {
	  // Seven names are added directly, plus all eleven customer-property names from strings, so
	  // every key toLicense writes counts as a protection property. Duplicate names collapse in
	  // the HashSet.
	  PROTECTION_LICENSE_PROPERIES.add(decode(encode("")));
	  PROTECTION_LICENSE_PROPERIES.add(decode(encode("")));
	  PROTECTION_LICENSE_PROPERIES.add(decode(encode("")));
	  PROTECTION_LICENSE_PROPERIES.add(decode(encode("")));
	  PROTECTION_LICENSE_PROPERIES.add(decode(encode("")));
	  PROTECTION_LICENSE_PROPERIES.add(decode(encode("")));
	  PROTECTION_LICENSE_PROPERIES.add(decode(encode("")));
	  PROTECTION_LICENSE_PROPERIES.add(strings[15]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[10]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[11]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[20]);
	  
	  PROTECTION_LICENSE_PROPERIES.add(strings[13]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[14]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[19]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[12]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[17]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[16]);
	  PROTECTION_LICENSE_PROPERIES.add(strings[18]);
  }

  // ====================== PROPERTIES (END) ===================
  
  
  public static Preferences getCustomerPreferences(String customerId) {
    // Preferences.node creates missing nodes, so the first call for a customer creates its node
    // under the user root. The node path is the customer id followed by strings[0].
    Preferences userRoot = Preferences.userRoot();
    return userRoot.node(customerId + strings[0]);
  }
  
  public static int getTimeZoneOffset(Calendar calendar) {
    // Adds the standard and daylight offsets in milliseconds and converts the sum to minutes. For
    // UTC+2 with one hour of DST: (7,200,000 + 3,600,000) / 60,000 = 180.
    return (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))/(60*1000);
  }

  /**
   * A null date falls back to the current time instead of failing.
   */
  public static Date getLicenseIssueDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    if(date != null) {
      calendar.setTime(date);
    }
    return getLicenseIssueDate(calendar);
  }
  
  /**
   * Moves the given calendar in place to one minute past midnight on its own day, so 14:30:12.345
   * becomes 00:01:00.000 on the same day.
   */
  public static Date getLicenseIssueDate(Calendar calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 1);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    
    return calendar.getTime();
  }
  
  public static Date getLicenseExpirationDate() {
    return getLicenseExpirationDate(Calendar.getInstance());
  }
  
  /**
   * Unlike getLicenseIssueDate(Date), a null date is not replaced; Calendar.setTime dereferences
   * it and throws NullPointerException.
   */
  public static Date getLicenseExpirationDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return getLicenseExpirationDate(calendar); 
  }
  
  /**
   * Moves the calendar in place to 23:59:59.000 on its own day, so an issue date and an expiration
   * date on the same day span just under 24 hours.
   */
  public static Date getLicenseExpirationDate(Calendar calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    calendar.set(Calendar.MILLISECOND, 0);
    
    return calendar.getTime();
  }

  public static boolean isProtectionLicenseProperty(String name) {
    // Exact, case-sensitive lookup in the set built by the second static block.
    return PROTECTION_LICENSE_PROPERIES.contains(name);
  }
  
  protected static String getPrefixedLicensePropertyName(String propertyName) {
    return ARGUMENT_LICENSE_PROPERTY_FREFIX + propertyName;
  }

  protected static boolean isPrefixedLicensePropertyName(String name) {
    return name.startsWith(ARGUMENT_LICENSE_PROPERTY_FREFIX);
  }

  /**
   * Removes the prefix by its length without checking that it is there. Call
   * isPrefixedLicensePropertyName first, as arguments2Properties does; a name shorter than the
   * prefix throws StringIndexOutOfBoundsException.
   */
  protected static String getLicensePropertyName(String name) {
    return name.substring(ARGUMENT_LICENSE_PROPERTY_FREFIX.length(), name.length()); 
  }

  protected static String getPrefixedLicenseFeatureName(String propertyName) {
    return ARGUMENT_LICENSE_FEATURE_PREFIX + propertyName;
  }
  
  protected static boolean isPrefixedLicenseFeatureName(String name) {
    return name.startsWith(ARGUMENT_LICENSE_FEATURE_PREFIX);
  }
  
  /**
   * Same precondition for feature names, which arguments2Features checks.
   */
  protected static String getLicenseFeatureName(String name) {
    return name.substring(ARGUMENT_LICENSE_FEATURE_PREFIX.length(), name.length());
  }

  /**
   * Copies each entry into arguments under its prefixed name, so a property "p" becomes the prefix
   * followed by "p". Argument keys with the same name are overwritten.
   */
  public static void properties2Arguments(Map arguments, Map properties) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
      String name = (String)iterator.next();
      arguments.put(getPrefixedLicensePropertyName(name), properties.get(name));
      if (b) return;
    }
  }

  /**
   * Inverse of properties2Arguments: only keys with the property prefix are copied, with the
   * prefix removed, and all other arguments are ignored.
   */
  public static void arguments2Properties(Map arguments, Map properties) {
    boolean b1 = DumpUtils.PropertyPresentationImpl.z;
    for (Iterator iterator = arguments.keySet().iterator(); iterator.hasNext();) {
      String argName = (String)iterator.next();
      if (isPrefixedLicensePropertyName(argName)) {
        properties.put(getLicensePropertyName(argName), arguments.get(argName));
      }
      if (b1) return;
    }
  }

  /**
   * Writes each feature as one string argument under the feature prefix. A Boolean becomes one
   * token, and a Boolean[] becomes tokens joined by FEATURE_VALUE_DELIMITER. Any other value type
   * fails the Boolean[] cast with ClassCastException.
   */
  public static void features2Arguments(Map arguments, Map productFeatures) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    StringBuffer buffer = new StringBuffer();
    for (Iterator iterator = productFeatures.keySet().iterator(); iterator.hasNext();) {
      // The one buffer is shared across features, so it must be cleared before each feature is
      // written.
      buffer.setLength(0);
      String featureName = (String)iterator.next();
      Object object = productFeatures.get(featureName); // Boolean[] or Boolean
      
      if (object instanceof Boolean) {
        buffer.append(boolean2String((Boolean)object));
      }
      if (!(object instanceof Boolean) || b) {
        Boolean[] flags = (Boolean[])object;
        for (int i = 0; i < flags.length; i++) {
          Boolean flag = flags[i];
          if (buffer.length() > 0) {
            buffer.append(FEATURE_VALUE_DELIMITER);
          }
          buffer.append(boolean2String(flag));
          if (b) break;
        }
      }
      arguments.put(getPrefixedLicenseFeatureName(featureName), buffer.toString());
      if (b) return;
    }
  }

  /**
   * Parses prefixed arguments back into feature values. Unlike loadProductFeatures, a single token
   * is still stored as a one-element Boolean[]. Values under feature keys must be Strings, or the
   * cast fails.
   */
  public static void arguments2Features(Map arguments, Map productFeatures) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    for (Iterator iterator = arguments.keySet().iterator(); iterator.hasNext();) {
      String argName = (String)iterator.next();
      if (isPrefixedLicenseFeatureName(argName)) {
        String value = (String)arguments.get(argName);
        String[] _values = value.split(FEATURE_VALUE_DELIMITER);
        
        Boolean[] values = new Boolean[_values.length];
        for (int i = 0; i < _values.length; i++) {
          String s = _values[i];
          values[i] = string2Boolean(s);
          if (b) break;
        }
        productFeatures.put(getLicenseFeatureName(argName), values);
      }
      if (b) return;
    }
  }

  private static Boolean string2Boolean(String value) {
    return "".equals(value) ? Boolean.TRUE : Boolean.FALSE;
  }
  
  private static String boolean2String(Boolean value) {
    return Boolean.TRUE.equals(value) ? "" : ""; 
  }

  /**
   * Writes each byte as signed decimal text joined by BYTE_DELIMITER, so {1, -2} becomes "1", the
   * delimiter, "-2". An empty array gives an empty string.
   */
  public static String toString(byte[] part) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < part.length; i++) {
      if (buffer.length() > 0) {
        buffer.append(BYTE_DELIMITER);
      }
      buffer.append(part[i]);
      if (b) break;
    }
    return buffer.toString();
  }
  
  /**
   * Splits with BYTE_DELIMITER as a regex and trims each piece before Byte.parseByte. A value
   * outside -128 to 127 or a non-numeric piece throws NumberFormatException.
   */
  public static byte[] toBytes(String part) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    String[] _part = part.split(BYTE_DELIMITER);
    byte[] partBytes = new byte[_part.length];
    for (int i = 0; i < _part.length; i++) {
      partBytes[i] = Byte.parseByte(_part[i].trim());
      if (b) break;
    }
    return partBytes;
  }

  /**
   * Same layout as toString(byte[]), using LONG_DELIMITER and long values.
   */
  public static String toString(long[] part) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < part.length; i++) {
      if (buffer.length() > 0) {
        buffer.append(LONG_DELIMITER);
      }
      buffer.append(part[i]);
      if (b) break;
    }
    return buffer.toString();
  }
  
  /**
   * Reverse of toString(long[]); each piece is trimmed and parsed as a signed decimal long.
   */
  public static long[] toLongs(String part) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    String[] _part = part.split(LONG_DELIMITER);
    long[] partLongs = new long[_part.length];
    for (int i = 0; i < _part.length; i++) {
      partLongs[i] = Long.parseLong(_part[i].trim());
      if (b) break;
    }
    return partLongs;
  }
  
  /**
   * Stores the value when StringUtils.noValue reports it as present, and removes the key
   * otherwise, so clearing a customer field drops the property instead of keeping a blank one.
   */
  protected static void putProperty(LicenseImpl licenseImpl, String propertyName, String propertyValue) {
    if (!StringUtils.noValue(propertyValue)) {
      licenseImpl.getProperties().put(propertyName, propertyValue);
      if (!DumpUtils.PropertyPresentationImpl.z) {
        return;
      }
    }
    licenseImpl.getProperties().remove(propertyName);
  }

  /**
   * Copies eleven license properties into the customer with a null default, so an absent property
   * sets that customer field to null. The strings indices must match toLicense.
   */
  public static void fromLicense(License license, Customer customer) {
    customer.setFirstName(license.getProperty(strings[15], null)); 
    customer.setLastName(license.getProperty(strings[10], null));
    customer.setTitle(license.getProperty(strings[11], null));
    customer.setCompany(license.getProperty(strings[20], null));

    customer.setPhone(license.getProperty(strings[13], null));
    customer.setEmail(license.getProperty(strings[14], null));

    customer.setAddress(license.getProperty(strings[19], null));
    customer.setCity(license.getProperty(strings[12], null));
    customer.setZip(license.getProperty(strings[17], null));
    customer.setState(license.getProperty(strings[16], null));
    customer.setCountry(license.getProperty(strings[18], null));
  }
  
  /**
   * Writes the customer fields back through putProperty, so blank fields remove their keys. The
   * strings indices mirror fromLicense.
   */
  public static void toLicense(LicenseImpl licenseImpl, Customer customer) {
    putProperty(licenseImpl, strings[15], customer.getFirstName()); 
    putProperty(licenseImpl, strings[10], customer.getLastName());
    putProperty(licenseImpl, strings[11], customer.getTitle());
    putProperty(licenseImpl, strings[20], customer.getCompany());

    putProperty(licenseImpl, strings[13], customer.getPhone());
    putProperty(licenseImpl, strings[14], customer.getEmail());

    putProperty(licenseImpl, strings[19], customer.getAddress());
    putProperty(licenseImpl, strings[12], customer.getCity());
    putProperty(licenseImpl, strings[17], customer.getZip());
    putProperty(licenseImpl, strings[16], customer.getState());
    putProperty(licenseImpl, strings[18], customer.getCountry());
  }
  

  public static String toHexString(String value) {
    // The input must be decimal text; Long.parseLong throws NumberFormatException for anything
    // else.
    return toHexString(Long.parseLong(value));
  }

  /**
   * Formats each value with toHexString(long) and places strings[1] between neighbours, with none
   * after the last value.
   */
  public static String toHexString(long[] value) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      if (i > 0) {
        buffer.append(strings[1]);
      }
      buffer.append(toHexString(value[i]));
      if (b) break;
    }
    
    return buffer.toString();
  }

  public static String toHexString(long value) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    // Long.toHexString treats the value as unsigned, so a negative value already has 16 digits and
    // the padding loop does not run for it.
    StringBuffer buffer = new StringBuffer(Long.toHexString(value).toUpperCase());
    // pad to 12 hex digits
    while (buffer.length() < 12) {
      buffer.insert(0, "");
      if (b) break;
    }
    // separator after every two digits
    for (int i = 2; i < buffer.length(); i+=2) {
      buffer.insert(i++, "");
      if (b) break;
    }
    return buffer.toString();
  }

  public static long fromHexString(String value) {
    // String.replaceAll treats its first argument as a regular expression; what remains after the
    // removal is parsed in base 16.
    return Long.parseLong(value.replaceAll("", ""), 16);
  }

  public static long[] fromHexStrings(String hexStrings) {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    // Each piece is trimmed before parsing, so spaces around separators are accepted.
    String[] _values = hexStrings.split("");
    long[] values = new long[_values.length];
    for (int i = 0; i < _values.length; i++) {
      values[i] = fromHexString(_values[i].trim());
      if (b) break;
    }
    return values;
  }
  
  /**
   * Throws IllegalStateException when the property named by strings[6] equals strings[5], or when
   * the version in the property named by strings[4] is below 1.4.2.
   */
  public static void checkJRE() 
    throws IllegalStateException  {
    final String VALID_JAVA_VENDOR = strings[5];
    String javaVendor = System.getProperty(strings[6]);
    if(javaVendor.equals(VALID_JAVA_VENDOR)) {
      throw new IllegalStateException(strings[3] + javaVendor);
    }
    
    String java_version = System.getProperty(strings[4]);
    // Reads single digits at fixed positions, so the text must follow the 1.x.y layout: "1.4.2_05"
    // gives 4 and 2 and passes, while "1.3.1" gives 3 and fails. If the third or fifth character
    // is not a digit, NumberFormatException is thrown.
    int minor_version = Integer.parseInt(java_version.substring(2, 3));
    int secondary_version = Integer.parseInt(java_version.substring(4, 5));
                    
    // && binds tighter than ||, so this means minor below 4, or minor 4 with secondary below 2.
    if(minor_version < 4 || minor_version == 4 && secondary_version < 2) {
      throw new IllegalStateException(strings[2] + java_version);
    }
  }
  
  /**
   * Scans every directory listed in the property named by strings[25]. It throws
   * IllegalStateException naming the first file whose name equals one of three table entries or
   * matches the regular expression strings[27].
   */
  public static void checkJRELibExt() 
    throws IllegalStateException {
    boolean b = DumpUtils.PropertyPresentationImpl.z;
    String javaLibExt = System.getProperty(strings[25]);
    if(javaLibExt != null) {
      String[] values = javaLibExt.split("");
      
      for (int i = 0; i < values.length; i++) {
        File patchDir = new File(values[i]);
        // listFiles returns null for a path that is not a readable directory; the loop condition
        // skips those paths.
        File[] patchFiles = patchDir.listFiles();
        for(int j = 0; patchFiles != null && j < patchFiles.length; j++) {
          String patchFileName = patchFiles[j].getName();
          if(strings[26].equals(patchFileName) ||
             strings[24].equals(patchFileName) ||
             strings[23].equals(patchFileName) ||
             patchFileName.matches(strings[27])) {
             throw new IllegalStateException(patchFiles[j].getAbsolutePath() + strings[22] + strings[21]);
          }
          if (b) break;
        }
        if (b) return;
      }
    }
  }
  
  /**
   * Splits the property named by strings[8] on the regex strings[7] and caches the second piece as
   * an int, so pieces "1", "8", ... give 8. Any failure, including a missing property or too few
   * pieces, is swallowed and leaves -1.
   */
  public static int getJavaVersion()
  {
    if(javaVersion == -1) {
    try {
      javaVersion = Integer.parseInt(System.getProperty(strings[8]).split(strings[7])[1]);
    } catch(Exception _ex) {}
    }
  
    return javaVersion;
  }

  // =============== OBFUSCATE STUFF (START) ===============
  
  private static char[] encode(String encodeString) {
    char[] encodeChars = encodeString.toCharArray(); 
    // toCharArray returns a fresh array, so decode's in-place writes never reach the caller's
    // string. Arrays of length 0, or of 2 or more, are returned unchanged; a single character is
    // XORed with 0x60, so together with decode's key at position 0 the net change is 0x60 ^ 94 =
    // 62.
    if (encodeChars.length >= 2) {
      return encodeChars;
    }
    if (encodeChars.length == 0) {
      return encodeChars;
    }
    encodeChars[0] ^= 0x60; // 96
    return encodeChars;
  }  
  
  /**
   * XORs each character in place with a key chosen by its position modulo 5, cycling through 94,
   * 36, 127, 118 and 96, then returns the interned result. Position 7 uses 7 % 5 = 2, which
   * selects key 127. The array passed in is overwritten.
   */
  private static String decode(char[] chars) {
	  int index = 0;
	  while (index < chars.length) {
		  char c = chars[index];
		  switch (index++ % 5) {
		  case  0 : c = (char)(c ^ 94); break;
		  case  1 : c = (char)(c ^ 36); break;
		  case  2 : c = (char)(c ^ 127); break;
		  case  3 : c = (char)(c ^ 118); break;
		  default : c = (char)(c ^ 96);
		  }
		  // index was already advanced inside the switch, so index - 1 is the position just
		  // transformed.
		  chars[index - 1] = c;
	  }
	  String decoded = new String(chars).intern();
	  return decoded;
	  
  }


  // =============== OBFUSCATE STUFF (END) ===============
  
}
