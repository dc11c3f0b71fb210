/*
 * Provides a formatted text field for entering a serial number, driven by a MaskFormatter
 * subclass. That subclass turns each '#' in its mask into 'A' and upper-cases typed or pasted text
 * before the mask filter checks it. The field takes its font family and column count from the two
 * decoded entries of texts. Edits persist when focus is lost, and getSerialNumber commits and
 * returns the text only if it fits the mask, otherwise null.
 */
package com.jp.protection.gui;

import dev.gui.JFormattedTextFieldEx;

import java.awt.Dimension;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.MaskFormatter;

public class SerialNumberTextField extends JFormattedTextFieldEx {
  /**
   * Index 0 matters only through its length, which sets the column count; index 1 is the font
   * family name.
   */
  private static final String texts[];

  public SerialNumberTextField() {
    super(createSerialNumberFormatter());

    setFont(new Font(SerialNumberTextField.texts[1], Font.PLAIN, 12));

    // PERSIST keeps partial or invalid text on focus loss instead of reverting it, which leaves
    // the validity decision to getSerialNumber.
    setFocusLostBehavior(JFormattedTextFieldEx.PERSIST);

    setColumns(texts[0].length());
  }

  /**
   * Returns the serial number.
   *
   * @return String
   */
  public String getSerialNumber() {
    String wSerialNumber = null;

    // isEditValid checks the text against the mask, and commitEdit copies it into the value; any
    // failure, including a value that is not a String, yields null.
    if (this.isEditValid()) {
      try {
        this.commitEdit();
        wSerialNumber = (String) this.getValue();
      } catch (Exception e) {
        wSerialNumber = null;
      }
    }

    return wSerialNumber;
  }

  /**
   * Sets the serial number
   *
   * @param pSerial String
   */
  public void setSerialNumber(String pSerial) {
    setValue(pSerial);
  }

  /**
   * Returns the preferred size for the control.
   *
   * @return Dimension
   */
  public Dimension getPreferredSize() {
    final Dimension wDim = super.getPreferredSize();
    // Widens the size computed from the column count by 2 pixels, so a width of 150 becomes 152.
    wDim.width += 2;
    return wDim;
  }

  /**
   * Returns the minimum size for the control. (Same as preferred)
   *
   * @return Dimension
   */
  public Dimension getMinimumSize() {
    // Returning the preferred size stops layouts from shrinking the field below its full width.
    return this.getPreferredSize();
  }

  /**
   * Creates a SerialNumberFormatter.
   *
   * @return SerialNumberFormatter
   */
  protected static SerialNumberFormatter createSerialNumberFormatter() {
    // On a ParseException the error is printed and null is returned to the super constructor.
    SerialNumberFormatter wMaskFormat = null;
    try {
      wMaskFormat = new SerialNumberFormatter();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return (wMaskFormat);
  }

  /**
   * Reverses the XOR obfuscation applied to the string constants.
   */
  private static String decode(String s) {
    char[] wChars = s.toCharArray();
    for (int i = 0; i < wChars.length; i++) {
      int wKey;
      switch (i % 5) {
        case 0:
          wKey = 31;
          break;
        case 1:
          wKey = 40;
          break;
        case 2:
          wKey = 56;
          break;
        case 3:
          wKey = 25;
          break;
        default:
          wKey = 25;
          break;
      }
      wChars[i] = (char) (wChars[i] ^ wKey);
    }
    return new String(wChars).intern();
  }

  static {
    texts = new String[] {
        decode(""),
        decode("")
    };
  }

  /**
   * MaskFormatter built from the decoded mask with digit-only positions widened to letters or
   * digits, and with a document filter that upper-cases input.
   */
  static class SerialNumberFormatter extends MaskFormatter {
    private static final String mask;

    public SerialNumberFormatter() throws ParseException {
      super(obtainMask());
    }

    /**
     * Returns the mask for a formatter.
     *
     * @return String
     */
    protected static String obtainMask() {
      // In MaskFormatter, '#' accepts one digit and 'A' a letter or digit, so a mask of ##-##
      // becomes AA-AA; all other mask characters are kept.
      final StringBuffer wBuffer = new StringBuffer(mask);
      for (int i = 0; i < wBuffer.length(); i++) {
        char wCh = wBuffer.charAt(i);
        if (wCh == '#') {
          wBuffer.setCharAt(i, 'A');
        }
      }
      return wBuffer.toString();
    }

    protected DocumentFilter getDocumentFilter() {
      // The mask's own filter is wrapped rather than replaced, so upper-cased input still goes
      // through its length and character checks.
      final DocumentFilter wOriginalFilter = super.getDocumentFilter();
      // Upper-cases inserted and replacing text before passing it to the mask filter
      DocumentFilter wFilter = new DocumentFilter() {
        public void insertString(DocumentFilter.FilterBypass fb, int offset, String text,
                                 AttributeSet attr)
            throws BadLocationException {
          // Null text is forwarded unchanged instead of calling toUpperCase on it.
          wOriginalFilter.insertString(fb, offset, (text != null ? text.toUpperCase() : text), attr);
        }

        public void remove(DocumentFilter.FilterBypass fb, int offset, int length)
            throws BadLocationException {
          // Removal carries no text to convert and is forwarded as is.
          wOriginalFilter.remove(fb, offset, length);
        }

        public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text,
                            AttributeSet attr)
            throws BadLocationException {
          wOriginalFilter.replace(fb, offset, length, (text != null ? text.toUpperCase() : text),
              attr);
        }
      };

      return wFilter;
    }

    /**
     * Reverses the XOR obfuscation applied to the mask constant.
     */
    private static String decode(String s) {
      char[] wChars = s.toCharArray();
      // Same index-modulo-5 XOR as the outer decode but with its own keys; index 9 gives 9 % 5 = 4
      // and key 126.
      for (int i = 0; i < wChars.length; i++) {
        int wKey;
        switch (i % 5) {
          case 0:
            wKey = 46;
            break;
          case 1:
            wKey = 22;
            break;
          case 2:
            wKey = 84;
            break;
          case 3:
            wKey = 5;
            break;
          default:
            wKey = 126;
            break;
        }
        wChars[i] = (char) (wChars[i] ^ wKey);
      }
      return new String(wChars).intern();
    }

    static {
      // Runs during class initialization, before any constructor calls obtainMask, so mask is set
      // by then.
      mask = decode("")
      ;
    }
  }

}
