/*
 * Tests PersistentFileList, which stores FileEntry objects under names in a temporary folder
 * through a FileListSerializer. The tests check three things: findByName returns only entries of
 * the exact name, even when names share a hash code; entries removed during iteration are not
 * returned later by the iterator; and every FileEntry field survives a write and read back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;
import org.junit.Test;

public class PersistentFileListTest {
   private static PersistentFileList openList() throws Exception {
      File dir = Files.createTempDirectory("pfl").toFile();
      PersistentFileList list = new PersistentFileList(dir, "List", new FileListSerializer(), 12);
      list.open();
      return list;
   }

   private static FileEntry entry(String name, String dir) {
      // The constructor arguments are name, path, local path, size, last modified and directory
      // flag, in the order describe reads them; here the size is 5, the time 7, and the entry is
      // not a directory.
      return new FileEntry(name, dir + "/" + name, "/local" + dir + "/" + name, 5L, 7L, false);
   }

   @Test
   public void findByNameGivesEveryEntryOfThatNameOnly() throws Exception {
      PersistentFileList list = openList();
      // "Aa" and "BB" have the same hash code
      list.add("Aa", entry("Aa", "/x"));
      list.add("BB", entry("BB", "/x"));
      list.add("Aa", entry("Aa", "/y"));
      // Both "Aa" entries come back in insertion order and "BB" is left out.
      Collection found = list.findByName("Aa");
      assertEquals(2, found.size());
      Iterator it = found.iterator();
      assertEquals("/x/Aa", ((FileEntry)it.next()).getPath());
      assertEquals("/y/Aa", ((FileEntry)it.next()).getPath());
      list.close();
   }

   @Test
   public void entriesRemovedWhileIteratingAreSkipped() throws Exception {
      PersistentFileList list = openList();
      for (String name : new String[] {"a", "b", "c", "d"}) {
         list.add(name, entry(name, "/x"));
      }
      StringBuilder seen = new StringBuilder();
      for (Iterator it = list.iterator(); it.hasNext();) {
         FileEntry e = (FileEntry)it.next();
         seen.append(e.getName());
         // Removing the current entry, and at "a" also removing "b" ahead of the cursor, makes the
         // iterator skip "b", so "acd" is seen and the list ends empty.
         list.remove(e);
         if (e.getName().equals("a")) {
            list.remove((FileEntry)list.findByName("b").iterator().next());
         }
      }
      assertEquals("acd", seen.toString());
      assertFalse(list.iterator().hasNext());
      list.close();
   }

   @Test
   public void anEntryReadBackHasEveryFieldAdded() throws Exception {
      PersistentFileList list = openList();
      FileEntry in = new FileEntry("n", "/p/n", "/l/n", 11L, 12L, true);
      in.setBackupId("id");
      in.setBackupTime(13L);
      in.setBackupSize(14L);
      in.setBackupChecksum("n.chk");
      in.setNewPath("/q/n");
      in.setDeltaCount(15);
      in.setBlockSize(16);
      list.add("n", in);
      FileEntry out = (FileEntry)list.iterator().next();
      // Each value set above must come back unchanged, in describe's order.
      assertEquals("n /p/n /l/n 11 12 true id 13 14 n.chk /q/n 15 16", describe(out));
      list.close();
   }

   private static String describe(FileEntry e) {
      return e.getName() + " " + e.getPath() + " " + e.getLocalPath() + " " + e.getSize() + " " + e.getLastModified() + " " + e.isDirectory() + " " + e.getBackupId() + " " + e.getBackupTime() + " " + e.getBackupSize() + " " + e.getBackupChecksum() + " " + e.getNewPath() + " " + e.getDeltaCount() + " " + e.getBlockSize();
   }
}
