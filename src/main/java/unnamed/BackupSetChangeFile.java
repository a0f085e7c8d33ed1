/*
 * Compares a previous and a current FileSnapshot tree and sorts the files into five
 * PersistentFileLists in the context's working directory: new, updated, deleted, moved and, when
 * enabled, unchanged, with a running count for each. generateChangeList walks the current tree for
 * new and updated files and the previous tree for deleted files. It then pairs new and deleted
 * entries that look like the same file into moved entries, taking them out of both lists. The
 * lists are opened by openLists() and closed by closeLists(), and each walk returns early once
 * aborted is set.
 */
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

public class BackupSetChangeFile
{

    /**
     * Each list is created in the working directory under the name its getter returns, with a
     * FileListSerializer.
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
     * These name getters are non-final, so a subclass may choose other list names; the constructor
     * reads them.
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
     * Fills the lists in a fixed order: new and updated first, deleted second, moved last, because
     * moved detection pairs entries already in the new and deleted lists. The listener is removed
     * in finally, so it is detached even when a walk throws. Totals are logged only if the run was
     * not aborted.
     */
    public void generateChangeList(FileSnapshot previous, FileSnapshot current)
        throws IOException
    {
        event.addListener(listener);
        try
        {
            event.fireLogInfoEvent(resources.getString("BS_GETTING_NEW_FILES_LIST"));
            genNewFiles(previous, current);
            event.fireLogInfoEvent(resources.getString("BS_GOT_NEW_FILES_LIST"));
            event.fireLogInfoEvent(resources.getString("BS_GETTING_UPDATED_FILES_LIST"));
            // Updated files are collected during genNewFiles, so no separate pass runs between
            // these two messages.
            event.fireLogInfoEvent(resources.getString("BS_GOT_UPDATED_FILES_LIST"));
            event.fireLogInfoEvent(resources.getString("BS_GETTING_DELETED_FILES_LIST"));
            genDeletedFiles(previous, current);
            event.fireLogInfoEvent(resources.getString("BS_GOT_DELETED_FILES_LIST"));
            event.fireLogInfoEvent(resources.getString("BS_GETTING_MOVED_FILES_LIST"));
            genMovedFileList();
            event.fireLogInfoEvent(resources.getString("BS_GOT_MOVED_FILES_LIST"));
            if (!aborted)
            {
                String message = resources.getFormattedString("BS_NEW_FILE_TOTAL", new Integer(newCount));
                event.fireLogInfoEvent(message);
                message = resources.getFormattedString("BS_UPDATED_FILE_TOTAL", new Integer(updatedCount));
                event.fireLogInfoEvent(message);
                message = resources.getFormattedString("BS_DELETED_FILE_TOTAL", new Integer(deletedCount));
                event.fireLogInfoEvent(message);
                message = resources.getFormattedString("BS_MOVED_FILE_TOTAL", new Integer(movedCount));
                event.fireLogInfoEvent(message);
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
    protected final void genNewFiles(FileSnapshot previous, FileSnapshot current)
        throws IOException
    {
        if (aborted)
            return;
        // periodically reclaim memory while walking large trees
        if ((++gcCounter & 0x3f) == 0)
        {
            System.gc();
            System.runFinalization();
        }
        Collection entries = current.getEntries();
        // Previous entries are fetched only when there is a previous snapshot and the current
        // directory has entries; otherwise an empty list is used. Example: a directory absent from
        // the previous backup is walked with previous null, giving an empty array, so each file in
        // it is added as new.
        Collection previousEntries = previous != null && !entries.isEmpty() ? previous.getEntries() : new LinkedList();
        Object previousArray[] = previousEntries.toArray();
        nextEntry:
        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            FileEntry fileentry = (FileEntry)iterator.next();
            // A directory is matched by full path against previous directories. On a match both
            // sides recurse together; otherwise the subtree is walked with no previous side, so
            // all of it counts as new.
            if (fileentry.isDirectory())
            {
                FileSnapshot currentDir = new DirectoryEntry(current.getRoot(), fileentry.getPath());
                String path = fileentry.getPath();
                if (previousEntries == null)
                {
                    genNewFiles(null, currentDir);
                    continue;
                }
                for (int i = 0; i < previousArray.length; i++)
                {
                    FileEntry previousEntry = (FileEntry)previousArray[i];
                    if (!previousEntry.isDirectory())
                        continue;
                    String previousPath = previousEntry.getPath();
                    if (previousEntry.getPath().equals(path))
                    {
                        genNewFiles(new SubDirectorySnapshot(previous.getRoot(), previousPath), currentDir);
                        continue nextEntry;
                    }
                }

                genNewFiles(null, currentDir);
                continue;
            }
            String name = fileentry.getName();
            long lastModified = fileentry.getLastModified();
            if (previousEntries == null)
            {
                newFiles.add(name, fileentry.copy());
                newCount++;
                continue;
            }
            int j = 0;
            do
            {
                // Reaching the end of the previous array without a same-named file makes this file
                // new.
                if (j >= previousArray.length)
                {
                    newFiles.add(name, fileentry.copy());
                    newCount++;
                    break;
                }
                FileEntry previousEntry = (FileEntry)previousArray[j];
                if (previousEntry.isFile())
                {
                    if (previousEntry.getName().equals(name))
                    {
                        // Files are matched by name only, within the same directory, and any
                        // difference in last-modified time, earlier or later, counts as an update.
                        if (lastModified != previousEntry.getLastModified())
                        {
                            // The current entry takes the previous backup's id, time, size and
                            // checksum before a copy is stored, so the updated record carries what
                            // was last backed up.
                            fileentry.setBackupId(previousEntry.getBackupId());
                            fileentry.setBackupTime(previousEntry.getBackupTime());
                            fileentry.setBackupSize(previousEntry.getBackupSize());
                            fileentry.setBackupChecksum(previousEntry.getBackupChecksum());
                            updatedFiles.add(name, fileentry.copy());
                            updatedCount++;
                        } else
                        if (recordUnchanged)
                        {
                            // The previous entry is stored, so its backup details are kept.
                            unchangedFiles.add(name, previousEntry.copy());
                            unchangedCount++;
                        }
                        // The scan stops at the first same-named file.
                        break;
                    }
                    if (previousEntry.getName().equals(name))
                        break;
                }
                j++;
            } while (true);
        }

    }

    /**
     * Walks both trees like genNewFiles but records only updated files and, when enabled,
     * unchanged files. Directories and files with no previous counterpart are skipped rather than
     * added as new. Every previous file with the same name is checked, because the inner loop does
     * not stop at the first match.
     */
    protected final void genUpdatedFiles(FileSnapshot previous, FileSnapshot current)
        throws IOException
    {
        if (aborted)
            return;
        if ((++gcCounter & 0x3f) == 0)
        {
            System.gc();
            System.runFinalization();
        }
        Collection entries = current.getEntries();
        // Here a missing previous side gives null, so every entry of this directory is skipped.
        Collection previousEntries = previous != null && !entries.isEmpty() ? previous.getEntries() : null;
        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            FileEntry fileentry = (FileEntry)iterator.next();
            if (fileentry.isDirectory())
            {
                FileSnapshot currentDir = new DirectoryEntry(current.getRoot(), fileentry.getPath());
                String path = fileentry.getPath();
                if (previousEntries == null)
                    continue;
                for (Iterator iterator2 = previousEntries.iterator(); iterator2.hasNext();)
                {
                    FileEntry previousEntry = (FileEntry)iterator2.next();
                    if (!previousEntry.isDirectory())
                        continue;
                    String previousPath = previousEntry.getPath();
                    if (previousEntry.getPath().equals(path))
                    {
                        genUpdatedFiles(new SubDirectorySnapshot(previous.getRoot(), previousPath), currentDir);
                        break;
                    }
                }

                continue;
            }
            String name = fileentry.getName();
            long lastModified = fileentry.getLastModified();
            if (previousEntries == null)
                continue;
            for (Iterator iterator1 = previousEntries.iterator(); iterator1.hasNext();)
            {
                FileEntry previousEntry = (FileEntry)iterator1.next();
                if (!previousEntry.isFile() || !previousEntry.getName().equals(name))
                    continue;
                if (lastModified == previousEntry.getLastModified())
                {
                    if (recordUnchanged)
                    {
                        unchangedFiles.add(name, previousEntry.copy());
                        unchangedCount++;
                    }
                    continue;
                }
                fileentry.setBackupId(previousEntry.getBackupId());
                fileentry.setBackupTime(previousEntry.getBackupTime());
                fileentry.setBackupSize(previousEntry.getBackupSize());
                fileentry.setBackupChecksum(previousEntry.getBackupChecksum());
                updatedFiles.add(name, fileentry.copy());
                updatedCount++;
            }
        }

    }

    /**
     * Walks the previous tree the way genNewFiles walks the current one. A previous file with no
     * same-named file in the matching current directory goes to the deleted list. A previous
     * directory with no matching current path has its whole subtree reported as deleted.
     */
    protected final void genDeletedFiles(FileSnapshot previous, FileSnapshot current)
        throws IOException
    {
        // A null previous side means nothing below this point can have been deleted.
        if (aborted || previous == null)
            return;
        if ((++gcCounter & 0x3f) == 0)
        {
            System.gc();
            System.runFinalization();
        }
        Collection entries = previous.getEntries();
        // With no current side, or an empty previous directory, an empty list is used, so each
        // previous file below is checked against nothing and counts as deleted.
        Collection currentEntries = current != null && !entries.isEmpty() ? current.getEntries() : new LinkedList();
        Object currentArray[] = currentEntries.toArray();
        nextEntry:
        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            FileEntry fileentry = (FileEntry)iterator.next();
            if (fileentry.isDirectory())
            {
                FileSnapshot previousDir = new SubDirectorySnapshot(previous.getRoot(), fileentry.getPath());
                String path = fileentry.getPath();
                if (currentEntries == null)
                {
                    File file = new File(path);
                    boolean onNetwork = context.isNetworkDrive(path) || context.isMappedDrive(path) || context.isNetworkFolder(file);
                    if (onNetwork && isUnavailableNetworkPath(path) && !file.exists())
                    {
                        String message = resources.getFormattedString("BS_SKIPPING_EMPTY_NETWORK_DRIVE", path);
                        event.fireLogWarnEvent(message);
                        event.fireLogServerWarnEvent(message);
                        return;
                    } else
                    {
                        genDeletedFiles(previousDir, null);
                        continue;
                    }
                }
                for (int i = 0; i < currentArray.length; i++)
                {
                    FileEntry currentEntry = (FileEntry)currentArray[i];
                    if (!currentEntry.isDirectory())
                        continue;
                    String currentPath = currentEntry.getPath();
                    if (fileentry.getPath().equals(currentPath))
                    {
                        FileSnapshot currentDir = new DirectoryEntry(current.getRoot(), currentPath);
                        genDeletedFiles(previousDir, currentDir);
                        continue nextEntry;
                    }
                }

                // Before a vanished directory is treated as deleted, a network root that is no
                // longer on disk is taken to be an unmounted drive or share. A warning goes to the
                // local log and to the server, and the method returns, so the rest of this
                // directory level is not checked and nothing under it is reported deleted.
                // Example: \\server\share gone from the current tree and missing on disk gives the
                // warning instead of deletions.
                File file = new File(path);
                boolean onNetwork = context.isNetworkDrive(path) || context.isMappedDrive(path) || context.isNetworkFolder(file);
                if (onNetwork && isUnavailableNetworkPath(path) && !file.exists())
                {
                    String message = resources.getFormattedString("BS_SKIPPING_EMPTY_NETWORK_DRIVE", path);
                    event.fireLogWarnEvent(message);
                    event.fireLogServerWarnEvent(message);
                    return;
                } else
                {
                    genDeletedFiles(previousDir, null);
                    continue;
                }
            }
            String name = fileentry.getName();
            if (currentEntries == null)
            {
                if (isDeletionAllowed())
                {
                    deletedFiles.add(name, fileentry.copy());
                    deletedCount++;
                }
                continue;
            }
            int j = 0;
            do
            {
                if (j >= currentArray.length)
                {
                    // isDeletionAllowed can stop the recording: when it returns false the file
                    // stays out of the list and out of deletedCount.
                    if (isDeletionAllowed())
                    {
                        deletedFiles.add(name, fileentry.copy());
                        deletedCount++;
                    }
                    break;
                }
                FileEntry currentEntry = (FileEntry)currentArray[j];
                // Any same-named file in the current directory keeps the previous file from being
                // deleted, whatever its time or size.
                if (currentEntry.isFile() && currentEntry.getName().equals(name))
                    break;
                j++;
            } while (true);
        }

    }

