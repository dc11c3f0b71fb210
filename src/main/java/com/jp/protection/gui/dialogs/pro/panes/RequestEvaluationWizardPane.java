package com.jp.protection.gui.dialogs.pro.panes;

import java.util.ResourceBundle;

public class RequestEvaluationWizardPane extends CustomerWizardPane
{
  //{{{static
  public static final String NAME;
  //}}}
  
  //{{{RequestEvaluationWizardPane constructor
  public RequestEvaluationWizardPane()
  {
    setName(NAME);
    setDescriptionText(res.getString(strings[0]));
    setNameText(res.getString(strings[1]));
  }
  static ResourceBundle res;
  private static final String[] strings;
  
  //{{{static
  static
  {
   String[] s = new String[2];
   NAME = decode(toChars(""));
   s[0] = decode(toChars(""));
   s[1] = decode(toChars(""));
   strings = s;
   res = ResourceBundle.getBundle(decode(toChars("")));
  } //}}}

  // first step of unmasking a string literal: single characters get an extra mask
  private static char[] toChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 2;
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
        case 0: key = 79; break;
        case 1: key = 36; break;
        case 2: key = 42; break;
        case 3: key = 41; break;
        default: key = 2; break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    while (i < chars.length);
    return new String(chars).intern();
  }
}
