import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Properties;
import unnamed.AccountInfo;
import unnamed.AppContext;
import unnamed.BackupContext;
import unnamed.BackupServer;
import unnamed.BackupSetChangeFile;
import unnamed.BackupSetEventListener;
import unnamed.DirectoryEntry;
import unnamed.ErrorEvent;
import unnamed.FileRecord;
import unnamed.RequestGenerator;
import unnamed.RequestQueue;
import unnamed.ServerSettings;
import unnamed.SubDirectorySnapshot;

/**
 * Backs up a folder to the stand-in backup server, which keeps it in a destination folder under
 * the folder's absolute path, and prints the log lines and one line per request batch. Run again
 * after an edit, an edited large file goes as a delta (a "D" record).
 * Usage: RequestExample FOLDER DESTINATION-FOLDER [PORT]
 */
public class RequestExample {
   public static void main(String[] args) throws Exception {
      String folder = new File(args[0]).getAbsolutePath();
      File destination = new File(args[1]).getAbsoluteFile();
      BackupServer server = new BackupServer(destination, args.length > 2 ? Integer.parseInt(args[2]) : 0);
      BackupSetEvent event = new BackupSetEvent();
      // prints every event as "onLogInfo: text"
      event.addListener((BackupSetEventListener)Proxy.newProxyInstance(BackupSetEventListener.class.getClassLoader(), new Class[]{BackupSetEventListener.class}, (proxy, method, a) -> {
         System.out.println(method.getName() + ": " + ((ErrorEvent)a[0]).getMessage());
         return null;
      }));
      BackupContext backupSet = new BackupContext(Files.createTempDirectory("requests").toFile(), new Properties());
      AppContext context = new AppContext(new AccountInfo(server.getServerName(), "client"), new ServerSettings(true));
      BackupSetChangeFile changes = new BackupSetChangeFile(backupSet, event);
      changes.openLists();
      changes.generateChangeList(new SubDirectorySnapshot(destination.getPath(), folder), new DirectoryEntry("", folder));
      // prints each batch as "batch sld: F /dir/file part 1 (1048411 bytes), ..." and hands it on
      RequestQueue queue = batch -> {
         StringBuffer line = new StringBuffer("batch " + batch.getClass().getSimpleName() + ":");
         for (Iterator i = batch.getRecords().iterator(); i.hasNext(); ) {
            FileRecord record = (FileRecord)i.next();
            line.append(" ").append(record.getType()).append(" ").append(record.getPath());
            line.append(record.getNewPath() != null ? " -> " + record.getNewPath() : record.getPart() > 0L ? " part " + record.getPart() + " (" + record.getData().length + " bytes)" : "");
            line.append(i.hasNext() ? "," : "");
         }
         System.out.println(line);
         server.enqueue(batch);
      };
      new RequestGenerator(changes, event, backupSet, "client", queue, backupSet, context).run();
      changes.closeLists();
      server.stop();
   }
}
