package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the backup server. As the RequestQueue it keeps what the batches carry under its
 * destination folder, a file of path at destination + path: "F" records as the file (its time
 * set to the record's; its old ".chk" no longer fits and goes), "C" records as path + ".chk",
 * "D" records applied to the stored copy (whose ".chk" is then made anew), "R" deletes and "M"
 * moves. Over HTTP on 127.0.0.1 it answers GET /checksum?path=.. with the stored ".chk", or 404.
 */
public class BackupServer implements RequestQueue {
   private final File destination;
   private final HttpServer http;
   private final HashMap deltas = new HashMap();

   /**
    * Port 0 takes any free port.
    */
   public BackupServer(File destination, int port) throws IOException {
      this.destination = destination;
      this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      this.http.createContext("/checksum", this::answerChecksum);
      this.http.start();
   }

   /**
    * host:port, as AccountInfo takes it.
    */
   public String getServerName() {
      return "127.0.0.1:" + this.http.getAddress().getPort();
   }

   public void stop() {
      this.http.stop(0);
   }

   public void enqueue(RequestBatch batch) {
      try {
         for (Iterator i = batch.getRecords().iterator(); i.hasNext(); ) {
            this.store((FileRecord)i.next());
         }
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   private void store(FileRecord record) throws IOException {
      File file = new File(this.destination, record.getPath());
      File checksum = new File(file.getPath() + ".chk");
      String type = record.getType();
      if (type.equals("F") || type.equals("C")) {
         File target = type.equals("F") ? file : checksum;
         target.getParentFile().mkdirs();
         if (type.equals("F") && record.getPart() == 1L) {
            checksum.delete();
         }
         OutputStream out = new FileOutputStream(target, record.getPart() > 1L);
         out.write(record.getData());
         out.close();
         target.setLastModified(record.getLastModified());
      } else if (type.equals("D")) {
         ByteArrayOutputStream delta = (ByteArrayOutputStream)this.deltas.get(record.getPath());
         if (record.getPart() == 1L) {
            this.deltas.put(record.getPath(), delta = new ByteArrayOutputStream());
         }
         delta.write(record.getData());
         if (delta.size() == record.getSize()) {
            this.deltas.remove(record.getPath());
            this.applyDelta(file, checksum, delta.toByteArray());
            file.setLastModified(record.getLastModified());
         }
      } else if (type.equals("R")) {
         file.delete();
         checksum.delete();
      } else if (type.equals("M")) {
         File moved = new File(this.destination, record.getNewPath());
         moved.getParentFile().mkdirs();
         file.renameTo(moved);
         checksum.renameTo(new File(moved.getPath() + ".chk"));
      }
   }

   /**
    * Rebuilds the file from its stored copy and the delta (format in DeltaGenerator), then writes
    * its checksum file again, at the same block size, through the client's own HashedDataReader.
    */
   private void applyDelta(File file, File checksum, byte[] delta) throws IOException {
      DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(delta));
      int blockSize = in.readInt();
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      RandomAccessFile stored = new RandomAccessFile(file, "r");
      for (int op; (op = in.read()) != -1; ) {
         byte[] bytes;
         if (op == 'C') {
            long offset = (long)in.readInt() * blockSize;
            bytes = new byte[(int)Math.min(blockSize, stored.length() - offset)];
            stored.seek(offset);
            stored.readFully(bytes);
         } else {
            bytes = new byte[in.readInt()];
            in.readFully(bytes);
         }
         data.write(bytes);
      }
      stored.close();
      Files.write(file.toPath(), data.toByteArray());
      DataOutputStream out = new DataOutputStream(new FileOutputStream(checksum));
      try {
         DataReader reader = new HashedDataReader(file.getPath(), file.length(), out, blockSize);
         byte[] buffer = new byte[8192];
         while (reader.read(buffer, 0, buffer.length) != -1) {
         }
         reader.close();
      } catch (java.security.NoSuchAlgorithmException e) {
         throw new IOException(e);
      } finally {
         out.close();
      }
   }

   private void answerChecksum(HttpExchange exchange) throws IOException {
      String path = "";
      for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
         if (pair.startsWith("path=")) {
            path = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
         }
      }
      File checksum = new File(this.destination, path + ".chk");
      if (checksum.isFile()) {
         byte[] data = Files.readAllBytes(checksum.toPath());
         exchange.sendResponseHeaders(200, data.length);
         exchange.getResponseBody().write(data);
      } else {
         exchange.sendResponseHeaders(404, -1L);
      }
      exchange.close();
   }
}
