package unnamed;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;
import java.util.zip.ZipInputStream;

/**
 * Compares a previous snapshot with a current one and sorts files into new, updated, deleted,
 * moved and optionally unchanged lists. Each list is persisted in the context's working directory
 * under the name its getter returns.
 */
public class BackupSetChangeFile
{

    /**
     * The lists are only created here. openLists must run before anything is added or read.
     */
    public BackupSetChangeFile(BackupContext backupcontext, BackupSetEvent backupsetevent)
        throws DataFileException
    {
        listener = new ChangeFileListener(this);
        aborted = false;
        recordUnchanged = false;
        newCount = 0;
        updatedCount = 0;
        deletedCount = 0;
        movedCount = 0;
        unchangedCount = 0;
        gcCounter = 0;
        context = backupcontext;
        event = backupsetevent;
        newFiles = new PersistentFileList(backupcontext.getWorkingDir(), getNewFileListName(), new FileListSerializer(), 12);
        updatedFiles = new PersistentFileList(backupcontext.getWorkingDir(), getUpdatedFileListName(), new FileListSerializer(), 12);
        deletedFiles = new PersistentFileList(backupcontext.getWorkingDir(), getDeletedFileListName(), new FileListSerializer(), 12);
        movedFiles = new PersistentFileList(backupcontext.getWorkingDir(), getMovedFileListName(), new FileListSerializer(), 12);
        unchangedFiles = new PersistentFileList(backupcontext.getWorkingDir(), getUnchangedFileListName(), new FileListSerializer(), 12);
    }

    public final void setRecordUnchanged(boolean flag)
    {
        recordUnchanged = flag;
    }

    /**
     * Subclasses may override these names to keep separate list files in one working directory.
     */
    public String getNewFileListName()
    {
        return "NewFileList";
    }

    public String getUpdatedFileListName()
    {
        return "UpdatedFileList";
    }

    public String getDeletedFileListName()
    {
        return "DeletedFileList";
    }

    public String getMovedFileListName()
    {
        return "MovedFileList";
    }

    public String getUnchangedFileListName()
    {
        return "UnchangedFileList";
    }

    /**
     * All five lists are opened and closed together, so they share one lifecycle.
     */
    public final synchronized void openLists()
        throws IOException
    {
        newFiles.open();
        updatedFiles.open();
        deletedFiles.open();
        movedFiles.open();
        unchangedFiles.open();
    }

    public final synchronized void closeLists()
        throws IOException
    {
        newFiles.close();
        updatedFiles.close();
        deletedFiles.close();
        movedFiles.close();
        unchangedFiles.close();
    }

    /**
     * The first snapshot is the previous one and may be null; the second is the current one. The
     * listener is attached only for this call and is removed even on failure. Moved detection
     * pairs entries that are already in the new and deleted lists, so it must run after both are
     * complete.
     */
    public void generateChangeList(FileSnapshot filesnapshot, FileSnapshot filesnapshot1)
        throws IOException
    {
        event.addListener(listener);
        try
        {
            event.fireLogInfoEvent(resources.getString("BS_GETTING_NEW_FILES_LIST"));
            genNewFiles(filesnapshot, filesnapshot1);
            event.fireLogInfoEvent(resources.getString("BS_GOT_NEW_FILES_LIST"));
            event.fireLogInfoEvent(resources.getString("BS_GETTING_UPDATED_FILES_LIST"));
            // Updated files are collected inside genNewFiles, so this phase only logs.
            event.fireLogInfoEvent(resources.getString("BS_GOT_UPDATED_FILES_LIST"));
            event.fireLogInfoEvent(resources.getString("BS_GETTING_DELETED_FILES_LIST"));
            genDeletedFiles(filesnapshot, filesnapshot1);
            event.fireLogInfoEvent(resources.getString("BS_GOT_DELETED_FILES_LIST"));
            event.fireLogInfoEvent(resources.getString("BS_GETTING_MOVED_FILES_LIST"));
            genMovedFileList();
            event.fireLogInfoEvent(resources.getString("BS_GOT_MOVED_FILES_LIST"));
            // Totals are logged only when the run was not aborted. The new and deleted counts
            // already exclude entries that were paired as moved.
            if (!aborted)
            {
                String s = resources.getFormattedString("BS_NEW_FILE_TOTAL", new Integer(newCount));
                event.fireLogInfoEvent(s);
                s = resources.getFormattedString("BS_UPDATED_FILE_TOTAL", new Integer(updatedCount));
                event.fireLogInfoEvent(s);
                s = resources.getFormattedString("BS_DELETED_FILE_TOTAL", new Integer(deletedCount));
                event.fireLogInfoEvent(s);
                s = resources.getFormattedString("BS_MOVED_FILE_TOTAL", new Integer(movedCount));
                event.fireLogInfoEvent(s);
            }
        }
        finally
        {
            event.removeListener(listener);
        }
    }

