/*
 * Turns a backup set's new, updated, deleted and moved file lists into request batches for a
 * request queue. execute runs the stages in that order, then an empty final stage. New and updated
 * files stream through writeRecords, which splits each file into numbered parts so a batch stays
 * under the maximum request size, and may send a checksum file or a server-based delta instead of
 * the whole file. Those stages share currentBatch with writeRecords, which fills and replaces it,
 * and each stage enqueues the remainder. A cancelled flag, set through setCancelled, is polled in
 * every loop, and progress and errors go out as events.
 */
package unnamed;

import com.ixdaria.afc.crypto.lite.javax.crypto.NoSuchPaddingException;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

public class RequestGenerator implements Runnable {
   /**
    * Both listeners are built in field initializers, so they receive this generator before the
    * constructor body has set any other field.
    */
   private BackupSetEventListener listener = new GeneratorListener(this);
   private DeltaListener deltaListener = new DeltaSourceListener(this);
   /**
    * Resource lookup shared by every instance; each message key used below, such as
    * BS_NEW_FILE_PROCESS, is turned into text through it.
    */
   private static ObcRes res = AppContext.getObcRes();
   private BackupContext backupSet;
   private String serverName;
   private String clientId;
   private String ownerName;
   private String clientName;
   /**
    * Upper bound on a batch's size; spaceLeft in each loop is this value minus the batch's current
    * getSize().
    */
   private long maxRequestSize;
   private RequestQueue requestQueue;
   private OptionsProvider settings;
   private BackupSetChangeFile fileListProvider;
   private BackupSetEvent eventSource;
   /**
    * Polled at the top of each file loop and each read in writeRecords; once true, the current
    * stage returns without enqueuing its partly filled batch.
    */
   private boolean cancelled = false;
   /**
    * Public and never changed within this class; getStopStatus returns whatever it holds.
    */
   public String stopStatus = "BS_STOP_SUCCESS";
   /**
    * Running count of entries across all stages, used only to trigger System.gc on every 128th
    * entry when Platform.periodicGc is set.
    */
   private int counter = 0;
   /**
    * Batch that new and updated files are written into; writeRecords adds records and swaps in a
    * fresh batch when full, so a stage must create it before calling writeRecords.
    */
   private RequestBatch currentBatch;
   private AppContext context;
   // Classes resolved lazily by name
   static Class newFileBatchClass;
   /**
    * Static caches shared by all generators: each run method resolves its class once and reuses it
    * afterwards.
    */
   static Class updatedFileBatchClass;
   static Class finalStageBatchClass;

   /**
    * Copies identity strings from the account info and the backup set, then registers the listener
    * on the event source; the registration lasts until run removes it.
    */
   public RequestGenerator(BackupSetChangeFile fileListProvider, BackupSetEvent eventSource, BackupContext backupSet, String clientName, RequestQueue requestQueue, OptionsProvider settings, AppContext context) {
      this.backupSet = backupSet;
      this.fileListProvider = fileListProvider;
      // Every batch split below compares against this limit.
      this.maxRequestSize = backupSet.getMaxRequestSize();
      this.eventSource = eventSource;
      this.requestQueue = requestQueue;
      this.context = context;
      this.serverName = context.getAccountInfo().getServerName();
      this.clientId = context.getAccountInfo().getClientId();
      this.ownerName = backupSet.getOwnerName();
      this.clientName = clientName;
      this.settings = settings;
      this.eventSource.addListener(this.listener);
   }

   /**
    * The finally block always removes the listener. Errors thrown by classForName escape run, but
    * only after the listener is removed.
    */
   public final void run() {
      try {
         this.execute();
      } finally {
         this.eventSource.removeListener(this.listener);
      }

   }

   public final String getStopStatus() {
      return this.stopStatus;
   }

   protected final boolean isCancelled() {
      return this.cancelled;
   }

   /**
    * Any Exception from a stage is logged and skips every later stage, since all five calls sit in
    * one try block.
    */
   private final void execute() {
      try {
         this.runNewFiles();
         this.runUpdatedFiles();
         this.runDeletedFiles();
         this.runMovedFiles();
         this.runFinalStage();
      } catch (Exception e) {
         e.printStackTrace();
         this.eventSource.fireLogErrorEvent(e);
      } finally {
         // Fired however execute exits, after a failure or a cancel too, so listeners learn that
         // the request stream has ended.
         this.eventSource.fireNoMoreRequestEvent("");
         // run removes the same listener again in its own finally block.
         this.eventSource.removeListener(this.listener);
      }

   }

