/*
 * Backs up a source folder under a temporary root to a BackupServer that stores into a destination
 * folder, one run at a time, and records what each run produced. Tests write files, may set
 * settings, deltaBlocks or the two hooks, call run, then assertBackedUp. Each run starts a new
 * server and a new work folder, but the destination folder is kept, so a later run is measured
 * against what earlier runs stored. Batches come back as text lines, and every listener call is
 * added to log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

/**
 * A folder backed up run by run to the stand-in server on a destination folder, keeping the log
 * lines ("onLogInfo: text") and each batch as a line ("sld: F1 a C1 a").
 */
class RequestFixture {
   final File root;
   final File source;
   final File destination;
   final Properties settings = new Properties();
   final BackupSetEvent event = new BackupSetEvent();
   final List log = new ArrayList();
   boolean deltaBlocks = true;
   Runnable beforeRequests = () -> { };
   Runnable afterBatch = () -> { };
   long largestBatch;
   /**
    * The fixed seed makes the random file contents the same on every test run.
    */
   private final Random random = new Random(7);

   RequestFixture(File root) {
      this.root = root;
      this.source = new File(root, "src");
      this.destination = new File(root, "dest");
      // The proxy answers every listener method by adding "methodName: message" to log, taking the
      // message from the first argument.
      this.event.addListener((BackupSetEventListener)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{BackupSetEventListener.class}, (p, m, a) -> this.log.add(m.getName() + ": " + ((ErrorEvent)a[0]).getMessage())));
   }

   /**
    * Random bytes, or the old bytes with one changed when size is -1; an old file's time moves on.
    */
   File write(String name, int size) throws Exception {
      File file = new File(this.source, name);
      file.getParentFile().mkdirs();
      // This is 0 for a file that does not exist yet, so only a rewritten file gets its time moved
      // 10 seconds past the old one.
      long time = file.lastModified();
      // With size -1 the file must already exist; for 100000 bytes only the byte at index 50000
      // changes.
      byte[] data = size < 0 ? Files.readAllBytes(file.toPath()) : new byte[size];
      if (size < 0) {
         data[data.length / 2]++;
      } else {
         this.random.nextBytes(data);
      }
      Files.write(file.toPath(), data);
      if (time != 0L) {
         file.setLastModified(time + 10000L);
      }
      return file;
   }

   String run() throws Exception {
      BackupServer server = new BackupServer(this.destination, 0);
      // Settings are shared across runs, but the work folder is new each time.
      BackupContext backupSet = new BackupContext(Files.createTempDirectory(this.root.toPath(), "work").toFile(), this.settings);
      AppContext context = new AppContext(new AccountInfo(server.getServerName(), "client"), new ServerSettings(this.deltaBlocks));
      BackupSetChangeFile changes = new BackupSetChangeFile(backupSet, this.event);
      changes.openLists();
      changes.generateChangeList(new SubDirectorySnapshot(this.destination.getPath(), this.source.getPath()), new DirectoryEntry("", this.source.getPath()));
      // This hook runs after the change list is built but before any request is generated, so a
      // test can alter the stored side in between.
      this.beforeRequests.run();
      StringBuffer batches = new StringBuffer();
      new RequestGenerator(changes, this.event, backupSet, "client", batch -> {
         // Each record adds two words, type plus part and the file name, for example "F1 big".
         batches.append(batch.getClass().getSimpleName()).append(":");
         for (Object o : batch.getRecords()) {
            FileRecord record = (FileRecord)o;
            batches.append(" ").append(record.getType()).append(record.getPart()).append(" ").append(new File(record.getPath()).getName());
         }
         batches.append("\n");
         this.largestBatch = Math.max(this.largestBatch, batch.getSize());
         // The batch is stored before afterBatch runs, so the hook sees it already applied.
         server.enqueue(batch);
         this.afterBatch.run();
      }, backupSet, context).run();
      changes.closeLists();
      server.stop();
      return batches.toString();
   }

   /**
    * The destination holds the source's files with the same bytes, and no other file.
    */
   void assertBackedUp() throws Exception {
      // The destination mirrors the source under the source's full path.
      assertEquals(files(this.source), files(new File(this.destination, this.source.getPath())));
   }

   private static Map files(File dir) throws Exception {
      Map files = new TreeMap();
      for (Object o : Files.walk(dir.toPath()).toArray()) {
         Path p = (Path)o;
         // ".chk" files are excluded because the server keeps them beside stored files and they
         // have no counterpart in the source.
         if (Files.isRegularFile(p) && !p.toString().endsWith(".chk")) {
            // ISO-8859-1 maps each byte to one char, so random bytes compare exactly.
            files.put(dir.toPath().relativize(p).toString(), new String(Files.readAllBytes(p), "ISO-8859-1"));
         }
      }
      return files;
   }
}