    /**
     * Recursive walk of the current tree. A file with no same-named file in the matching previous
     * directory is new. If the names match but the last-modified times differ, the file is
     * updated. Matching name and time records the file as unchanged, but only after
     * setRecordUnchanged(true).
     */
    protected final void genNewFiles(FileSnapshot filesnapshot, FileSnapshot filesnapshot1)
        throws IOException
    {
        // An abort stops the walk at the next directory, and the lists keep what was added so far.
        if (aborted)
            return;
        // periodically reclaim memory while walking large trees
        if ((++gcCounter & 0x3f) == 0)
        {
            System.gc();
            System.runFinalization();
        }
        Collection collection = filesnapshot1.getEntries();
        // With no previous snapshot, or an empty current directory, the comparison runs against an
        // empty list, so every file counts as new.
        Collection collection1 = filesnapshot != null && !collection.isEmpty() ? filesnapshot.getEntries() : new LinkedList();
        // Copied once to an array so that each entry can rescan it without creating iterators.
        Object aobj[] = collection1.toArray();
        label0:
        for (Iterator iterator = collection.iterator(); iterator.hasNext();)
        {
            FileEntry fileentry = (FileEntry)iterator.next();
            if (fileentry.isDirectory())
            {
                FileSnapshot filesnapshot2 = new DirectoryEntry(filesnapshot1.getRoot(), fileentry.getPath());
                String s = fileentry.getPath();
                if (collection1 == null)
                {
                    genNewFiles(null, filesnapshot2);
                    continue;
                }
                // Subdirectories match by full path. An unmatched one recurses with a null
                // previous snapshot, so its whole content is new.
                for (int i = 0; i < aobj.length; i++)
                {
                    FileEntry fileentry2 = (FileEntry)aobj[i];
                    if (!fileentry2.isDirectory())
                        continue;
                    String s2 = fileentry2.getPath();
                    if (fileentry2.getPath().equals(s))
                    {
                        genNewFiles(new SubDirectorySnapshot(filesnapshot.getRoot(), s2), filesnapshot2);
                        continue label0;
                    }
                }

                genNewFiles(null, filesnapshot2);
                continue;
            }
            String s1 = fileentry.getName();
            long l = fileentry.getLastModified();
            if (collection1 == null)
            {
                newFiles.add(s1, fileentry.copy());
                newCount++;
                continue;
            }
            int j = 0;
            do
            {
                if (j >= aobj.length)
                {
                    newFiles.add(s1, fileentry.copy());
                    newCount++;
                    break;
                }
                FileEntry fileentry3 = (FileEntry)aobj[j];
                if (fileentry3.isFile())
                {
                    if (fileentry3.getName().equals(s1))
                    {
                        if (l != fileentry3.getLastModified())
                        {
                            // The previous backup id, time, size and checksum travel with the
                            // updated entry, so it still refers to the earlier backup.
                            fileentry.setBackupId(fileentry3.getBackupId());
                            fileentry.setBackupTime(fileentry3.getBackupTime());
                            fileentry.setBackupSize(fileentry3.getBackupSize());
                            fileentry.setBackupChecksum(fileentry3.getBackupChecksum());
                            updatedFiles.add(s1, fileentry.copy());
                            updatedCount++;
                        } else
                        if (recordUnchanged)
                        {
                            unchangedFiles.add(s1, fileentry3.copy());
                            unchangedCount++;
                        }
                        break;
                    }
                    if (fileentry3.getName().equals(s1))
                        break;
                }
                j++;
            } while (true);
        }

    }