   protected void runNewFiles() throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      // Resolves the batch class by name on first use and caches it in newFileBatchClass; a
      // missing class surfaces as NoClassDefFoundError from classForName.
      this.processNewFiles(newFileBatchClass == null ? (newFileBatchClass = classForName("sld")) : newFileBatchClass);
   }

   /**
    * Writes each new file into currentBatch through writeRecords, adding a checksum file when
    * delta is enabled and the file exceeds the delta minimum size. A file that vanished since the
    * scan, or any other per-file failure, is logged and skipped so the other files still go out;
    * the final partly filled batch is enqueued only if it holds records.
    */
   protected final void processNewFiles(Class batchClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      if (!this.cancelled) {
         Iterator files = this.fileListProvider.getNewFiles();
         if (files.hasNext()) {
            // getConstructor matches parameter types exactly, so the batch class needs a public
            // constructor whose last parameter is the runtime class of context, not a supertype of
            // it.
            Class[] paramTypes = new Class[]{String.class, String.class, String.class, String.class, Integer.TYPE, this.context.getClass()};
            Object[] args = new Object[]{this.serverName, this.clientId, this.ownerName, this.clientName, new Integer(this.settings.getRequestOption()), this.context};
            Constructor constructor = batchClass.getConstructor(paramTypes);
            this.currentBatch = (RequestBatch)constructor.newInstance(args);

            // The outer loop runs once: the inner loop drains the iterator and the code after it
            // returns.
            while(true) {
               while(files.hasNext()) {
                  if (this.cancelled) {
                     return;
                  }

                  // Pre-increment, then mask: when counter goes from 127 to 128, 128 & 127 is 0,
                  // so the collector runs on every 128th entry.
                  if (Platform.periodicGc && (++this.counter & 127) == 0) {
                     System.gc();
                  }

                  FileEntry entry = (FileEntry)files.next();
                  String localPath = entry.getLocalPath();
                  String path = entry.getPath();
                  boolean useChecksum;
                  boolean deltaEnabled = this.backupSet.isDeltaEnabled();
                  long size = entry.getSize();
                  long lastModified = entry.getLastModified();
                  // Strictly greater than the minimum: with a minimum of 1024, a 1024-byte new
                  // file is sent without a checksum, while the updated-file stage uses >= and
                  // treats it as large enough.
                  boolean largeEnough = size > this.backupSet.getDeltaMinSize() && size > 0L;
                  useChecksum = deltaEnabled && largeEnough;

                  try {
                     if (useChecksum) {
                        // logFile opens this temp-named file for writing and hands the stream to
                        // the backup set's reader; logChecksum then sends its contents as a
                        // separate record, and the file is deleted whatever happens.
                        File checksumFile = this.backupSet.getChecksumFile(PathUtil.toTempName(localPath));

                        try {
                           // Order matters: logChecksum reads checksumFile's length and time only
                           // after logFile has closed the stream written to it.
                           this.logFile(batchClass, localPath, path, "BS_NEW_FILE_PROCESS", useChecksum, checksumFile, "F", entry.getSize(), entry.getLastModified(), -1L);
                           this.logChecksum(batchClass, checksumFile.getPath(), path, checksumFile.length(), checksumFile.lastModified(), -1L);
                        } finally {
                           checksumFile.delete();
                        }
                     } else {
                        // Small files, or any file when delta is off, go out whole with no
                        // checksum file.
                        this.logUnchanged(batchClass, localPath, path, "BS_NEW_FILE_PROCESS", "F", size, lastModified, -1L);
                     }

                     if (!this.cancelled) {
                        // Skipped on cancel, so the local copy stays when its records may not have
                        // been queued.
                        this.deleteTempFile(localPath);
                     }
                  } catch (FileNotFoundException e) {
                     String message = res.getMessageWithArg("BS_FILE_REMOVED_AFTER_BACKUP_STARTED", path);
                     this.eventSource.fireLogInfoEvent(message);
                     this.eventSource.fireLogServerInfoEvent(message);
                  } catch (Exception e) {
                     e.printStackTrace();
                     String message = res.getMessageWithArgs("BS_PROCESS_NEW_FILE_ERROR", path, e.getMessage());
                     this.eventSource.fireLogErrorEvent(message);
                  }
               }

               // Enqueues only the leftover batch; earlier full batches were enqueued by
               // writeRecords as it split files into parts.
               if (!this.currentBatch.isEmpty()) {
                  this.requestQueue.enqueue(this.currentBatch);
               }

               return;
            }
         }
      }

   }

   protected void runUpdatedFiles() throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      // Same lazy resolve-and-cache as runNewFiles, stored in updatedFileBatchClass.
      this.processUpdatedFiles(updatedFileBatchClass == null ? (updatedFileBatchClass = classForName("eid")) : updatedFileBatchClass);
   }

   /**
    * For each updated file picks one of three ways to send it: a delta against the server's
    * checksum, the whole file with a fresh checksum file, or the whole file alone. Failures are
    * logged per file and skipped, and the leftover currentBatch is enqueued if it is not empty.
    */
   protected final void processUpdatedFiles(Class batchClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      if (!this.cancelled) {
         Iterator files = this.fileListProvider.getUpdatedFiles();
         if (files.hasNext()) {
            Class[] paramTypes = new Class[]{String.class, String.class, String.class, String.class, Integer.TYPE, this.context.getClass()};
            Object[] args = new Object[]{this.serverName, this.clientId, this.ownerName, this.clientName, new Integer(this.settings.getRequestOption()), this.context};
            Constructor constructor = batchClass.getConstructor(paramTypes);
            this.currentBatch = (RequestBatch)constructor.newInstance(args);

            while(true) {
               while(files.hasNext()) {
                  if (this.cancelled) {
                     return;
                  }

                  if (Platform.periodicGc && (++this.counter & 127) == 0) {
                     System.gc();
                  }

                  FileEntry entry = (FileEntry)files.next();
                  String localPath = entry.getLocalPath();
                  String path = entry.getPath();
                  long size = entry.getSize();
                  long lastModified = entry.getLastModified();
                  boolean deltaEnabled = this.backupSet.isDeltaEnabled();
                  boolean hasChecksum = entry.hasChecksum();
                  boolean largeEnough = size >= this.backupSet.getDeltaMinSize() && size > 0L;
                  // A maximum of -1 turns the limit off. With a maximum of 5, an entry already
                  // holding 5 deltas counts as exceeded and is sent in full instead.
                  boolean exceededMaxDelta = entry.getDeltaCount() >= this.backupSet.getMaxDeltaCount() && this.backupSet.getMaxDeltaCount() != -1;
                  // With delta enabled and the file large enough: a stored checksum and a count
                  // under the limit give useDelta; otherwise useChecksum, sending the whole file
                  // plus a new checksum. When either precondition fails, both flags are false and
                  // the file goes whole without a checksum.
                  boolean useDelta = deltaEnabled && !exceededMaxDelta && hasChecksum && largeEnough;
                  boolean useChecksum = deltaEnabled && !useDelta && largeEnough;
                  boolean deltaBlockEnabled = this.context.getServerSettings().isDeltaBlockEnabled();

                  try {
                     // The server setting overrides the local choice: a planned delta is
                     // downgraded to a full file with checksum and a warning. The other two
                     // branches only log why delta was not used.
                     if (useDelta && !deltaBlockEnabled) {
                        useDelta = false;
                        useChecksum = true;
                        String message = res.getMessage("BS_DELTA_BLOCK_NOT_ENABLED");
                        this.eventSource.fireLogWarnEvent(message);
                        this.eventSource.fireLogServerWarnEvent(message);
                     } else if (deltaEnabled && largeEnough && exceededMaxDelta) {
                        Object[] messageArgs = new Object[]{path, Integer.toString(this.backupSet.getMaxDeltaCount())};
                        String message = res.getMessageWithArray("BS_DELTA_BLOCK_EXCEEDED_MAX_DELTA", messageArgs);
                        this.eventSource.fireLogInfoEvent(message);
                        this.eventSource.fireLogServerInfoEvent(message);
                     } else if (deltaEnabled && largeEnough && !hasChecksum) {
                        Object[] messageArgs = new Object[]{path};
                        String message = res.getMessageWithArray("BS_DELTA_BLOCK_NO_CHECKSUM", messageArgs);
                        this.eventSource.fireLogInfoEvent(message);
                        this.eventSource.fireLogServerInfoEvent(message);
                     }

                     File tempFile;
                     if (useDelta) {
                        // Length taken before delta generation and passed on to logDelta as
                        // fullFileSize.
                        long currentLength = (new File(localPath)).length();
                        tempFile = this.backupSet.getDeltaFile(PathUtil.toTempName(localPath));

                        try {
                           DeltaSession session = new DeltaSession();
                           session.addListener(this.deltaListener);
                           // Fetches the file's stored checksum data from the server; a failure
                           // here arrives as an IOException and is reported through the general
                           // error branch below.
                           InputStream checksumStream = this.openChecksumStream(path, entry.getChecksumName());

                           try {
                              BlockSizeCalculator calculator = new BlockSizeCalculator(entry.getBlockSize());
                              DeltaGenerator generator = new DeltaGenerator(calculator, session, localPath, size, path, tempFile, checksumStream);
                              generator.generate();
                           } finally {
                              checksumStream.close();
                           }

                           long deltaSize = tempFile.length();
                           // Integer percentage of delta size to full size. size is positive here
                           // because useDelta needs largeEnough, so there is no division by zero.
                           // Example: a 300-byte delta of a 1000-byte file gives 30, and with a
                           // maximum ratio of 50 the delta is sent.
                           long ratio = deltaSize * 100L / size;
                           Object[] summaryArgs = new Object[]{SizeFormatter.format(deltaSize), SizeFormatter.format(size), Long.toString(ratio)};
                           String summary = res.getMessageWithArray("DB_DELTA_GENERATE_SUMMARY", summaryArgs);
                           this.eventSource.fireLogInfoEvent(summary);
                           this.eventSource.fireLogServerInfoEvent(summary);
                           // Strict comparison: a ratio equal to the maximum sends the full file
                           // and a new checksum instead of the delta.
                           boolean belowRatio = ratio < this.backupSet.getMaxDeltaRatio();
                           if (belowRatio) {
                              this.logDelta(batchClass, tempFile.getPath(), path, deltaSize, lastModified, currentLength);
                           } else {
                              Object[] ratioArgs = new Object[]{path, Integer.toString(this.backupSet.getMaxDeltaRatio()), Long.toString(ratio)};
                              String ratioMessage = res.getMessageWithArray("DB_OVER_DELTA_RATIO", ratioArgs);
                              this.eventSource.fireLogInfoEvent(ratioMessage);
                              this.eventSource.fireLogServerInfoEvent(ratioMessage);
                              // This fallback reads length and time from the file on disk rather
                              // than the entry values used elsewhere.
                              File checksumFile = this.backupSet.getChecksumFile(PathUtil.toTempName(localPath));

                              try {
                                 boolean writeChecksumFile = true;
                                 File sourceFile = new File(localPath);
                                 this.logFile(batchClass, localPath, path, "BS_UPDATED_FILE_PROCESS", writeChecksumFile, checksumFile, "F", sourceFile.length(), sourceFile.lastModified(), -1L);
                                 this.logChecksum(batchClass, checksumFile.getPath(), path, checksumFile.length(), checksumFile.lastModified(), -1L);
                              } finally {
                                 checksumFile.delete();
                              }
                           }
                        } finally {
                           // The delta temp file is removed whether or not it was sent, also when
                           // the over-ratio fallback throws.
                           tempFile.delete();
                        }
                     } else if (useChecksum) {
                        tempFile = this.backupSet.getChecksumFile(PathUtil.toTempName(localPath));

                        try {
                           this.logFile(batchClass, localPath, path, "BS_UPDATED_FILE_PROCESS", useChecksum, tempFile, "F", size, lastModified, -1L);
                           this.logChecksum(batchClass, tempFile.getPath(), path, tempFile.length(), tempFile.lastModified(), -1L);
                        } finally {
                           tempFile.delete();
                        }
                     } else {
                        this.logUnchanged(batchClass, localPath, path, "BS_UPDATED_FILE_PROCESS", "F", size, lastModified, -1L);
                     }

                     if (!this.cancelled) {
                        this.deleteTempFile(localPath);
                     }
                  } catch (FileNotFoundException e) {
                     String message = res.getMessageWithArg("BS_FILE_REMOVED_AFTER_BACKUP_STARTED", path);
                     this.eventSource.fireLogInfoEvent(message);
                     this.eventSource.fireLogServerInfoEvent(message);
                  } catch (Exception e) {
                     String message = res.getMessageWithArgs("BS_PROCESS_UPDATED_FILE_ERROR", path, e.getMessage());
                     this.eventSource.fireLogErrorEvent(message);
                  }
               }

               if (!this.currentBatch.isEmpty()) {
                  this.requestQueue.enqueue(this.currentBatch);
               }

               return;
            }
         }
      }

   }

   protected void runDeletedFiles() throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      // Builds a throwaway DeletedFileBatch with empty strings only to obtain its class for the
      // reflective constructor below.
      Class batchClass = (new DeletedFileBatch("", "", "", "", 0, this.context)).getClass();
      this.processDeletedFiles(batchClass);
   }

   /**
    * Adds one record per deleted path, with no file data, to a local batch rather than
    * currentBatch. spaceLeft tracks the room left under maxRequestSize and count tracks the
    * records in the current batch.
    */
   protected final void processDeletedFiles(Class batchClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      if (!this.cancelled) {
         Iterator files = this.fileListProvider.getDeletedFiles();
         if (files.hasNext()) {
            Class[] paramTypes = new Class[]{String.class, String.class, String.class, String.class, Integer.TYPE, this.context.getClass()};
            Object[] args = new Object[]{this.serverName, this.clientId, this.ownerName, this.clientName, new Integer(this.settings.getRequestOption()), this.context};
            Constructor constructor = batchClass.getConstructor(paramTypes);
            RequestBatch batch = (RequestBatch)constructor.newInstance(args);
            int count = 0;
            long spaceLeft = this.maxRequestSize - batch.getSize();

            while(true) {
               while(files.hasNext()) {
                  if (this.cancelled) {
                     return;
                  }

                  if (Platform.periodicGc && (++this.counter & 127) == 0) {
                     System.gc();
                  }

                  FileEntry entry = (FileEntry)files.next();
                  String path = entry.getPath();
                  String message = res.getMessageWithArg("BS_DELETED_FILE_PROCESS", path);
                  this.eventSource.fireLogInfoEvent(message);
                  long lastModified = entry.getLastModified();
                  FileRecord record = new FileRecord(path, this.clientName, lastModified, "400");
                  // Start a new batch when the record no longer fits or every 25 records
                  if (record.getEncodedSize() > spaceLeft || count % 25 == 0 && count != 0) {
                     this.requestQueue.enqueue(batch);
                     batch = (RequestBatch)constructor.newInstance(this.serverName, this.clientId, this.ownerName, this.clientName, new Integer(this.settings.getRequestOption()), this.context);
                     count = 0;
                     // A fresh batch resets both counters, with spaceLeft starting from
                     // maxRequestSize minus whatever getSize() reports for the new batch.
                     spaceLeft = this.maxRequestSize - batch.getSize();
                  }

                  batch.addRecord(record);
                  spaceLeft -= record.getEncodedSize();
                  ++count;
               }

               // Leftover records go out here; when the iterator was empty from the start, no
               // batch was created at all.
               if (!batch.isEmpty()) {
                  this.requestQueue.enqueue(batch);
               }

               return;
            }
         }
      }

   }

   protected void runMovedFiles() throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      // Builds a throwaway MovedFileBatch only to obtain its class, as runDeletedFiles does.
      Class batchClass = (new MovedFileBatch("", "", "", "", 0, this.context)).getClass();
      this.processMovedFiles(batchClass);
   }

   /**
    * Same batching as for deleted files, but each record carries both the old and the new path and
    * a batch splits every 10 records.
    */
   protected final void processMovedFiles(Class batchClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      if (!this.cancelled) {
         Iterator files = this.fileListProvider.getMovedFiles();
         if (files.hasNext()) {
            Constructor constructor = batchClass.getConstructor(String.class, String.class, String.class, String.class, Integer.TYPE, this.context.getClass());
            RequestBatch batch = (RequestBatch)constructor.newInstance(this.serverName, this.clientId, this.ownerName, this.clientName, new Integer(this.settings.getRequestOption()), this.context);
            int count = 0;
            long spaceLeft = this.maxRequestSize - batch.getSize();

            while(true) {
               while(files.hasNext()) {
                  if (this.cancelled) {
                     return;
                  }

                  if (Platform.periodicGc && (++this.counter & 127) == 0) {
                     System.gc();
                  }

                  FileEntry entry = (FileEntry)files.next();
                  String path = entry.getPath();
                  String newPath = entry.getNewPath();
                  String message = res.getMessageWithArgs("BS_MOVED_FILE_PROCESS", path, newPath);
                  this.eventSource.fireLogInfoEvent(message);
                  long lastModified = entry.getLastModified();
                  FileRecord record = new FileRecord(this.clientName, path, newPath, lastModified, "400");
                  // Start a new batch when the record no longer fits or every 10 records
                  if (record.getEncodedSize() > spaceLeft || count % 10 == 0 && count != 0) {
                     this.requestQueue.enqueue(batch);
                     batch = (RequestBatch)constructor.newInstance(this.serverName, this.clientId, this.ownerName, this.clientName, new Integer(this.settings.getRequestOption()), this.context);
                     count = 0;
                     spaceLeft = this.maxRequestSize - batch.getSize();
                  }

                  batch.addRecord(record);
                  spaceLeft -= record.getEncodedSize();
                  ++count;
               }

               if (!batch.isEmpty()) {
                  this.requestQueue.enqueue(batch);
               }

               return;
            }
         }
      }

   }

   protected void runFinalStage() throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
      // Resolves and caches the final-stage class even though processFinalStage does nothing with
      // it here.
      this.processFinalStage(finalStageBatchClass == null ? (finalStageBatchClass = classForName("hid")) : finalStageBatchClass);
   }

   /**
    * Empty here, so the final stage sends nothing unless a subclass overrides it.
    */
   protected void processFinalStage(Class batchClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException {
   }

   /**
    * Sends a checksum file as record type C; passing true for the deltaEnabled parameter makes
    * writeRecords read it through HashedDataReader with its fixed option string.
    */
   private final void logChecksum(Class batchClass, String filePath, String path, long size, long lastModified, long fullFileSize) throws NoSuchPaddingException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, BackupException {
      this.writeRecords(batchClass, filePath, path, "BS_CHECKSUM_FILE_PROCESS", false, null, "C", false, true, size, lastModified, fullFileSize);
   }

   /**
    * Sends a generated delta file as record type D; for that type writeRecords takes the record
    * size from the file's length on disk.
    */
   private final void logDelta(Class batchClass, String filePath, String path, long size, long lastModified, long fullFileSize) throws NoSuchPaddingException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, BackupException {
      this.writeRecords(batchClass, filePath, path, "BS_DELTA_FILE_PROCESS", false, null, "D", false, false, size, lastModified, fullFileSize);
   }

   /**
    * Sends a file without writing a checksum file, reading it through the backup set's own reader.
    */
   private final void logUnchanged(Class batchClass, String sourcePath, String path, String messageKey, String recordType, long size, long lastModified, long fullFileSize) throws NoSuchPaddingException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, BackupException {
      this.writeRecords(batchClass, sourcePath, path, messageKey, false, null, recordType, false, false, size, lastModified, fullFileSize);
   }

   /**
    * Like logUnchanged, but when writeChecksumFile is true it also opens checksumFile for writing
    * while the source is read.
    */
   private final void logFile(Class batchClass, String sourcePath, String path, String messageKey, boolean writeChecksumFile, File checksumFile, String recordType, long size, long lastModified, long fullFileSize) throws NoSuchPaddingException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, BackupException {
      this.writeRecords(batchClass, sourcePath, path, messageKey, writeChecksumFile, checksumFile, recordType, false, false, size, lastModified, fullFileSize);
   }

   /**
    * Reads the source in 8192-byte chunks into FileRecord parts numbered from 1. Whenever the next
    * chunk would not fit under maxRequestSize, the current part is added to currentBatch, that
    * batch is enqueued and a new batch and part begin. The last part gets the reader's checksum
    * and signature and stays in currentBatch. Does nothing when already cancelled.
    */
   private final void writeRecords(Class batchClass, String sourcePath, String path, String messageKey, boolean writeChecksumFile, File checksumFile, String recordType, boolean plainWrite, boolean deltaEnabled, long size, long lastModified, long fullFileSize) throws NoSuchPaddingException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, BackupException {
      if (!this.cancelled) {
         long recordSize;
         // For D records the size is the source file's length on disk; other types use the size
         // passed in.
         if ("D".equals(recordType)) {
            File sourceFile = new File(sourcePath);
            recordSize = sourceFile.length();
         } else {
            recordSize = size;
         }

         byte[] buffer = new byte[8192];
         Constructor constructor = batchClass.getConstructor(String.class, String.class, String.class, String.class, Integer.TYPE, this.context.getClass());
         DataReader reader = null;
         DataOutputStream stream = null;

         try {
            // -1 means no block size; a real one is computed from the file size only when a
            // checksum file is written.
            int blockSize = -1;
            if (writeChecksumFile) {
               int baseBlockSize = this.backupSet.getBlockSize();
               BlockSizeCalculator calculator = new BlockSizeCalculator(baseBlockSize);
               blockSize = calculator.computeBlockSize(size);
               File parentDir = checksumFile.getParentFile();
               // Creates missing parent directories so FileOutputStream can open the checksum
               // file.
               if (parentDir != null && !parentDir.exists()) {
                  parentDir.mkdirs();
               }

               stream = new DataOutputStream(new FileOutputStream(checksumFile));
               // With a checksum file, plainWrite and deltaEnabled still pick readers that are not
               // given the stream; only the backup set's reader receives it.
               if (plainWrite) {
                  reader = new PlainDataReader(sourcePath, size);
               } else if (deltaEnabled) {
                  reader = new HashedDataReader(sourcePath, size);
               } else {
                  reader = this.backupSet.openReaderWithOutput(sourcePath, size, stream, blockSize);
               }
            } else if (plainWrite) {
               reader = new PlainDataReader(sourcePath, size);
            } else if (deltaEnabled) {
               reader = new HashedDataReader(sourcePath, size);
            } else {
               reader = this.backupSet.openReader(sourcePath, size);
            }

            // The option string follows the same precedence as the reader choice; the backup set's
            // record option applies only in the default case.
            String recordOption;
            if (plainWrite) {
               recordOption = "0";
            } else if (deltaEnabled) {
               recordOption = "8193";
            } else {
               recordOption = this.backupSet.getRecordOption().getCode();
            }

            long partNumber = 1L;
            FileRecord record = new FileRecord(path, this.clientName, lastModified, recordOption, "400", partNumber, recordSize, recordType, blockSize, fullFileSize);
            // Room left in the shared batch, which may already hold records from earlier files.
            long spaceLeft = this.maxRequestSize - this.currentBatch.getSize();
            int offset = 0;
            int remaining = 8192;

            int bytesRead;
            // Reads land at buffer[offset], so partial reads build up into one full 8192-byte
            // chunk before it is appended.
            while((bytesRead = reader.read(buffer, offset, remaining)) != -1) {
               if (this.cancelled) {
                  return;
               }

               // A zero-byte read changes nothing and just reads again.
               if (bytesRead == 0) {
                  continue;
               }

               // Uses partNumber, not counter, so it fires on each read while the part number is a
               // multiple of 128.
               if (Platform.periodicGc && (partNumber & 127L) == 0L) {
                  System.gc();
               }

               // Example with 10000 bytes of room: a first full read of 8192 fits and leaves 1808;
               // the next 8192 does not fit, so the record goes into the batch, the batch is
               // enqueued and part 2 begins with those 8192 bytes.
               if (offset + bytesRead < spaceLeft) {
                  // Keep filling the buffer until it is full
                  if (bytesRead < remaining) {
                     // Example: a read of 3000 into an empty buffer sets offset to 3000 and
                     // remaining to 5192, so the next read fills the rest.
                     offset += bytesRead;
                     remaining -= bytesRead;
                     continue;
                  }

                  record.appendData(buffer, 0, offset + bytesRead);
                  spaceLeft -= offset + bytesRead;
               } else {
                  // Batch is full: send it and continue the file in a new part
                  float progress = reader.getProgress();
                  String progressMessage = res.getMessageWithArgs(messageKey, new Float(progress), path);
                  this.eventSource.fireLogInfoEvent(progressMessage);
                  // The finished part is added before the batch is enqueued, so no part is lost
                  // when the batch is replaced.
                  this.currentBatch.addRecord(record);
                  this.requestQueue.enqueue(this.currentBatch);
                  this.currentBatch = (RequestBatch)constructor.newInstance(this.serverName, this.clientId, this.ownerName, this.clientName, new Integer(this.settings.getRequestOption()), this.context);
                  ++partNumber;
                  record = new FileRecord(path, this.clientName, lastModified, recordOption, "400", partNumber, recordSize, recordType, blockSize, fullFileSize);
                  record.appendData(buffer, 0, offset + bytesRead);
                  // The new batch's room already counts the chunk just appended to the new part.
                  spaceLeft = this.maxRequestSize - this.currentBatch.getSize() - (offset + bytesRead);
               }

               offset = 0;
               remaining = 8192;
            }

            float progress = reader.getProgress();
            String progressMessage = res.getMessageWithArgs(messageKey, new Float(progress), path);
            this.eventSource.fireLogInfoEvent(progressMessage);
            // Flushes bytes still held from partial reads when the reader reports end of stream;
            // offset is 0 if the last chunk was full.
            record.appendData(buffer, 0, offset);
            record.setChecksum(reader.getChecksum());
            record.setSignature(reader.getSignature());
            // The last part stays in currentBatch; the calling stage enqueues it at its end unless
            // a later file's split does so first.
            this.currentBatch.addRecord(record);
         } finally {
            // Runs on the early return for cancel as well, so the reader and the checksum stream
            // are closed either way.
            if (reader != null) {
               reader.close();
            }

            if (stream != null) {
               stream.close();
            }

         }

      }
   }

   /**
    * Asks the server for the stored checksum data of path and wraps it in a ChecksumStream for
    * DeltaGenerator. Any exception becomes an IOException carrying only the message, so it never
    * reaches the caller as a FileNotFoundException.
    */
   private final InputStream openChecksumStream(String path, String checksumName) throws IOException {
      ChecksumSource source = new ChecksumRequest(this.serverName, this.clientId, this.ownerName, "Current", path, 1, this.context);

      try {
         return new ChecksumStream(source.getChecksumData());
      } catch (Exception e) {
         throw new IOException("Unable to get Checksum file. Error=" + e.getMessage());
      }
   }

   protected final AppContext getContext() {
      return this.context;
   }

   protected final boolean isDatabaseBackupSet(BackupContext backupContext) {
      // Compares this generator's backup set type with a fixed list of seven type names.
      return "Oracle Database Server".equals(this.backupSet.getBackupSetType()) || "Lotus Domino".equals(this.backupSet.getBackupSetType()) || "Lotus Notes".equals(this.backupSet.getBackupSetType()) || "Microsoft Exchange Server".equals(this.backupSet.getBackupSetType()) || "Microsoft SQL Server".equals(this.backupSet.getBackupSetType()) || "MySQL".equals(this.backupSet.getBackupSetType()) || "System State".equals(this.backupSet.getBackupSetType());
   }

   protected final void deleteTempFile(String localPath) {
      // Deletes the local file only when the backup set asks for it and is one of those seven
      // types.
      if (this.backupSet.isDeleteTempFileAfterBackup() && this.isDatabaseBackupSet(this.backupSet)) {
         String message = res.getMessageWithArg("BS_DELETE_TEMP_FILE", localPath);
         this.eventSource.fireLogInfoEvent(message);
         (new File(localPath)).delete();
      }

   }

   public final void setFileListProvider(BackupSetChangeFile fileListProvider) {
      // Replaces the source of file lists; a stage already running keeps the iterator it obtained
      // earlier.
      this.fileListProvider = fileListProvider;
   }

   /**
    * These static accessors let code holding a generator reach its private event source, cancel
    * flag and queue.
    */
   static final BackupSetEvent getEventSource(RequestGenerator generator) {
      return generator.eventSource;
   }

   static final boolean setCancelled(RequestGenerator generator, boolean cancelled) {
      // Returns the value just stored, so a caller can set and test in one expression.
      generator.cancelled = cancelled;
      return cancelled;
   }

   static final RequestQueue getRequestQueue(RequestGenerator generator) {
      return generator.requestQueue;
   }

   static final ObcRes getRes() {
      return res;
   }

   static final Class classForName(String name) {
      // Wraps ClassNotFoundException in NoClassDefFoundError, keeping only its message; the first
      // exception is not attached as the cause.
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
