/*
 * Compares a previous backup folder with the live folder and prints what changed. It sets up an
 * event source whose one listener prints every event, and a BackupSetChangeFile that keeps its
 * lists in a new temp folder. The lists are opened, then filled by generateChangeList from a
 * snapshot of the previous copy against the live folder's entry. Each of the four categories is
 * then printed with its count and entries, before the lists are closed.
 */
import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Properties;
import unnamed.BackupContext;
import unnamed.BackupSetChangeFile;
import unnamed.BackupSetEventListener;
import unnamed.DirectoryEntry;
import unnamed.ErrorEvent;
import unnamed.FileEntry;
import unnamed.SubDirectorySnapshot;

/**
 * Prints the change list between a previous backup (a folder holding the live folder's copy under
 * its absolute path) and the live folder, with the log lines of the run.
 * Usage: ChangeListExample PREVIOUS-BACKUP-FOLDER LIVE-FOLDER
 */
public class ChangeListExample {
   public static void main(String[] args) throws Exception {
      // Made absolute so that the live path matches the path its copy sits under in the previous
      // backup.
      String previous = new File(args[0]).getAbsolutePath();
      String live = new File(args[1]).getAbsolutePath();
      BackupSetEvent event = new BackupSetEvent();
      // prints every event as "onLogInfo: text"
      event.addListener((BackupSetEventListener)Proxy.newProxyInstance(BackupSetEventListener.class.getClassLoader(), new Class[]{BackupSetEventListener.class}, (proxy, method, a) -> {
         // The proxy treats every listener method alike: each one takes a single ErrorEvent, and
         // null is returned because the methods are void.
         System.out.println(method.getName() + ": " + ((ErrorEvent)a[0]).getMessage());
         return null;
      }));
      // Nothing deletes this folder, so its path is printed at the end.
      File workingDir = Files.createTempDirectory("changelist").toFile();
      BackupSetChangeFile changes = new BackupSetChangeFile(new BackupContext(workingDir, new Properties()), event);
      changes.openLists();
      changes.generateChangeList(new SubDirectorySnapshot(previous, live), new DirectoryEntry("", live));
      print("New", changes.getNewCount(), changes.getNewFiles());
      print("Updated", changes.getUpdatedCount(), changes.getUpdatedFiles());
      print("Deleted", changes.getDeletedCount(), changes.getDeletedFiles());
      print("Moved", changes.getMovedCount(), changes.getMovedFiles());
      changes.closeLists();
      System.out.println("(lists kept in " + workingDir + ")");
   }

   /**
    * The iterator is raw, and each element is taken to be a FileEntry.
    */
   private static void print(String title, int count, Iterator entries) {
      System.out.println(title + " (" + count + "):");
      while (entries.hasNext()) {
         FileEntry entry = (FileEntry)entries.next();
         // A new path is shown only when set, e.g. "  /a/x -> /a/y" for a moved file.
         System.out.println("  " + entry.getPath() + (entry.getNewPath() == null ? "" : " -> " + entry.getNewPath()));
      }
   }
}