    protected final void genUpdatedFiles(FileSnapshot filesnapshot, FileSnapshot filesnapshot1)
        throws IOException
    {
        if (aborted)
            return;
        if ((++gcCounter & 0x3f) == 0)
        {
            System.gc();
            System.runFinalization();
        }
        Collection collection = filesnapshot1.getEntries();
        Collection collection1 = filesnapshot != null && !collection.isEmpty() ? filesnapshot.getEntries() : null;
        for (Iterator iterator = collection.iterator(); iterator.hasNext();)
        {
            FileEntry fileentry = (FileEntry)iterator.next();
            if (fileentry.isDirectory())
            {
                FileSnapshot filesnapshot2 = new DirectoryEntry(filesnapshot1.getRoot(), fileentry.getPath());
                String s = fileentry.getPath();
                if (collection1 == null)
                    continue;
                for (Iterator iterator2 = collection1.iterator(); iterator2.hasNext();)
                {
                    FileEntry fileentry2 = (FileEntry)iterator2.next();
                    if (!fileentry2.isDirectory())
                        continue;
                    String s2 = fileentry2.getPath();
                    if (fileentry2.getPath().equals(s))
                    {
                        genUpdatedFiles(new SubDirectorySnapshot(filesnapshot.getRoot(), s2), filesnapshot2);
                        break;
                    }
                }

                continue;
            }
            String s1 = fileentry.getName();
            long l = fileentry.getLastModified();
            if (collection1 == null)
                continue;
            for (Iterator iterator1 = collection1.iterator(); iterator1.hasNext();)
            {
                FileEntry fileentry3 = (FileEntry)iterator1.next();
                if (!fileentry3.isFile() || !fileentry3.getName().equals(s1))
                    continue;
                if (l == fileentry3.getLastModified())
                {
                    if (recordUnchanged)
                    {
                        unchangedFiles.add(s1, fileentry3.copy());
                        unchangedCount++;
                    }
                    continue;
                }
                fileentry.setBackupId(fileentry3.getBackupId());
                fileentry.setBackupTime(fileentry3.getBackupTime());
                fileentry.setBackupSize(fileentry3.getBackupSize());
                fileentry.setBackupChecksum(fileentry3.getBackupChecksum());
                updatedFiles.add(s1, fileentry.copy());
                updatedCount++;
            }
        }

    }

