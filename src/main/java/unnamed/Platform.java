package unnamed;

/**
 * What the running system is, read once from os.name.
 */
public class Platform {
   private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

   public static final boolean isWindows = OS_NAME.startsWith("windows");
   public static final boolean isMac = OS_NAME.startsWith("mac");
   public static final boolean isLinux = OS_NAME.startsWith("linux");
   public static final boolean isUnix = !isWindows && !isMac && !isLinux && OS_NAME.length() > 0;
   /**
    * Long loops call System.gc now and then when the system property periodicGc is "true".
    */
   public static final boolean periodicGc = Boolean.getBoolean("periodicGc");
}
