package unnamed;

/**
 * Block size of a file's checksum file: the base size, doubled until the file has no more than
 * MAX_BLOCKS blocks, so large files keep their checksum files small.
 */
public class BlockSizeCalculator {
   private static final long MAX_BLOCKS = 16384L;
   private final int baseBlockSize;

   public BlockSizeCalculator(int baseBlockSize) {
      this.baseBlockSize = baseBlockSize;
   }

   public final int computeBlockSize(long size) {
      int blockSize = this.baseBlockSize;
      while (size / blockSize > MAX_BLOCKS && blockSize < 1 << 30) {
         blockSize <<= 1;
      }
      return blockSize;
   }
}
