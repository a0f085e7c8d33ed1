package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Makes the delta of a local file against the checksum file of its stored copy. The checksum file
 * holds the block size (int) and the stored size (long), then per block its weakChecksum (int) and
 * its MD5 (16 bytes). The delta file holds the block size, then operations to the end: 'C' and a
 * block number (int) copies that block of the stored copy; 'L', a length (int) and that many
 * bytes is literal data. The local file is mapped into memory to be scanned, so it may have up to
 * 2 GB.
 */
public class DeltaGenerator {
   private final DeltaSession session;
   private final String localPath;
   private final String path;
   private final File deltaFile;
   private final InputStream checksum;
   private final MessageDigest md5;
   private final HashMap blocks = new HashMap();
   private byte[][] strong;
   private int[] lengths;
   private DataOutputStream out;
   private MappedByteBuffer data;

   /**
    * The block size comes from the checksum file; the calculator is the one of the last backup.
    */
   public DeltaGenerator(BlockSizeCalculator calculator, DeltaSession session, String localPath, long size, String path, File deltaFile, InputStream checksum) throws NoSuchAlgorithmException {
      this.session = session;
      this.localPath = localPath;
      this.path = path;
      this.deltaFile = deltaFile;
      this.checksum = checksum;
      this.md5 = MessageDigest.getInstance("MD5");
   }

   /**
    * The rolling checksum of rsync: the byte sum and the weighted byte sum, 16 bits each.
    */
   static int weakChecksum(byte[] buffer, int offset, int length) {
      int a = 0;
      int b = 0;
      for (int i = 0; i < length; i++) {
         a += buffer[offset + i] & 0xFF;
         b += (length - i) * (buffer[offset + i] & 0xFF);
      }
      return (b & 0xFFFF) << 16 | a & 0xFFFF;
   }

   public final void generate() throws IOException {
      this.session.fireStarted(this.path);
      try {
         this.write();
      } catch (IOException e) {
         this.session.fireError(e);
         throw e;
      }
      this.session.fireFinished(this.path);
   }

   private void write() throws IOException {
      DataInputStream in = new DataInputStream(this.checksum);
      int blockSize = in.readInt();
      long storedSize = in.readLong();
      int count = (int)((storedSize + blockSize - 1) / blockSize);
      int lastLength = (int)(storedSize - (long)(count - 1) * blockSize);
      this.strong = new byte[count][16];
      this.lengths = new int[count];
      for (int i = 0; i < count; i++) {
         Integer weak = Integer.valueOf(in.readInt());
         in.readFully(this.strong[i]);
         this.lengths[i] = i == count - 1 ? lastLength : blockSize;
         if (!this.blocks.containsKey(weak)) {
            this.blocks.put(weak, new ArrayList());
         }
         ((List)this.blocks.get(weak)).add(Integer.valueOf(i));
      }
      this.deltaFile.getParentFile().mkdirs();
      RandomAccessFile file = new RandomAccessFile(this.localPath, "r");
      try {
         this.out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(this.deltaFile)));
         int n = (int)file.length();
         this.data = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, n);
         this.out.writeInt(blockSize);
         byte[] window = new byte[blockSize];
         int pos = 0;
         int literal = 0;
         int quarter = 0;
         int weak = 0;
         if (n >= blockSize) {
            this.data.get(0, window, 0, blockSize);
            weak = weakChecksum(window, 0, blockSize);
         }
         while (pos + blockSize <= n) {
            int block = this.find(weak, pos, blockSize);
            if (block >= 0) {
               this.writeLiteral(literal, pos);
               this.out.write('C');
               this.out.writeInt(block);
               pos += blockSize;
               literal = pos;
               if (pos + blockSize <= n) {
                  this.data.get(pos, window, 0, blockSize);
                  weak = weakChecksum(window, 0, blockSize);
               }
            } else {
               if (pos + blockSize < n) {
                  int first = this.data.get(pos) & 0xFF;
                  int a = (weak & 0xFFFF) - first + (this.data.get(pos + blockSize) & 0xFF);
                  int b = (weak >>> 16) - blockSize * first + a;
                  weak = (b & 0xFFFF) << 16 | a & 0xFFFF;
               }
               pos++;
            }
            if (pos * 4L / n > quarter) {
               quarter = (int)(pos * 4L / n);
               this.fireProgress(quarter * 25);
            }
         }
         // A short last block of the stored copy can match only the end of the file.
         int tail = n - lastLength;
         if (count > 0 && lastLength < blockSize && tail >= pos) {
            this.data.get(tail, window, 0, lastLength);
            if (this.find(weakChecksum(window, 0, lastLength), tail, lastLength) >= 0) {
               this.writeLiteral(literal, tail);
               this.out.write('C');
               this.out.writeInt(count - 1);
               literal = n;
            }
         }
         this.writeLiteral(literal, n);
         this.fireProgress(100);
      } finally {
         file.close();
         if (this.out != null) {
            this.out.close();
         }
      }
   }

   /**
    * The number of a stored block that holds the length bytes at pos, or -1.
    */
   private int find(int weak, int pos, int length) {
      List candidates = (List)this.blocks.get(Integer.valueOf(weak));
      if (candidates == null) {
         return -1;
      }
      byte[] window = new byte[length];
      this.data.get(pos, window, 0, length);
      byte[] digest = this.md5.digest(window);
      for (int i = 0; i < candidates.size(); i++) {
         int block = ((Integer)candidates.get(i)).intValue();
         if (this.lengths[block] == length && Arrays.equals(this.strong[block], digest)) {
            return block;
         }
      }
      return -1;
   }

   private void writeLiteral(int from, int to) throws IOException {
      if (to > from) {
         this.out.write('L');
         this.out.writeInt(to - from);
         byte[] bytes = new byte[8192];
         for (int i = from; i < to; i += bytes.length) {
            int length = Math.min(bytes.length, to - i);
            this.data.get(i, bytes, 0, length);
            this.out.write(bytes, 0, length);
         }
      }
   }

   private void fireProgress(int percent) {
      this.session.fireProgress(AppContext.getObcRes().getMessageWithArgs("BS_DELTA_GENERATE_PROGRESS", new Float(percent), this.path));
   }
}