    /**
     * This is a hook for subclasses; the default records every deletion found.
     */
    protected boolean isDeletionAllowed()
    {
        return true;
    }

    /**
     * Pairs new and deleted files that share a name and last-modified time and whose sizes agree,
     * comparing the new file's size with the deleted entry's backed-up size. Each pair becomes a
     * moved entry: a copy of the deleted entry with its new path set to the new file's path. Both
     * originals are removed from their lists and their counts lowered by one.
     */
    protected final void genMovedFileList()
        throws IOException
    {
        if (debugEnabled)
            event.fireLogInfoEvent("[debug] [Start][BackupSetChangeFile.genMovedFileList]");
        try
        {
            // The outer loop runs over the shorter list and looks up candidates in the other list
            // by name. Example: 3 new and 40 deleted files give three name lookups in the deleted
            // list. Equal counts loop over the deleted list.
            if (newCount < deletedCount)
            {
                if (debugEnabled)
                    event.fireLogInfoEvent("[debug] Looping thru new file list ...");
                Iterator iterator = newFiles.iterator();
                while (iterator.hasNext())
                {
                    if (aborted)
                        return;
                    // Masking with 0x7f triggers a collection on every 128th entry.
                    if ((++gcCounter & 0x7f) == 0)
                    {
                        System.gc();
                        System.runFinalization();
                    }
                    FileEntry newEntry = (FileEntry)iterator.next();
                    String name = newEntry.getName();
                    long size = newEntry.getSize();
                    if (debugEnabled)
                    {
                        String message = "[debug] Listing deleted files with name '" + name + "'";
                        event.fireLogInfoEvent(message);
                    }
                    for (Iterator iterator1 = deletedFiles.findByName(name).iterator(); iterator1.hasNext();)
                    {
                        if (aborted)
                            return;
                        FileEntry deletedEntry = (FileEntry)iterator1.next();
                        if (newEntry.getLastModified() == deletedEntry.getLastModified() && size == deletedEntry.getBackupSize())
                        {
                            // The deleted entry is the base, so the moved record keeps its
                            // previous backup details.
                            FileEntry movedEntry = deletedEntry.copy();
                            movedEntry.setNewPath(newEntry.getPath());
                            movedFiles.add(name, movedEntry);
                            movedCount++;
                            deletedFiles.remove(deletedEntry);
                            deletedCount--;
                            newFiles.remove(newEntry);
                            newCount--;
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
                    FileEntry deletedEntry = (FileEntry)iterator2.next();
                    String name = deletedEntry.getName();
                    long backupSize = deletedEntry.getBackupSize();
                    if (debugEnabled)
                    {
                        String message = "[debug] Listing new files with name '" + name + "'";
                        event.fireLogInfoEvent(message);
                    }
                    for (Iterator iterator3 = newFiles.findByName(name).iterator(); iterator3.hasNext();)
                    {
                        if (aborted)
                            return;
                        FileEntry newEntry = (FileEntry)iterator3.next();
                        if (deletedEntry.getLastModified() == newEntry.getLastModified() && backupSize == newEntry.getSize())
                        {
                            FileEntry movedEntry = deletedEntry.copy();
                            movedEntry.setNewPath(newEntry.getPath());
                            movedFiles.add(name, movedEntry);
                            movedCount++;
                            deletedFiles.remove(deletedEntry);
                            deletedCount--;
                            newFiles.remove(newEntry);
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
     * Uses the same pairing as genMovedFileList, but in place of sizes it compares contents by
     * checksum through isContentEqual, which reads both files.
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
                FileEntry newEntry = (FileEntry)iterator.next();
                String name = newEntry.getName();
                for (Iterator iterator1 = deletedFiles.findByName(name).iterator(); iterator1.hasNext();)
                {
                    if (aborted)
                        return;
                    FileEntry deletedEntry = (FileEntry)iterator1.next();
                    if (newEntry.getLastModified() == deletedEntry.getLastModified() && isContentEqual(deletedEntry, newEntry))
                    {
                        FileEntry movedEntry = deletedEntry.copy();
                        movedEntry.setNewPath(newEntry.getPath());
                        movedFiles.add(name, movedEntry);
                        movedCount++;
                        deletedFiles.remove(deletedEntry);
                        deletedCount--;
                        newFiles.remove(newEntry);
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
            FileEntry deletedEntry = (FileEntry)iterator2.next();
            String name = deletedEntry.getName();
            for (Iterator iterator3 = newFiles.findByName(name).iterator(); iterator3.hasNext();)
            {
                if (aborted)
                    return;
                FileEntry newEntry = (FileEntry)iterator3.next();
                if (deletedEntry.getLastModified() == newEntry.getLastModified() && isContentEqual(deletedEntry, newEntry))
                {
                    FileEntry movedEntry = deletedEntry.copy();
                    movedEntry.setNewPath(newEntry.getPath());
                    movedFiles.add(name, movedEntry);
                    movedCount++;
                    deletedFiles.remove(deletedEntry);
                    deletedCount--;
                    newFiles.remove(newEntry);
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
    protected static final boolean isUnavailableNetworkPath(String path)
    {
        // "/Volumes/Data/" and "/Volumes/Data" give true; "/Volumes/Data/Docs" gives false.
        if (Platform.isMac)
        {
            String trimmed = StringUtil.removeTrailing(path, "/");
            if (trimmed.startsWith("/Volumes/") && trimmed.length() > "/Volumes/".length() && trimmed.indexOf("/", "/Volumes/".length() + 1) == -1)
                return true;
        }
        if (Platform.isWindows)
        {
            // Only UNC paths are checked. After the leading \\ and any trailing backslashes are
            // removed, exactly one backslash must remain. Example: \\srv\share\ becomes srv\share
            // and gives true; \\srv\share\dir has a second backslash and gives false; \\srv alone
            // has none and falls through to false.
            if (path.startsWith("\\\\"))
            {
                String unc = StringUtil.removeLeading(path, "\\\\");
                String trimmed = StringUtil.removeTrailing(unc, "\\");
                int index = trimmed.indexOf("\\");
                if (index != -1)
                    return trimmed.indexOf("\\", index + 1) == -1;
            }
        } else
        if (Platform.isLinux || Platform.isUnix)
        {
        }
        // Linux and Unix paths, and any path not matched above, give false.
        return false;
    }

    /**
     * These iterators read the lists as they stand, so they give final results only after
     * generateChangeList has run.
     */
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
    private final boolean isContentEqual(FileEntry deletedEntry, FileEntry newEntry)
        throws IOException
    {
        CheckedInputStream checkedinputstream = null;
        Checksum deletedChecksum = new CRC32();
        Checksum newChecksum = new CRC32();
        try
        {
            byte buffer[] = new byte[4096];
            // The new entry's data is read to its end only to feed the checksum.
            checkedinputstream = new CheckedInputStream(new RandomFileInputStream(newEntry.getDataSource()), newChecksum);
            for (int i = 0; (i = checkedinputstream.read(buffer)) != -1;);
            checkedinputstream.close();
            // For a .zip backup file, the stream is placed on the first zip entry, and reads end
            // at the end of that entry, so only the first entry's content is checksummed.
            if (deletedEntry.getFile().getName().endsWith(".zip"))
            {
                ZipInputStream zipinputstream = new ZipInputStream(new RandomFileInputStream(deletedEntry.getDataSource()));
                checkedinputstream = new CheckedInputStream(zipinputstream, deletedChecksum);
                zipinputstream.getNextEntry();
            } else
            {
                checkedinputstream = new CheckedInputStream(new RandomFileInputStream(deletedEntry.getDataSource()), deletedChecksum);
            }
            for (int j = 0; (j = checkedinputstream.read(buffer)) != -1;);
            checkedinputstream.close();
        }
        finally
        {
            // Closes the last stream if a read threw before its own close.
            if (checkedinputstream != null)
                checkedinputstream.close();
        }
        // Equal CRC32 values are taken as equal content.
        return deletedChecksum.getValue() == newChecksum.getValue();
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

    /**
     * Set once, to true when the system property com.ixdaria.obc.core.bset.file.debug equals true
     * ignoring case; it turns on the [debug] log lines in genMovedFileList.
     */
    private static final boolean debugEnabled;
    private BackupSetEventListener listener;
    protected static ObcRes resources;
    /**
     * Checked at the start of each walk and inside the pairing loops; once true they return early
     * and leave the lists partly filled.
     */
    protected boolean aborted;
    /**
     * Off by default, so unchanged files are neither stored nor counted unless
     * setRecordUnchanged(true) is called before the walk.
     */
    private boolean recordUnchanged;
    private int newCount;
    private int updatedCount;
    /**
     * Each count moves with its list: every add raises it by one and every removal during pairing
     * lowers it by one.
     */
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
    /**
     * Shared by all walks, so the collection interval counts calls across the whole run.
     */
    protected int gcCounter;

    static 
    {
        debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obc.core.bset.file.debug"));
        resources = AppContext.getResources();
    }
}
