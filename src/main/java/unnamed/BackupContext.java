package unnamed;

import java.io.File;
import java.util.Properties;

/**
 * A backup set: its working folder (where the run keeps its lists and temp files) and its
 * settings. Each getter reads the setting named like it, without get/is, or gives its default.
 */
public class BackupContext {
   private final File workingDir;
   private final Properties settings;

   public BackupContext(File workingDir, Properties settings) {
      this.workingDir = workingDir;
      this.settings = settings;
   }

   private String get(String name, String defaultValue) {
      return this.settings.getProperty(name, defaultValue);
   }

   public File getWorkingDir() {
      return this.workingDir;
   }

   public String getName() {
      return this.get("name", "Backup Set");
   }

   public String getOwnerName() {
      return this.get("ownerName", "");
   }

   public String getBackupSetType() {
      return this.get("backupSetType", "File");
   }

   public long getMaxRequestSize() {
      return Long.parseLong(this.get("maxRequestSize", "1048576"));
   }

   public boolean isDeltaEnabled() {
      return Boolean.valueOf(this.get("deltaEnabled", "true")).booleanValue();
   }

   public long getDeltaMinSize() {
      return Long.parseLong(this.get("deltaMinSize", "32768"));
   }

   /**
    * -1 means no limit.
    */
   public int getMaxDeltaCount() {
      return Integer.parseInt(this.get("maxDeltaCount", "100"));
   }

   /**
    * In percent of the file's size.
    */
   public int getMaxDeltaRatio() {
      return Integer.parseInt(this.get("maxDeltaRatio", "50"));
   }

   public int getBlockSize() {
      return Integer.parseInt(this.get("blockSize", "8192"));
   }

   public boolean isDeleteTempFileAfterBackup() {
      return Boolean.valueOf(this.get("deleteTempFileAfterBackup", "false")).booleanValue();
   }

   /**
    * A UNC path, \\server\share\...
    */
   public boolean isNetworkDrive(String path) {
      return path.startsWith("\\\\");
   }

   /**
    * A path on a drive letter listed in the setting mappedDrives, e.g. "Z: Y:".
    */
   public boolean isMappedDrive(String path) {
      String drive = path.length() >= 2 && path.charAt(1) == ':' ? path.substring(0, 2).toUpperCase() : null;
      return drive != null && this.get("mappedDrives", "").toUpperCase().indexOf(drive) != -1;
   }

   /**
    * A folder on a mounted Mac volume, /Volumes/NAME/...
    */
   public boolean isNetworkFolder(File folder) {
      return folder.getPath().startsWith("/Volumes/") && folder.getPath().length() > "/Volumes/".length();
   }
}
