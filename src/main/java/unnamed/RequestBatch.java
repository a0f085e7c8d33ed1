package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * One request to the backup server: a header naming the server, client, owner and client name,
 * and the file records it carries.
 */
public class RequestBatch {
   private final String serverName;
   private final String clientId;
   private final String ownerName;
   private final String clientName;
   private final int requestOption;
   private final Vector records = new Vector();

   public RequestBatch(String serverName, String clientId, String ownerName, String clientName, int requestOption, AppContext context) {
      this.serverName = serverName;
      this.clientId = clientId;
      this.ownerName = ownerName;
      this.clientName = clientName;
      this.requestOption = requestOption;
   }

   public final void addRecord(FileRecord record) {
      this.records.addElement(record);
   }

   public final boolean isEmpty() {
      return this.records.isEmpty();
   }

   /**
    * The header's encoded size (four texts and the request option) plus each record's.
    */
   public final long getSize() {
      long size = FileRecord.sizeOf(this.serverName) + FileRecord.sizeOf(this.clientId) + FileRecord.sizeOf(this.ownerName) + FileRecord.sizeOf(this.clientName) + 4;
      for (int i = 0; i < this.records.size(); i++) {
         size += ((FileRecord)this.records.elementAt(i)).getEncodedSize();
      }
      return size;
   }

   public final List getRecords() {
      return this.records;
   }
}
