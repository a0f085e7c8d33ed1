/*
 * Tests how BackupSetChangeFile compares a previous snapshot with the live tree. The previous
 * snapshot is a SubDirectorySnapshot: a copy of the live folder rebuilt under prevRoot at the live
 * folder's own absolute path. The live tree is a DirectoryEntry. The class sorts files into new,
 * updated, deleted, moved and unchanged lists with counts, and reports progress through a
 * BackupSetEvent whose listener calls are all logged. A cancel raised from the first log line must
 * stop the run.
 */
package unnamed;

import static org.junit.Assert.*;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;

public class BackupSetChangeFileTest {
   private final List<String> log = new ArrayList<>();
   private final BackupSetEvent event = new BackupSetEvent();
   private boolean cancelOnFirstLog;
   private String prevRoot;
   private String live;
   private BackupSetChangeFile changes;

   @Before
   public void setUp() throws Exception {
      prevRoot = Files.createTempDirectory("prev").toString();
      live = Files.createTempDirectory("live").toString();
      // One Proxy handler serves every BackupSetEventListener method and logs "method: message",
      // reading the message from the first argument as an ErrorEvent; with cancelOnFirstLog it
      // fires one cancel, clearing the flag first so the cancel's own logged event does not fire
      // another.
      event.addListener((BackupSetEventListener)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{BackupSetEventListener.class}, (p, m, a) -> {
         log.add(m.getName() + ": " + ((ErrorEvent)a[0]).getMessage());
         if (cancelOnFirstLog) {
            cancelOnFirstLog = false;
            event.fireCancelEvent();
         }
         return null;
      }));
      changes = new BackupSetChangeFile(new BackupContext(Files.createTempDirectory("work").toFile(), new Properties()), event);
      // Opened in setUp because every gen and generateChangeList call writes into these lists.
      changes.openLists();
   }

   /**
    * Previous files live at prevRoot + live + rel. New files get rel as content; an existing file
    * keeps its content, and only its modification time is set.
    */
   private Path file(boolean previous, String rel, long mtime) throws Exception {
      Path path = Paths.get((previous ? prevRoot + live : live) + rel);
      Files.createDirectories(path.getParent());
      if (!Files.exists(path)) {
         Files.write(path, rel.getBytes());
      }
      Files.setLastModifiedTime(path, FileTime.fromMillis(mtime));
      return path;
   }

   /**
    * Writes the content and then delegates to set the time; the delegate sees the file exists and
    * leaves the content alone.
    */
   private Path file(boolean previous, String rel, String content, long mtime) throws Exception {
      Path path = Paths.get((previous ? prevRoot + live : live) + rel);
      Files.createDirectories(path.getParent());
      Files.write(path, content.getBytes());
      return file(previous, rel, mtime);
   }

   private FileSnapshot previous() {
      return new SubDirectorySnapshot(prevRoot, live);
   }

   private FileSnapshot current() {
      return new DirectoryEntry("", live);
   }

   private String paths(Iterator entries) {
      StringBuilder s = new StringBuilder();
      while (entries.hasNext()) {
         FileEntry e = (FileEntry)entries.next();
         // Paths are shown relative to live, and moved entries as old->new.
         s.append(" ").append(e.getPath().substring(live.length()));
         if (e.getNewPath() != null) {
            s.append("->").append(e.getNewPath().substring(live.length()));
         }
      }
      return s.toString().trim();
   }

   @Test
   public void listsNewUpdatedDeletedAndMovedFiles() throws Exception {
      // same.txt matches on both sides; upd.txt differs in content and time (1000 vs 2000); m.txt
      // moves from /old to the root with the same content and time.
      for (boolean previous : new boolean[] {true, false}) {
         file(previous, "/same.txt", "s", 1000L);
         file(previous, "/upd.txt", previous ? "u" : "uu", previous ? 1000L : 2000L);
         file(previous, previous ? "/old/m.txt" : "/m.txt", "mmm", 3000L);
      }
      // A .chk file that exists only in the previous copy is expected as the checksum name of the
      // updated entry, not reported as deleted.
      file(true, "/upd.txt.chk", 1000L);
      file(true, "/del.txt", 1000L);
      file(false, "/new.txt", 1000L);
      file(false, "/sub/inner.txt", 1000L);
      changes.setRecordUnchanged(true);
      changes.generateChangeList(previous(), current());
      assertEquals("/new.txt /sub/inner.txt", paths(changes.getNewFiles()));
      assertEquals("/upd.txt", paths(changes.getUpdatedFiles()));
      assertEquals("upd.txt.chk", ((FileEntry)changes.getUpdatedFiles().next()).getChecksumName());
      assertEquals("/del.txt", paths(changes.getDeletedFiles()));
      assertEquals("/old/m.txt->/m.txt", paths(changes.getMovedFiles()));
      assertEquals("/same.txt", paths(changes.getUnchangedFiles()));
      assertEquals("2 1 1 1", changes.getNewCount() + " " + changes.getUpdatedCount() + " " + changes.getDeletedCount() + " " + changes.getMovedCount());
      assertEquals("onLogInfo: Getting the list of new files...", log.get(0));
      // The last four log lines are the summary counts; the first is the start of the new-file
      // scan.
      assertEquals("[onLogInfo: New files: 2, onLogInfo: Updated files: 1, onLogInfo: Deleted files: 1, onLogInfo: Moved files: 1]", log.subList(8, log.size()).toString());
   }

   @Test
   public void genMovedFilesPairsByContentAlsoWithAZippedPreviousCopy() throws Exception {
      // x.bin has the same content on both sides and pairs as a move. z.txt differs ("abc" vs
      // "abd"), so it stays one new and one deleted file.
      file(true, "/a/x.bin", "xx", 5000L);
      file(false, "/b/x.bin", "xx", 5000L);
      file(true, "/a/z.txt", "abc", 5000L);
      file(false, "/b/z.txt", "abd", 5000L);
      file(false, "/b/y.txt", "yy", 5000L);
      // The previous y.txt exists only as a zip holding y.txt; it still pairs with the live y.txt
      // and is reported under the unzipped name.
      Path zip = Paths.get(prevRoot + live + "/a/y.txt.zip");
      try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
         out.putNextEntry(new ZipEntry("y.txt"));
         out.write("yy".getBytes());
      }
      file(true, "/a/y.txt.zip", 5000L);
      // New and deleted lists are built before genMovedFiles; pairs found move out of both, giving
      // counts 1 new, 1 deleted, 2 moved.
      changes.genNewFiles(previous(), current());
      changes.genDeletedFiles(previous(), current());
      changes.genMovedFiles();
      assertEquals("/a/x.bin->/b/x.bin /a/y.txt->/b/y.txt", paths(changes.getMovedFiles()));
      assertEquals("/b/z.txt", paths(changes.getNewFiles()));
      assertEquals("/a/z.txt", paths(changes.getDeletedFiles()));
      assertEquals("1 1 2", changes.getNewCount() + " " + changes.getDeletedCount() + " " + changes.getMovedCount());
   }

   @Test
   public void genUpdatedFilesCanRecordTheUnchangedFiles() throws Exception {
      for (boolean previous : new boolean[] {true, false}) {
         file(previous, "/same.txt", 1000L);
         file(previous, "/d/upd.txt", previous ? 1000L : 2000L);
      }
      changes.setRecordUnchanged(true);
      changes.genUpdatedFiles(previous(), current());
      assertEquals("/d/upd.txt", paths(changes.getUpdatedFiles()));
      assertEquals("/same.txt", paths(changes.getUnchangedFiles()));
   }

   @Test
   public void aCancelStopsTheRun() throws Exception {
      file(false, "/new.txt", 1000L);
      file(true, "/del.txt", 1000L);
      // The first log line is the new-file scan start, so the cancel lands before either list
      // fills and before any summary line.
      cancelOnFirstLog = true;
      changes.generateChangeList(previous(), current());
      assertFalse(changes.getNewFiles().hasNext());
      assertFalse(changes.getDeletedFiles().hasNext());
      assertTrue(log.contains("onCancel: null"));
      assertFalse(log.toString().contains("New files"));
   }

   @Test
   public void anUnmountedMacVolumeRootIsSkippedNotDeleted() throws Exception {
      if (!Platform.isMac) {
         // Platform reads os.name once, so this class runs again in a JVM that takes itself for a Mac
         Process mac = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dos.name=Mac OS X", "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", getClass().getName()).redirectErrorStream(true).start();
         String out = new String(mac.getInputStream().readAllBytes());
         // The child's output is the failure message; exit code 0 means the relaunched class
         // passed.
         assertEquals(out, 0, mac.waitFor());
         return;
      }
      // /Volumes/NoSuchVolume exists only in the previous copy, so the volume is not mounted now;
      // its files must be skipped with a warning rather than counted as deleted.
      live = "/Volumes";
      file(true, "/NoSuchVolume/a.txt", 1000L);
      changes.generateChangeList(previous(), current());
      assertEquals(0, changes.getDeletedCount());
      assertTrue(log.toString(), log.contains("onLogWarn: Skipping /Volumes/NoSuchVolume: the network drive is not available"));
   }

   @Test
   public void withoutAPreviousSnapshotEveryFileIsNew() throws Exception {
      file(false, "/a.txt", 1000L);
      file(false, "/sub/b.txt", 1000L);
      // With no previous snapshot every live file is new and nothing is deleted.
      changes.generateChangeList(null, current());
      assertEquals("/a.txt /sub/b.txt", paths(changes.getNewFiles()));
      assertEquals(0, changes.getDeletedCount());
   }
}
