package unnamed;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Base of the message resources. Subclasses declare their keys with newKey and give their texts as
 * {key, text} pairs from getContents; a key without a text stands for itself.
 */
public class BaseRes {
   private static int lastKey = 0;
   private final Locale locale;

   public BaseRes() {
      this(Locale.getDefault());
   }

   public BaseRes(Locale locale) {
      this.locale = locale;
   }

   /**
    * Every call hands out a key that no earlier call gave.
    */
   public static synchronized String newKey() {
      return String.valueOf(++lastKey);
   }

   public Object[][] getContents() {
      return new Object[0][];
   }

   public String getMessage(String key) {
      Object[][] contents = getContents();
      for (int i = 0; i < contents.length; i++) {
         if (contents[i][0].equals(key)) {
            return String.valueOf(contents[i][1]);
         }
      }
      return key;
   }

   public String formatMessage(String key, String arg) {
      return new MessageFormat(getMessage(key), this.locale).format(new Object[]{arg});
   }
}
