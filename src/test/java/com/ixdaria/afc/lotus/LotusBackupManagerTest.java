/*
 * Exercises LotusBackupManager against a fake install in a temporary folder. The folder's root is
 * passed through the lotus.standin system property before each test. Tests write notes.ini and
 * database or log files under that root, then check the directories, listings, copies and ini
 * lookups the manager reports.
 */
package com.ixdaria.afc.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.DominoNotInstalledException;
import unnamed.FileNode;
import unnamed.NotesNotInstalledException;

public class LotusBackupManagerTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private String dir;

   @Before
   public void standIn() {
      dir = tmp.getRoot().getPath();
      // Must be set before any instance is built, so each test's lookups resolve under its own
      // fresh folder.
      System.setProperty("lotus.standin", dir);
   }

   private File write(String path, String text) throws Exception {
      File f = new File(dir, path);
      // Creates missing parent folders, so nested paths such as domino/data/mail/ann.nsf can be
      // written directly.
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), text.getBytes());
      return f;
   }

   private static String read(String path) throws Exception {
      return new String(Files.readAllBytes(new File(path).toPath()));
   }

   /**
    * Writes a notes.ini with a [Notes] section and the given lines, then builds the Domino
    * instance. Each call overwrites the earlier ini.
    */
   private LotusBackupManager domino(String ini) throws Exception {
      write("domino/data/notes.ini", "[Notes]\n" + ini + "\n");
      return LotusBackupManager.getDominoInstance();
   }

   @Test
   public void eachInstanceServesItsOwnInstall() throws Exception {
      // For Notes, an existing notes folder alone is enough to count as installed.
      new File(dir, "notes").mkdir();
      LotusBackupManager notes = LotusBackupManager.getNotesInstance();
      LotusBackupManager domino = domino("");
      assertEquals(dir + "/notes", notes.getAppDir());
      assertEquals(dir + "/notes/data", notes.getDataDir());
      assertEquals(dir + "/domino", domino.getAppDir());
      assertEquals(dir + "/domino/data", domino.getDataDir());
   }

   @Test
   public void aMissingInstallIsNotInstalled() throws Exception {
      // Nothing has been written yet, so Domino must be reported as not installed.
      try {
         LotusBackupManager.getDominoInstance();
         fail();
      } catch (DominoNotInstalledException e) {
      }
      // Once Domino exists but no notes folder does, Notes must still be reported as not
      // installed.
      domino("");
      try {
         LotusBackupManager.getNotesInstance();
         fail();
      } catch (NotesNotInstalledException e) {
      }
   }

   @Test
   public void findsNotesIni() throws Exception {
      assertEquals(dir + "/domino/data/notes.ini", domino("").findNotesIni());
   }

   @Test
   public void listsTheDatabasesUnderData() throws Exception {
      LotusBackupManager m = domino("");
      write("domino/data/names.nsf", "n");
      write("domino/data/mail/ann.nsf", "a");
      write("domino/data/mail.box", "b");
      write("domino/data/readme.txt", "r");
      // Sorting removes any dependence on listing order. The expected list shows that nested .nsf
      // files and mail.box are found and readme.txt is not.
      String[] paths = Arrays.stream(m.listDatabaseFiles("pw")).map(FileNode::getPath).sorted().toArray(String[]::new);
      String d = dir + "/domino/data/";
      assertEquals(Arrays.asList(d + "mail.box", d + "mail/ann.nsf", d + "names.nsf"), Arrays.asList(paths));
   }

   @Test
   public void backsUpADatabase() throws Exception {
      LotusBackupManager m = domino("");
      File db = write("domino/data/names.nsf", "names");
      String dest = dir + "/names.bak";
      assertEquals(dest, m.backupDatabase(db.getPath(), dest));
      assertEquals("names", read(dest));
   }

   @Test
   public void copiesALogIntoSpool() throws Exception {
      LotusBackupManager m = domino("TRANSLOG_Path=logdir");
      write("domino/logdir/S0000001.TXN", "log1");
      // With a relative TRANSLOG_Path, the log is read from domino/logdir, and the copy lands in
      // domino/spool.
      String copy = m.copyDatabaseLog("pw", "S0000001.TXN", 0);
      assertEquals(dir + "/domino/spool/S0000001.TXN", copy);
      assertEquals("log1", read(copy));
   }

   @Test
   public void spoolsTheArchiveLogs() throws Exception {
      LotusBackupManager m = domino("TRANSLOG_Path=logdir");
      File log = write("domino/logdir/S0000001.TXN", "log1");
      write("domino/logdir/S0000002.TXN", "log2");
      // The call returns the spool folder. The asserts check that the newer log was copied there
      // and the older log file no longer exists.
      assertEquals(dir + "/domino/spool", m.spoolArchiveLogs("\"\"", "pw"));
      assertEquals("log2", read(dir + "/domino/spool/S0000002.TXN"));
      assertFalse(log.exists());
   }

   @Test
   public void readsNotesIniIgnoringTheKeysCase() throws Exception {
      LotusBackupManager m = domino("Directory=/x\nTRANSLOG_Style=1");
      // Key lookup ignores case.
      assertEquals("1", m.getEnvironmentValue("translog_style"));
      // A key absent from the ini gives an empty string, not null.
      assertEquals("", m.getEnvironmentValue("TRANSLOG_Path"));
   }

   @Test
   public void resolvesARelativeTranslogPathUnderTheAppDirAndKeepsAnAbsoluteOne() throws Exception {
      // A relative path is resolved under the Domino app folder, while an absolute one is returned
      // as written.
      assertEquals(dir + "/domino/logdir", domino("TRANSLOG_Path=logdir").getTranslogPath());
      assertEquals("/var/txn", domino("TRANSLOG_Path=/var/txn").getTranslogPath());
   }
}
