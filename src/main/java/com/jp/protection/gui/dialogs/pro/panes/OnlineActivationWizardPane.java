package com.jp.protection.gui.dialogs.pro.panes;

import java.util.ResourceBundle;

public class OnlineActivationWizardPane extends CustomerWizardPane
{
  //{{{static
  public static final String NAME;
  //}}}
  
  //{{{OnlineActivationWizardPane constructor
  public OnlineActivationWizardPane()
  {
    setName(NAME);
    setDescriptionText(res.getString(strings[2]));
    setNameText(res.getString(strings[0]));
    putClientProperty(strings[3],strings[1]);
  }
  static ResourceBundle res;
  private static final String[] strings;
  
  //{{{static initializer
  static
  {
   String[] s = new String[4];
   NAME = decode(toChars(""));
   s[0] = decode(toChars(""));
   s[1] = decode(toChars(""));
   s[2] = decode(toChars(""));
   s[3] = decode(toChars(""));
   strings = s;
   res = ResourceBundle.getBundle(decode(toChars("")));
  }
  //}}}
  
  // first step of unmasking a string literal: single characters get an extra mask
  private static char[] toChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 9;
    }
    return chars;
  }

  // second step of unmasking: each character is xor-ed with a key picked by its position
  private static String decode(char[] chars)
  {
    int i = 0;
    if (chars.length == 0) return "";
    do
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 106; break;
        case 1: key = 12; break;
        case 2: key = 8; break;
        case 3: key = 49; break;
        default: key = 9; break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    while (i < chars.length);
    return new String(chars).intern();
  }
}
