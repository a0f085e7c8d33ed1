package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * A backup set: its working folder (where the run keeps its lists and temp files) and its
 * settings. Each getter reads the setting named like it, without get/is, or gives its default.
 */
public class BackupContext implements OptionsProvider {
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

   public int getRequestOption() {
      return Integer.parseInt(this.get("requestOption", "0"));
   }

   public RecordOption getRecordOption() {
      return new RecordOption(this.get("recordOption", "0"));
   }

   /**
    * Temp file for the checksum file made while sending a file, in the working folder.
    */
   public File getChecksumFile(String tempName) {
      return new File(this.workingDir, tempName + ".chk");
   }

   /**
    * Temp file for the delta of a file, in the working folder.
    */
   public File getDeltaFile(String tempName) {
      return new File(this.workingDir, tempName + ".delta");
   }

   /**
    * The file's bytes as they are: this backup set neither compresses nor encrypts.
    */
   public DataReader openReader(String path, long size) throws IOException, NoSuchAlgorithmException {
      return new HashedDataReader(path, size);
   }

   /**
    * Like openReader, and writes the file's checksum file to out while it is read.
    */
   public DataReader openReaderWithOutput(String path, long size, DataOutputStream out, int blockSize) throws IOException, NoSuchAlgorithmException {
      return new HashedDataReader(path, size, out, blockSize);
   }
}
