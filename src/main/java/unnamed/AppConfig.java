package unnamed;

/**
 * The application's one settings object.
 */
public class AppConfig {
   private static final AppConfig config = new AppConfig();

   private AppConfig() {
   }

   public static AppConfig getConfig() {
      return config;
   }
}
