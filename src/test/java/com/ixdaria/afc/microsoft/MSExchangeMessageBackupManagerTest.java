/*
 * Tests the Exchange message backup manager against a plain folder tree that stands in for a mail
 * store, found through the system property msexmbox.standin. setUp writes .eml files under
 * domain/MBX/mailbox/folder and under domain/Public Folders, and adds one empty mailbox. It also
 * registers a listener that records error messages, so tests can count errors. The tests check
 * listing and node lookup at each depth, mailbox folder kinds, restoring, creating, moving, sizing
 * and copying messages, reading through a handle, and the main entry point. They also check that
 * paths of the wrong shape are rejected with MSExMessageExpt.
 */
package com.ixdaria.afc.microsoft;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import unnamed.ErrorEvent;

public class MSExchangeMessageBackupManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A message two folders below a mailbox's Inbox, reused by most tests.
     */
    private static final String A = "dom/MBX/ann/Inbox/Work/a.eml";
    /**
     * openMessage and pathExist take this prefix plus a store-relative path; the other calls take
     * the bare path.
     */
    private static final String URL = ExMessageNodes.sHeaderPath;
    private File store;
    private final List errors = new ArrayList();
    private MSExchangeMessageBackupManager mgr;

    @BeforeClass public static void load() {
        System.loadLibrary("msexmbox");
    }

    @Before public void setUp() throws Exception {
        store = tmp.newFolder();
        System.setProperty("msexmbox.standin", store.getPath());
        // The To header is folded onto a continuation line, and the parsed To is expected as
        // "ann@dom, cy@dom": the newline is dropped and the leading space kept.
        write(new File(store, A), "From: bob@dom\nTo: ann@dom,\n cy@dom\nCc: cy@dom\nBcc: di@dom\nSubject: Hi\n\nbody\n");
        // The Content-Disposition attachment line is what makes hasAttachment true for this
        // message.
        write(new File(store, "dom/MBX/ann/Sent Items/b.eml"),
              "From: ann@dom\nSubject: Re\n\n--x\nContent-Disposition: attachment; filename=f\n");
        write(new File(store, "dom/Public Folders/News/n.eml"), "From: ed@dom\nSubject: News\n\n");
        // An empty mailbox, so the MBX level lists two users; tellsMailboxTypes fills it with
        // folders.
        new File(store, "dom/MBX/bob").mkdirs();
        MSExchangeMessageBackupEvent event = new MSExchangeMessageBackupEvent();
        event.addListener(new MSExchangeMessageBackupEvent$Adapter() {
            // Only error events are kept; listsEveryLevel expects exactly one, from listing a
            // mailbox that does not exist.
            public void doError(ErrorEvent e) { errors.add(e.getMessage()); }
        });
        mgr = MSExchangeMessageBackupManager.getInstance(event);
    }

    private static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    private static String read(File f) throws IOException {
        return Files.readString(f.toPath());
    }

    /**
     * Renders each node as "path:type;" with no separator between entries.
     */
    private String paths(String path) throws Exception {
        String s = "";
        for (Object n : mgr.list(path)) {
            s += ((ExMessageNodes$Node)n).getPath() + ":" + ((ExMessageNodes$Node)n).getType() + ";";
        }
        return s;
    }

    @Test public void listsEveryLevel() throws Exception {
        assertEquals("dom:DOMAIN_TYPE;", paths(""));
        // The two second-level folders are typed by their own names rather than a *_TYPE constant.
        assertEquals("dom/MBX:MBX;dom/Public Folders:Public Folders;", paths("dom"));
        assertEquals("dom/MBX/ann:USER_TYPE;dom/MBX/bob:USER_TYPE;", paths("dom/MBX"));
        // Folders right under a mailbox are system folders; folders below those, such as Work, are
        // user items.
        assertEquals("dom/MBX/ann/Inbox:SYS_FOLDER_TYPE;dom/MBX/ann/Sent Items:SYS_FOLDER_TYPE;", paths("dom/MBX/ann"));
        assertEquals("dom/MBX/ann/Inbox/Work:USR_ITEM_TYPE;", paths("dom/MBX/ann/Inbox"));
        // Everything under Public Folders, folders and messages alike, is PUBLIC_FILE_TYPE.
        assertEquals("dom/Public Folders/News:PUBLIC_FILE_TYPE;", paths("dom/Public Folders"));
        assertEquals("dom/Public Folders/News/n.eml:PUBLIC_FILE_TYPE;", paths("dom/Public Folders/News"));
        ExMessageNodes$ExMessageMailNode a = (ExMessageNodes$ExMessageMailNode)mgr.list("dom/MBX/ann/Inbox/Work").get(0);
        // The expected string is, in order, path, mailbox name, sender, To, Cc, Bcc, subject and
        // hasAttachment.
        assertEquals(A + " ann bob@dom ann@dom, cy@dom cy@dom di@dom Hi false", a.getPath() + " " + a.getUser() + " "
                     + a.getSender() + " " + a.getTo() + " " + a.getCc() + " " + a.getBcc() + " " + a.getSubject() + " " + a.hasAttachment());
        assertTrue(((ExMessageNodes$ExMessageMailNode)mgr.list("dom/MBX/ann/Sent Items").get(0)).hasAttachment());
        assertEquals("News", ((ExMessageNodes$ExMessageMailNode)mgr.list("dom/Public Folders/News").get(0)).getSubject());
        // A missing mailbox lists as empty rather than throwing, and raises the one error counted
        // below.
        assertEquals("", paths("dom/MBX/zed"));
        assertEquals(1, errors.size());
    }

    @Test public void findsNodes() throws Exception {
        assertEquals("dom/MBX/ann/Inbox", mgr.getNode("dom/MBX/ann/Inbox").getPath());
        assertEquals("dom", mgr.getNode("dom").getPath());
        // getNode returns null for a missing folder; getSingleNode returns a mail node for a
        // message path and a folder node for a folder path.
        assertNull(mgr.getNode("dom/MBX/ann/Inbox/Gone"));
        assertEquals("Hi", ((ExMessageNodes$ExMessageMailNode)mgr.getSingleNode(A)).getSubject());
        assertEquals("dom/MBX/ann/Inbox", mgr.getSingleNode("dom/MBX/ann/Inbox").getPath());
        assertEquals("PUBLIC_FILE_TYPE", mgr.getSingleNode("dom/Public Folders/News").getType());
        assertNull(mgr.getSingleNode("dom/MBX/ann/Gone"));
        // The domain alone gives null, while the shapes in refusesPathsOfWrongShape throw instead.
        assertNull(mgr.getSingleNode("dom"));
    }

    @Test public void tellsMailboxTypes() throws Exception {
        // Misc matches none of the flags and falls through to the last branch.
        String[] names = {"Calendar", "Contacts", "Deleted Items", "Drafts", "Inbox", "Journal", "Misc", "Notes", "Outbox", "Sent Items", "Tasks"};
        for (int i = 0; i < names.length; i++) {
            new File(store, "dom/MBX/bob/" + names[i]).mkdir();
        }
        ExMessageNodes nodes = mgr.list("dom/MBX/bob");
        // Nodes are compared by index, so this expects list to return the folders in the same
        // order as names.
        for (int i = 0; i < names.length; i++) {
            ExMessageNodes$ExMessageNode n = (ExMessageNodes$ExMessageNode)nodes.get(i);
            String type = n.isCalendar() ? "Calendar" : n.isContact() ? "Contacts" : n.isDeletedItem() ? "Deleted Items"
                : n.isDraft() ? "Drafts" : n.isInbox() ? "Inbox" : n.isJournal() ? "Journal" : n.isNote() ? "Notes"
                : n.isOutbox() ? "Outbox" : n.isSentItem() ? "Sent Items" : n.isTasks() ? "Tasks" : "Misc";
            assertEquals(names[i], type);
        }
    }

    @Test public void restoresMessage() throws Exception {
        File local = write(tmp.newFile(), "one");
        // The restore creates the missing New/Deep folders, and the second restore overwrites the
        // first copy.
        mgr.restoreMSExchangeMessage("dom/MBX/ann/Inbox/New/Deep/r.eml", local.getPath());
        assertEquals("one", read(new File(store, "dom/MBX/ann/Inbox/New/Deep/r.eml")));
        write(local, "two");
        mgr.restoreMSExchangeMessage("dom/MBX/ann/Inbox/New/Deep/r.eml", local.getPath());
        assertEquals("two", read(new File(store, "dom/MBX/ann/Inbox/New/Deep/r.eml")));
        mgr.restoreMSExchangeMessage("dom/Public Folders/Old/p.eml", local.getPath());
        assertEquals("two", read(new File(store, "dom/Public Folders/Old/p.eml")));
        assertEquals(0, errors.size());
        // A missing local file fires one error event instead of throwing.
        mgr.restoreMSExchangeMessage("dom/MBX/ann/Inbox/x.eml", "no such file");
        assertEquals(1, errors.size());
    }

    @Test public void createsFolder() throws Exception {
        mgr.createMSExchangeFolder("dom/MBX/ann/Inbox/Made");
        mgr.createMSExchangeFolder("dom/Public Folders/Made");
        assertTrue(new File(store, "dom/MBX/ann/Inbox/Made").isDirectory());
        assertTrue(new File(store, "dom/Public Folders/Made").isDirectory());
    }

    @Test public void movesItem() throws Exception {
        mgr.moveExItem(A, "dom/MBX/ann/Inbox/a.eml");
        assertFalse(new File(store, A).exists());
        assertTrue(read(new File(store, "dom/MBX/ann/Inbox/a.eml")).contains("Subject: Hi"));
    }

    @Test public void tellsStreamSize() {
        assertEquals(new File(store, A).length(), mgr.getExStreamSize(A));
    }

    @Test public void copiesMessageToLocal() throws Exception {
        File dir = tmp.newFolder();
        // The copy is named after the last path segment and placed in the given folder.
        File copy = mgr.getMailLocalCopyFile(A, dir.getPath());
        assertEquals(new File(dir, "a.eml"), copy);
        assertEquals(read(new File(store, A)), read(copy));
        // Deleted so the stream check reads the store again and not the copy left behind.
        copy.delete();
        try (InputStream in = mgr.getMailLocalCopyStream(A, dir.getPath())) {
            assertEquals(read(new File(store, A)), new String(in.readAllBytes()));
        }
        // A missing message gives a null stream.
        assertNull(mgr.getMailLocalCopyStream("dom/MBX/ann/Inbox/Work/gone.eml", dir.getPath()));
    }

    @Test public void readsMessage() throws Exception {
        long h = mgr.openMessage(URL + A);
        byte[] buf = new byte[1000];
        int n = 0;
        // Reads at most 5 bytes per call at offset n until readMessage returns 0 or less; the
        // 1000-byte buffer must hold the whole message.
        for (int r; (r = mgr.readMessage(h, buf, n, 5)) > 0; ) {
            n += r;
        }
        mgr.closeMessage(h);
        assertEquals(read(new File(store, A)), new String(buf, 0, n));
    }

    @Test public void tellsPathExists() {
        // The first argument is the parent URL and the second the path whose existence is tested.
        assertTrue(mgr.pathExist(URL + "dom/MBX/ann", URL + "dom/MBX/ann/Inbox"));
        assertFalse(mgr.pathExist(URL + "dom/MBX/ann", URL + "dom/MBX/ann/Gone"));
    }

    @Test public void mainRestoresSample() throws Exception {
        // main restores a fixed sample file into a fixed mailbox path; the test creates that
        // mailbox and the local source, and deletes the source even if main fails.
        new File(store, "mail.example/MBX/euser234").mkdirs();
        File local = Files.writeString(new File("D:\\abc.eml").toPath(), "sample").toFile();
        try {
            MSExchangeMessageBackupManager.main(new String[0]);
        } finally {
            local.delete();
        }
        assertEquals("sample", read(new File(store, "mail.example/MBX/euser234/Inbox/testing/euser2.eml")));
    }

    @Test public void refusesPathsOfWrongShape() {
        // Each array holds paths its method must reject: an unknown second-level folder, a single
        // node above message depth, a folder outside a mailbox folder, or a message target that is
        // not inside a folder.
        String[] lists = {"dom/Other", "dom/Other/x"};
        String[] singles = {"dom/MBX/ann", "dom/Public Folders", "dom/Other/x"};
        String[] folders = {"dom", "dom/MBX/ann", "dom/Other/x"};
        String[] messages = {"dom", "dom/MBX/ann"};
        for (String p : lists) fails(() -> mgr.list(p));
        for (String p : singles) fails(() -> mgr.getSingleNode(p));
        for (String p : folders) fails(() -> mgr.createMSExchangeFolder(p));
        for (String p : messages) fails(() -> mgr.restoreMSExchangeMessage(p, "x"));
    }

    interface Call { void run() throws Exception; }

    /**
     * fail() throws an AssertionError, which is not an Exception, so a call that returns normally
     * still fails the test; any Exception it throws must be an MSExMessageExpt.
     */
    private static void fails(Call c) {
        try {
            c.run();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof MSExMessageExpt);
        }
    }
}
