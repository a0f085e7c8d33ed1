/*
 * Tests the Exchange backup manager against a folder tree that stands in for a live Exchange
 * install. The manager is told where that tree is through the system property msexchange.standin.
 * The layout is server/endpoint/storage group/database, with one database file and one log file.
 * Each test gets a fresh tree and a fresh manager from setUp, and a listener keeps the message of
 * every info event in order. The tests cover listing at each depth, backing up a database or the
 * logs into a destination folder, and restoring at each level back from that folder.
 */
package com.ixdaria.afc.microsoft;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ErrorEvent;

public class MSExchangeBackupManagerTest {
    static {
        // The native library is loaded once, when the class is initialised; if it cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and no test in the class can run.
        System.loadLibrary("MSExchangeJNI");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * list takes a level as names joined by the platform separator, e.g. "srv" + S + "ep" for the
     * storage groups of endpoint ep.
     */
    private final String S = File.separator;
    private File dir, sg, dest;
    /**
     * Filled only by the doInfo listener set up in setUp, so it holds info messages in the order
     * they fired; assertEvents compares the whole list at once.
     */
    private final List infos = new ArrayList();
    private MSExchangeBackupManager mgr;

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("exchange");
        sg = new File(dir, "srv/ep/sg1");
        new File(sg, "db1").mkdirs();
        // sg2 stays an empty folder, so it is a storage group with no databases.
        new File(dir, "srv/ep/sg2").mkdirs();
        Files.write(new File(sg, "db1/priv.edb").toPath(), "data".getBytes());
        Files.write(new File(sg, "e00.log").toPath(), "log".getBytes());
        dest = new File(tmp.getRoot(), "dest");
        // Set before getInstance so the manager sees this test's tree; the not-installed test
        // points it at a missing folder instead.
        System.setProperty("msexchange.standin", dir.getPath());
        MSExchangeBackupEvent event = new MSExchangeBackupEvent();
        // The listener is attached to the event before the event is passed to getInstance.
        event.addListener(new MSExchangeBackupEvent$Adapter() {
            public void doInfo(ErrorEvent evt) {
                infos.add(evt.getMessage());
            }
        });
        mgr = MSExchangeBackupManager.getInstance(event);
    }

    /**
     * Renders each node as "TYPE:id" separated by spaces; an empty collection gives "".
     */
    private static String nodes(Collection c) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = c.iterator(); it.hasNext();) {
            MSExchangeBackupManager$Node n = (MSExchangeBackupManager$Node) it.next();
            sb.append(n.getType()).append(':').append(n.getId()).append(' ');
        }
        return sb.toString().trim();
    }

    private MSExchangeBackupManager$BackupOption option() {
        return new MSExchangeBackupManager$BackupOption("srv", "ep", "sg1", "db1", dest.getPath());
    }

    /** The info events: backup, server and storage group start, the given ones, then their ends. */
    private void assertEvents(String... keys) {
        // Wraps the given keys in the backup, server and storage-group start events and the
        // matching end events in reverse order; a database backup therefore expects 3 + 4 + 3 = 10
        // messages.
        List expected = new ArrayList(Arrays.asList(MSExchangeRes.START_BACKUP, MSExchangeRes.START_BACKUP_SERVER,
                MSExchangeRes.START_BACKUP_STORAGE_GROUP));
        expected.addAll(Arrays.asList(keys));
        expected.addAll(Arrays.asList(MSExchangeRes.END_BACKUP_STORAGE_GROUP, MSExchangeRes.END_BACKUP_SERVER,
                MSExchangeRes.END_BACKUP));
        assertEquals(expected, infos);
    }

    @Test(expected = MSExchangeExpt$ExchangeNotInstalled.class)
    public void notInstalledWhenTheFolderIsMissing() throws Exception {
        // A path under the tree that was never created, so getInstance is expected to throw
        // ExchangeNotInstalled.
        System.setProperty("msexchange.standin", new File(dir, "none").getPath());
        MSExchangeBackupManager.getInstance(new MSExchangeBackupEvent());
    }

    @Test
    public void listsTheServers() {
        new File(dir, "srv2").mkdir();
        assertEquals("SERVER_TYPE:srv SERVER_TYPE:srv2", nodes(mgr.list(null)));
        // Both null and the empty string mean the top level.
        assertEquals("SERVER_TYPE:srv SERVER_TYPE:srv2", nodes(mgr.list("")));
    }

    @Test
    public void listsTheEndPointsOfAServer() {
        assertEquals("END_POINT_ANNOTATION_TYPE:ep", nodes(mgr.list("srv")));
    }

    @Test
    public void listsStorageGroupsAndDatabases() {
        assertEquals("STORAGE_GROUP_TYPE:sg1 STORAGE_GROUP_TYPE:sg2", nodes(mgr.list("srv" + S + "ep")));
        assertEquals("DATABASE_TYPE:db1", nodes(mgr.list("srv" + S + "ep" + S + "sg1")));
    }

    @Test
    public void levelWithNothingRecordedIsNull() {
        // A missing server folder and a storage group with no databases both give null, not an
        // empty collection.
        assertNull(mgr.list("other"));
        assertNull(mgr.list("srv" + S + "ep" + S + "sg2"));
    }

    @Test
    public void backsUpADatabase() throws Exception {
        mgr.backupDatabase(option());
        // The copy keeps the source layout under dest, server through database.
        assertEquals("data", new String(Files.readAllBytes(new File(dest, "srv/ep/sg1/db1/priv.edb").toPath())));
        assertEvents(MSExchangeRes.START_BACKUP_DATABASE, MSExchangeRes.START_BACKUP_FILE, MSExchangeRes.END_BACKUP_FILE,
                MSExchangeRes.END_BACKUP_DATABASE);
    }

    @Test
    public void backsUpAndTruncatesTheLogs() throws Exception {
        mgr.backupLog(option());
        assertEquals("log", new String(Files.readAllBytes(new File(dest, "srv/ep/sg1/e00.log").toPath())));
        // After the copy the source log is gone, so a log backup also truncates the logs, and
        // REMOVE_LOG_FILE is reported inside the truncate events.
        assertFalse(new File(sg, "e00.log").exists());
        assertEvents(MSExchangeRes.START_BACKUP_LOG, MSExchangeRes.START_BACKUP_FILE, MSExchangeRes.END_BACKUP_FILE,
                MSExchangeRes.START_TRUNCATE_LOG, MSExchangeRes.REMOVE_LOG_FILE, MSExchangeRes.END_TRUNCATE_LOG,
                MSExchangeRes.END_BACKUP_LOG);
    }

    @Test
    public void restoresCopyBackFromTheDestination() throws Exception {
        // Both backups run first so dest holds the database file and the log; each restore below
        // is checked by deleting a file and expecting it back.
        mgr.backupDatabase(option());
        mgr.backupLog(option());
        File db = new File(sg, "db1/priv.edb"), log = new File(sg, "e00.log");
        String d = dest.getPath();
        db.delete();
        mgr.restoreDatabase("db1", "sg1", "ep", "srv", d, null);
        assertTrue(db.exists());
        mgr.restoreStorageGroup("sg1", "ep", "srv", d, null);
        assertTrue(log.exists());
        log.delete();
        mgr.restoreAnnotation("ep", "srv", d, null);
        assertTrue(log.exists());
        db.delete();
        log.delete();
        // restoreServer takes the destination path before the server name, unlike the other
        // restore calls.
        mgr.restoreServer(d, "srv", null);
        assertTrue(db.exists() && log.exists());
    }
}