    /**
     * Mirror of genNewFiles that walks the previous tree. A file with no same-named file in the
     * matching current directory is recorded as deleted, subject to isDeletionAllowed.
     */
    protected final void genDeletedFiles(FileSnapshot filesnapshot, FileSnapshot filesnapshot1)
        throws IOException
    {
        if (aborted || filesnapshot == null)
            return;
        if ((++gcCounter & 0x3f) == 0)
        {
            System.gc();
            System.runFinalization();
        }
        Collection collection = filesnapshot.getEntries();
        // An empty list is used when there is no current snapshot or the previous directory is
        // empty, so every file there counts as deleted.
        Collection collection1 = filesnapshot1 != null && !collection.isEmpty() ? filesnapshot1.getEntries() : new LinkedList();
        Object aobj[] = collection1.toArray();
        label0:
        for (Iterator iterator = collection.iterator(); iterator.hasNext();)
        {
            FileEntry fileentry = (FileEntry)iterator.next();
            if (fileentry.isDirectory())
            {
                FileSnapshot filesnapshot2 = new SubDirectorySnapshot(filesnapshot.getRoot(), fileentry.getPath());
                String s = fileentry.getPath();
                if (collection1 == null)
                {
                    File file = new File(s);
                    // A missing directory on a network drive, mapped drive or network folder whose
                    // path is a volume or share root is treated as unreachable, not deleted. A
                    // warning goes to the local log and to the server, and returning also ends the
                    // walk of the remaining entries at this level.
                    boolean flag = context.isNetworkDrive(s) || context.isMappedDrive(s) || context.isNetworkFolder(file);
                    if (flag && isUnavailableNetworkPath(s) && !file.exists())
                    {
                        String s2 = resources.getFormattedString("BS_SKIPPING_EMPTY_NETWORK_DRIVE", s);
                        event.fireLogWarnEvent(s2);
                        event.fireLogServerWarnEvent(s2);
                        return;
                    } else
                    {
                        genDeletedFiles(filesnapshot2, null);
                        continue;
                    }
                }
                for (int i = 0; i < aobj.length; i++)
                {
                    FileEntry fileentry2 = (FileEntry)aobj[i];
                    if (!fileentry2.isDirectory())
                        continue;
                    String s1 = fileentry2.getPath();
                    if (fileentry.getPath().equals(s1))
                    {
                        FileSnapshot filesnapshot3 = new DirectoryEntry(filesnapshot1.getRoot(), s1);
                        genDeletedFiles(filesnapshot2, filesnapshot3);
                        continue label0;
                    }
                }

                File file1 = new File(s);
                boolean flag1 = context.isNetworkDrive(s) || context.isMappedDrive(s) || context.isNetworkFolder(file1);
                // Same unreachable-root check as above, for a directory absent from the current
                // snapshot.
                if (flag1 && isUnavailableNetworkPath(s) && !file1.exists())
                {
                    String s3 = resources.getFormattedString("BS_SKIPPING_EMPTY_NETWORK_DRIVE", s);
                    event.fireLogWarnEvent(s3);
                    event.fireLogServerWarnEvent(s3);
                    return;
                } else
                {
                    genDeletedFiles(filesnapshot2, null);
                    continue;
                }
            }
            String s4 = fileentry.getName();
            if (collection1 == null)
            {
                if (isDeletionAllowed())
                {
                    deletedFiles.add(s4, fileentry.copy());
                    deletedCount++;
                }
                continue;
            }
            int j = 0;
            do
            {
                if (j >= aobj.length)
                {
                    if (isDeletionAllowed())
                    {
                        deletedFiles.add(s4, fileentry.copy());
                        deletedCount++;
                    }
                    break;
                }
                FileEntry fileentry3 = (FileEntry)aobj[j];
                if (fileentry3.isFile() && fileentry3.getName().equals(s4))
                    break;
                j++;
            } while (true);
        }

    }

    /**
     * Hook for subclasses to suppress deletion records; the base class always allows them.
     */
    protected boolean isDeletionAllowed()
    {
        return true;
    }

    /**
     * Pairs a new file with a deleted file that has the same name and last-modified time, where
     * the new size equals the deleted entry's backup size. The pair is recorded as moved: a copy
     * of the deleted entry with the new path set. Both originals are removed and all counts are
     * adjusted. The smaller list is iterated and the other is looked up by name; with 10 new and 3
     * deleted, only 3 lookups run.
     */
    protected final void genMovedFileList()
        throws IOException
    {
        if (debugEnabled)
            event.fireLogInfoEvent("[debug] [Start][BackupSetChangeFile.genMovedFileList]");
        try
        {
            if (newCount < deletedCount)
            {
                if (debugEnabled)
                    event.fireLogInfoEvent("[debug] Looping thru new file list ...");
                Iterator iterator = newFiles.iterator();
                while (iterator.hasNext())
                {
                    if (aborted)
                        return;
                    // Fires on every 128th entry examined.
                    if ((++gcCounter & 0x7f) == 0)
                    {
                        System.gc();
                        System.runFinalization();
                    }
                    FileEntry fileentry = (FileEntry)iterator.next();
                    String s = fileentry.getName();
                    long l1 = fileentry.getSize();
                    if (debugEnabled)
                    {
                        String s1 = (new StringBuffer()).append("[debug] Listing deleted files with name '").append(s).append("'").toString();
                        event.fireLogInfoEvent(s1);
                    }
                    for (Iterator iterator1 = deletedFiles.findByName(s).iterator(); iterator1.hasNext();)
                    {
                        if (aborted)
                            return;
                        FileEntry fileentry2 = (FileEntry)iterator1.next();
                        if (fileentry.getLastModified() == fileentry2.getLastModified() && l1 == fileentry2.getBackupSize())
                        {
                            FileEntry fileentry4 = fileentry2.copy();
                            fileentry4.setNewPath(fileentry.getPath());
                            movedFiles.add(s, fileentry4);
                            movedCount++;
                            deletedFiles.remove(fileentry2);
                            deletedCount--;
                            newFiles.remove(fileentry);
                            newCount--;
                            // Each entry joins at most one pair.
                            break;
                        }
                    }
                }
            } else
            {
                if (debugEnabled)
                    event.fireLogInfoEvent("[debug] Looping thru deleted file list ...");
                Iterator iterator2 = deletedFiles.iterator();
                while (iterator2.hasNext())
                {
                    if (aborted)
                        return;
                    if ((++gcCounter & 0x7f) == 0)
                    {
                        System.gc();
                        System.runFinalization();
                    }
                    FileEntry fileentry3 = (FileEntry)iterator2.next();
                    String s2 = fileentry3.getName();
                    long l2 = fileentry3.getBackupSize();
                    if (debugEnabled)
                    {
                        String s4 = (new StringBuffer()).append("[debug] Listing new files with name '").append(s2).append("'").toString();
                        event.fireLogInfoEvent(s4);
                    }
                    for (Iterator iterator3 = newFiles.findByName(s2).iterator(); iterator3.hasNext();)
                    {
                        if (aborted)
                            return;
                        FileEntry fileentry5 = (FileEntry)iterator3.next();
                        if (fileentry3.getLastModified() == fileentry5.getLastModified() && l2 == fileentry5.getSize())
                        {
                            FileEntry fileentry1 = fileentry3.copy();
                            fileentry1.setNewPath(fileentry5.getPath());
                            movedFiles.add(s2, fileentry1);
                            movedCount++;
                            deletedFiles.remove(fileentry3);
                            deletedCount--;
                            newFiles.remove(fileentry5);
                            newCount--;
                            break;
                        }
                    }
                }
            }
        }
        finally
        {
            if (debugEnabled)
                event.fireLogInfoEvent("[debug] [End][BackupSetChangeFile.genMovedFileList]");
        }
    }

