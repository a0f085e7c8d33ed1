/*
 * Tests AftDataFile, a file of fixed-size rows after a header, using 12-byte NameIndexRow rows
 * with a template row passed to the constructor. The tests check four things: rows are read back
 * at the offsets addRow returned, deleted rows are skipped by getAllRows and getNextRow, changes
 * and reads need an open file, and close stores the end offset in the header so a reopened file
 * knows its length.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;
import org.junit.Test;

public class AftDataFileTest {
   private static File newFile() throws Exception {
      return Files.createTempDirectory("aft").resolve("rows").toFile();
   }

   private static long entryOffsetAt(AftDataFile file, int offset) throws Exception {
      return ((NameIndexRow)file.getRow(offset)).entryOffset;
   }

   @Test
   public void rowsStayAtTheirOffsetsAndDeletedRowsAreSkipped() throws Exception {
      AftDataFile file = new AftDataFile(newFile(), 12, new NameIndexRow(0, -1L));
      file.open();
      int[] offsets = new int[4];
      for (int i = 0; i < 4; i++) {
         offsets[i] = file.addRow(new NameIndexRow(i, 100L + i));
      }
      // The first row starts at offset 16, after the header.
      assertEquals(16, offsets[0]);
      for (int i = 0; i < 4; i++) {
         assertEquals(100L + i, entryOffsetAt(file, offsets[i]));
      }
      // Both delete forms are used: by offset, and by a row object read back from the file.
      file.deleteRowAt(offsets[0]);
      file.deleteRow(file.getRow(offsets[2]));
      Collection rows = file.getAllRows();
      assertEquals(2, rows.size());
      Iterator it = rows.iterator();
      assertEquals(101L, ((NameIndexRow)it.next()).entryOffset);
      assertEquals(103L, ((NameIndexRow)it.next()).entryOffset);

      NameIndexRow row = new NameIndexRow(0, -1L);
      // getNextRow fills row with the first live row at or after the start and returns the offset
      // to resume from; offsets[0] is deleted, so row gets offsets[1] and the return is
      // offsets[2], even though that row is deleted too.
      int next = file.getNextRow(0, row);
      assertEquals(offsets[1], row.getOffset());
      assertEquals(offsets[2], next);
      // Resuming at the deleted offsets[2] skips it and fills row with offsets[3]; the call after
      // the last live row returns -1.
      next = file.getNextRow(next, row);
      assertEquals(offsets[3], row.getOffset());
      assertEquals(-1, file.getNextRow(next, row));
      file.close();
   }

   @Test
   public void rowsCannotBeChangedOrReadWhileTheFileIsNotOpen() throws Exception {
      // The file is never opened, so each change or read below is expected to throw
      // DataFileException.
      AftDataFile file = new AftDataFile(newFile(), 12, new NameIndexRow(0, -1L));
      try {
         file.addRow(new NameIndexRow(1, 1L));
         fail();
      } catch (DataFileException e) {
      }
      try {
         file.deleteRowAt(16);
         fail();
      } catch (DataFileException e) {
      }
      try {
         file.getNextRow(16, new NameIndexRow(0, -1L));
         fail();
      } catch (DataFileException e) {
      }
   }

   @Test
   public void closeRecordsTheEndInTheHeader() throws Exception {
      File path = newFile();
      AftDataFile file = new AftDataFile(path, 12, new NameIndexRow(0, -1L));
      file.open();
      file.addRow(new NameIndexRow(1, 1L));
      file.addRow(new NameIndexRow(2, 2L));
      file.close();
      RandomAccessFile raw = new RandomAccessFile(path, "r");
      // The header's first int is the end offset: 16 + 2 rows × 12 bytes = 40.
      assertEquals(16 + 2 * 12, raw.readInt());
      raw.close();
      file.open();
      assertEquals(40L, file.getLength());
      assertEquals(2, file.getAllRows().size());
      file.close();
   }
}
