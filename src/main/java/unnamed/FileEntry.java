package unnamed;

import java.io.File;

/**
 * A file or directory of a snapshot. path is the logical path that the live tree and the previous
 * backup share; localPath is the file to read (for a previous entry, the stored copy, which may be
 * NAME.zip). The backup fields describe the last backup of the file: its id, time, original size
 * and the name of the checksum file kept with it (null when there is none).
 */
public class FileEntry {
   private String name;
   private String path;
   private String localPath;
   private long size;
   private long lastModified;
   private boolean directory;
   private String backupId;
   private long backupTime;
   private long backupSize;
   private String backupChecksum;
   private String newPath;
   private int deltaCount;
   private int blockSize;
   /**
    * Offset of the entry's row in the PersistentFileList it was read from, -1 when none.
    */
   int row = -1;

   public FileEntry(String name, String path, String localPath, long size, long lastModified, boolean directory) {
      this.name = name;
      this.path = path;
      this.localPath = localPath;
      this.size = size;
      this.lastModified = lastModified;
      this.directory = directory;
   }

   /**
    * Every field but the list row.
    */
   public FileEntry copy() {
      FileEntry entry = new FileEntry(this.name, this.path, this.localPath, this.size, this.lastModified, this.directory);
      entry.backupId = this.backupId;
      entry.backupTime = this.backupTime;
      entry.backupSize = this.backupSize;
      entry.backupChecksum = this.backupChecksum;
      entry.newPath = this.newPath;
      entry.deltaCount = this.deltaCount;
      entry.blockSize = this.blockSize;
      return entry;
   }

   public String getName() {
      return this.name;
   }

   public String getPath() {
      return this.path;
   }

   public String getLocalPath() {
      return this.localPath;
   }

   public long getSize() {
      return this.size;
   }

   public long getLastModified() {
      return this.lastModified;
   }

   public boolean isDirectory() {
      return this.directory;
   }

   public boolean isFile() {
      return !this.directory;
   }

   public File getFile() {
      return new File(this.localPath);
   }

   public File getDataSource() {
      return this.getFile();
   }

   public String getBackupId() {
      return this.backupId;
   }

   public void setBackupId(String backupId) {
      this.backupId = backupId;
   }

   public long getBackupTime() {
      return this.backupTime;
   }

   public void setBackupTime(long backupTime) {
      this.backupTime = backupTime;
   }

   public long getBackupSize() {
      return this.backupSize;
   }

   public void setBackupSize(long backupSize) {
      this.backupSize = backupSize;
   }

   public String getBackupChecksum() {
      return this.backupChecksum;
   }

   public void setBackupChecksum(String backupChecksum) {
      this.backupChecksum = backupChecksum;
   }

   public boolean hasChecksum() {
      return this.backupChecksum != null;
   }

   public String getChecksumName() {
      return this.backupChecksum;
   }

   public String getNewPath() {
      return this.newPath;
   }

   public void setNewPath(String newPath) {
      this.newPath = newPath;
   }

   public int getDeltaCount() {
      return this.deltaCount;
   }

   public void setDeltaCount(int deltaCount) {
      this.deltaCount = deltaCount;
   }

   public int getBlockSize() {
      return this.blockSize;
   }

   public void setBlockSize(int blockSize) {
      this.blockSize = blockSize;
   }
}