    /**
     * Same pairing as genMovedFileList, but content is compared by checksum instead of size. Both
     * files are read in full, so every candidate costs two complete reads.
     */
    protected final void genMovedFiles()
        throws IOException
    {
        if (newCount < deletedCount)
        {
            Iterator iterator = newFiles.iterator();
            while (iterator.hasNext())
            {
                if (aborted)
                    return;
                if ((++gcCounter & 0x7f) == 0)
                {
                    System.gc();
                    System.runFinalization();
                }
                FileEntry fileentry = (FileEntry)iterator.next();
                String s = fileentry.getName();
                for (Iterator iterator1 = deletedFiles.findByName(s).iterator(); iterator1.hasNext();)
                {
                    if (aborted)
                        return;
                    FileEntry fileentry2 = (FileEntry)iterator1.next();
                    if (fileentry.getLastModified() == fileentry2.getLastModified() && isContentEqual(fileentry2, fileentry))
                    {
                        FileEntry fileentry1 = fileentry2.copy();
                        fileentry1.setNewPath(fileentry.getPath());
                        movedFiles.add(s, fileentry1);
                        movedCount++;
                        deletedFiles.remove(fileentry2);
                        deletedCount--;
                        newFiles.remove(fileentry);
                        newCount--;
                        break;
                    }
                }
            }
            return;
        }
        Iterator iterator2 = deletedFiles.iterator();
        while (iterator2.hasNext())
        {
            if (aborted)
                return;
            if ((++gcCounter & 0x7f) == 0)
            {
                System.gc();
                System.runFinalization();
            }
            FileEntry fileentry3 = (FileEntry)iterator2.next();
            String s1 = fileentry3.getName();
            for (Iterator iterator3 = newFiles.findByName(s1).iterator(); iterator3.hasNext();)
            {
                if (aborted)
                    return;
                FileEntry fileentry4 = (FileEntry)iterator3.next();
                if (fileentry3.getLastModified() == fileentry4.getLastModified() && isContentEqual(fileentry3, fileentry4))
                {
                    FileEntry fileentry5 = fileentry3.copy();
                    fileentry5.setNewPath(fileentry4.getPath());
                    movedFiles.add(s1, fileentry5);
                    movedCount++;
                    deletedFiles.remove(fileentry3);
                    deletedCount--;
                    newFiles.remove(fileentry4);
                    newCount--;
                    break;
                }
            }
        }
    }

