/*
 * Reads a file through PlainDataReader while feeding every byte read into whole-file MD5 and SHA-1
 * digests. When built with an output stream, it also cuts the same bytes into fixed-size blocks
 * and writes one record per block after a header. The package-private constructor writes the
 * header first, so records always follow it. A record is written each time the block buffer fills,
 * and the last partial block once read reports end of stream (-1).
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file's bytes with the MD5 (checksum) and SHA-1 (signature) of what was read. Given an output,
 * it also writes the file's checksum file there while reading: the block size and file size, then
 * per block its weak rolling checksum and its MD5 (see DeltaGenerator).
 */
public class HashedDataReader extends PlainDataReader {
   private final MessageDigest md5;
   private final MessageDigest sha1;
   /**
    * Stays null for the public constructor, which turns off all block handling in read.
    */
   private DataOutputStream out;
   private MessageDigest blockDigest;
   private byte[] block;
   /**
    * Bytes collected in block so far; it runs from 0 up to block.length and goes back to 0 after
    * each record.
    */
   private int blockLength = 0;

   public HashedDataReader(String path, long size) throws IOException, NoSuchAlgorithmException {
      super(path, size);
      this.md5 = MessageDigest.getInstance("MD5");
      this.sha1 = MessageDigest.getInstance("SHA-1");
   }

   HashedDataReader(String path, long size, DataOutputStream out, int blockSize) throws IOException, NoSuchAlgorithmException {
      this(path, size);
      this.out = out;
      this.blockDigest = MessageDigest.getInstance("MD5");
      this.block = new byte[blockSize];
      out.writeInt(blockSize);
      out.writeLong(size);
   }

   public final int read(byte[] buffer, int offset, int length) throws IOException {
      int n = super.read(buffer, offset, length);
      if (n > 0) {
         this.md5.update(buffer, offset, n);
         this.sha1.update(buffer, offset, n);
         for (int i = 0; this.out != null && i < n; ) {
            // Copies only what fits in the current block. Example: block size 4096, 4000 bytes
            // held, 200 read: k is 96, the block is written, and the next pass copies the
            // remaining 104 into an empty block.
            int k = Math.min(n - i, this.block.length - this.blockLength);
            System.arraycopy(buffer, offset + i, this.block, this.blockLength, k);
            this.blockLength += k;
            i += k;
            if (this.blockLength == this.block.length) {
               this.writeBlock();
            }
         }
      } else if (n == -1 && this.out != null && this.blockLength > 0) {
         // Flushes a trailing partial block. A later read that returns -1 again finds blockLength
         // 0 and writes nothing.
         this.writeBlock();
      }
      return n;
   }

   private void writeBlock() throws IOException {
      this.out.writeInt(DeltaGenerator.weakChecksum(this.block, 0, this.blockLength));
      this.blockDigest.update(this.block, 0, this.blockLength);
      // digest() also resets blockDigest, so each record's MD5 covers only its own block.
      this.out.write(this.blockDigest.digest());
      this.blockLength = 0;
   }

   /**
    * Finishing the digest resets it, so call this once, after reading is done.
    */
   public final String getChecksum() {
      return toHex(this.md5);
   }

   public final String getSignature() {
      return toHex(this.sha1);
   }

   private static String toHex(MessageDigest digest) {
      byte[] bytes = digest.digest();
      StringBuffer hex = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
         // Setting bit 0x100 forces three hex digits, and dropping the first keeps a leading zero.
         // Example: byte 0x0A becomes 0x10A, then "10a", then "0a".
         hex.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
      }
      return hex.toString();
   }
}
