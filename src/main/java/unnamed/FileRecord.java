package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One entry of a request batch: a part of a file's data ("F" file, "C" checksum file, "D"
 * delta), a deletion ("R") or a move ("M"), with what the server needs to store it.
 */
public class FileRecord {
   private final String path;
   private final String newPath;
   private final String clientName;
   private final long lastModified;
   private final String recordOption;
   private final String attributes;
   private final long part;
   private final long size;
   private final String type;
   private final int blockSize;
   private final long fullFileSize;
   private final ByteArrayOutputStream data = new ByteArrayOutputStream();
   private String checksum;
   private String signature;

   /**
    * Part number part (from 1) of a file of size bytes.
    */
   public FileRecord(String path, String clientName, long lastModified, String recordOption, String attributes, long part, long size, String type, int blockSize, long fullFileSize) {
      this(path, null, clientName, lastModified, recordOption, attributes, part, size, type, blockSize, fullFileSize);
   }

   /**
    * The deletion of path.
    */
   public FileRecord(String path, String clientName, long lastModified, String attributes) {
      this(path, null, clientName, lastModified, "0", attributes, 0L, 0L, "R", -1, -1L);
   }

   /**
    * The move of path to newPath.
    */
   public FileRecord(String clientName, String path, String newPath, long lastModified, String attributes) {
      this(path, newPath, clientName, lastModified, "0", attributes, 0L, 0L, "M", -1, -1L);
   }

   private FileRecord(String path, String newPath, String clientName, long lastModified, String recordOption, String attributes, long part, long size, String type, int blockSize, long fullFileSize) {
      this.path = path;
      this.newPath = newPath;
      this.clientName = clientName;
      this.lastModified = lastModified;
      this.recordOption = recordOption;
      this.attributes = attributes;
      this.part = part;
      this.size = size;
      this.type = type;
      this.blockSize = blockSize;
      this.fullFileSize = fullFileSize;
   }

   public final void appendData(byte[] buffer, int offset, int length) {
      this.data.write(buffer, offset, length);
   }

   public final void setChecksum(String checksum) {
      this.checksum = checksum;
   }

   public final void setSignature(String signature) {
      this.signature = signature;
   }

   /**
    * Bytes this record takes in a request: each text as a length and its UTF-8 bytes, the numbers
    * at their width, and the data with its length.
    */
   public final long getEncodedSize() {
      return sizeOf(this.path) + sizeOf(this.newPath) + sizeOf(this.clientName) + sizeOf(this.recordOption) + sizeOf(this.attributes) + sizeOf(this.type) + sizeOf(this.checksum) + sizeOf(this.signature) + 8 + 8 + 8 + 4 + 8 + 4 + this.data.size();
   }

   static int sizeOf(String s) {
      return 2 + (s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
   }

   public final String getPath() {
      return this.path;
   }

   public final String getNewPath() {
      return this.newPath;
   }

   public final String getType() {
      return this.type;
   }

   public final long getPart() {
      return this.part;
   }

   public final long getSize() {
      return this.size;
   }

   public final long getLastModified() {
      return this.lastModified;
   }

   public final byte[] getData() {
      return this.data.toByteArray();
   }
}