    protected final boolean isAborted()
    {
        return aborted;
    }

    // true for the root of a mounted Mac volume or of a UNC share
    protected static final boolean isUnavailableNetworkPath(String s)
    {
        // "/Volumes/Data/" and "/Volumes/Data" give true; "/Volumes/Data/Docs" gives false.
        if (Platform.isMac)
        {
            String s1 = StringUtil.removeTrailing(s, "/");
            if (s1.startsWith("/Volumes/") && s1.length() > "/Volumes/".length() && s1.indexOf("/", "/Volumes/".length() + 1) == -1)
                return true;
        }
        if (Platform.isWindows)
        {
            // "\\\\srv\\share\\" gives true; "\\\\srv" gives false because it has no share part;
            // "\\\\srv\\share\\dir" gives false.
            if (s.startsWith("\\\\"))
            {
                String s2 = StringUtil.removeLeading(s, "\\\\");
                String s3 = StringUtil.removeTrailing(s2, "\\");
                int i = s3.indexOf("\\");
                if (i != -1)
                    return s3.indexOf("\\", i + 1) == -1;
            }
        } else
        if (Platform.isLinux || Platform.isUnix)
        {
        }
        return false;
    }

    public final Iterator getNewFiles()
    {
        return newFiles.iterator();
    }

    public final Iterator getUpdatedFiles()
    {
        return updatedFiles.iterator();
    }

    public final Iterator getDeletedFiles()
    {
        return deletedFiles.iterator();
    }

    public final Iterator getMovedFiles()
    {
        return movedFiles.iterator();
    }

    public final Iterator getUnchangedFiles()
    {
        return unchangedFiles.iterator();
    }

    // compares CRC32 of both contents; the first entry's data may be a zip holding the file
    private final boolean isContentEqual(FileEntry fileentry, FileEntry fileentry1)
        throws IOException
    {
        CheckedInputStream checkedinputstream = null;
        Checksum checksum = new CRC32();
        Checksum checksum1 = new CRC32();
        try
        {
            byte abyte0[] = new byte[4096];
            checkedinputstream = new CheckedInputStream(new RandomFileInputStream(fileentry1.getDataSource()), checksum1);
            // The data is read to the end only to feed the checksum.
            for (int i = 0; (i = checkedinputstream.read(abyte0)) != -1;);
            checkedinputstream.close();
            if (fileentry.getFile().getName().endsWith(".zip"))
            {
                ZipInputStream zipinputstream = new ZipInputStream(new RandomFileInputStream(fileentry.getDataSource()));
                checkedinputstream = new CheckedInputStream(zipinputstream, checksum);
                // Only the first zip entry is checksummed.
                zipinputstream.getNextEntry();
            } else
            {
                checkedinputstream = new CheckedInputStream(new RandomFileInputStream(fileentry.getDataSource()), checksum);
            }
            for (int j = 0; (j = checkedinputstream.read(abyte0)) != -1;);
            checkedinputstream.close();
        }
        finally
        {
            if (checkedinputstream != null)
                checkedinputstream.close();
        }
        // Equal CRC32 values are taken as equal content.
        return checksum.getValue() == checksum1.getValue();
    }

    public final int getNewCount()
    {
        return newCount;
    }

    public final int getUpdatedCount()
    {
        return updatedCount;
    }

    public final int getDeletedCount()
    {
        return deletedCount;
    }

    public final int getMovedCount()
    {
        return movedCount;
    }

    private static final boolean debugEnabled;
    private BackupSetEventListener listener;
    protected static ObcRes resources;
    protected boolean aborted;
    private boolean recordUnchanged;
    private int newCount;
    private int updatedCount;
    protected int deletedCount;
    private int movedCount;
    private int unchangedCount;
    protected BackupContext context;
    protected BackupSetEvent event;
    protected PersistentFileList newFiles;
    private PersistentFileList updatedFiles;
    protected PersistentFileList deletedFiles;
    private PersistentFileList movedFiles;
    private PersistentFileList unchangedFiles;
    protected int gcCounter;

    static 
    {
        // Debug logging is switched on by setting the system property read here to "true", in any
        // letter case.
        debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obc.core.bset.file.debug"));
        resources = AppContext.getResources();
    }
}
