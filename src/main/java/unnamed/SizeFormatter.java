/*
 * Turns a byte count into a short readable string in binary units.
 */
package unnamed;

public class SizeFormatter {
   private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

   /**
    * A size for people to read: 512 gives "512 bytes", 1536 gives "1.5 KB".
    */
   public static String format(long size) {
      if (size < 1024L) {
         return size + " bytes";
      }
      double value = size / 1024.0;
      int unit = 0;
      // The loop stops at TB, so larger sizes stay in TB. Example: 3 × 1024^5 bytes gives "3072.0
      // TB".
      while (value >= 1024.0 && unit < UNITS.length - 1) {
         value /= 1024.0;
         unit++;
      }
      // Locale.ROOT keeps '.' as the decimal separator on every system.
      return String.format(java.util.Locale.ROOT, "%.1f %s", value, UNITS[unit]);
   }
}
