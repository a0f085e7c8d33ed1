package unnamed;

import java.util.ArrayList;

public class StringUtil {
   /**
    * The parts between the separators; empty parts are left out, so "a//b/" gives a and b.
    */
   public static String[] split(String s, String separator) {
      ArrayList parts = new ArrayList();
      int start = 0;
      int end;
      while ((end = s.indexOf(separator, start)) != -1) {
         if (end > start) {
            parts.add(s.substring(start, end));
         }
         start = end + separator.length();
      }
      if (start < s.length()) {
         parts.add(s.substring(start));
      }
      return (String[])parts.toArray(new String[parts.size()]);
   }

   /**
    * Removes every copy of suffix from the end of s.
    */
   public static String trimTrailing(String s, String suffix) {
      while (suffix.length() > 0 && s.endsWith(suffix)) {
         s = s.substring(0, s.length() - suffix.length());
      }
      return s;
   }

   static String removeTrailing(String s, String suffix) {
      return trimTrailing(s, suffix);
   }

   /**
    * Removes every copy of prefix from the start of s.
    */
   static String removeLeading(String s, String prefix) {
      while (prefix.length() > 0 && s.startsWith(prefix)) {
         s = s.substring(prefix.length());
      }
      return s;
   }
}
