/*
 * Checks batch contents, part splitting, batch sizes for deletes and moves, fallbacks from delta
 * to full file, a missing checksum and cancelling. Each test uses a fresh fixture in its own
 * temporary folder. Each test compares the batch lines returned by run, then the destination
 * contents and the listener log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RequestGeneratorTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private RequestFixture fixture() throws Exception {
      return new RequestFixture(this.tmp.newFolder());
   }

   private static void assertLogged(RequestFixture f, String start, String part) {
      // An empty part matches any line that has the given start.
      assertTrue(start + " in " + f.log, f.log.stream().anyMatch(l -> ((String)l).startsWith(start) && ((String)l).contains(part)));
   }

   @Test
   public void sendsFilesWithChecksumsThenTheEditAsDelta() throws Exception {
      RequestFixture f = fixture();
      f.write("big", 100000);
      f.write("small", 10);
      // The 10-byte file gets no checksum record, while the large one gets "C1" after its data.
      assertEquals("sld: F1 big C1 big F1 small\n", f.run());
      f.assertBackedUp();
      f.write("big", -1);
      // A one-byte edit goes out as a single delta record.
      assertEquals("eid: D1 big\n", f.run());
      f.assertBackedUp();
      assertLogged(f, "onNoMoreRequest", "");
   }

   @Test
   public void splitsFileLargerThanRequestSizeIntoParts() throws Exception {
      RequestFixture f = fixture();
      f.settings.setProperty("maxRequestSize", "20000");
      f.settings.setProperty("deltaEnabled", "false");
      f.write("a", 50000);
      // 50000 bytes at 20000 per request gives 20000, 20000 and 10000, one part per batch. With
      // delta off, no checksum record appears.
      assertEquals("sld: F1 a\nsld: F2 a\nsld: F3 a\n", f.run());
      assertTrue("largest batch " + f.largestBatch, f.largestBatch <= 20000);
      f.assertBackedUp();
   }

   @Test
   public void deletesIn25sAndMovesIn10s() throws Exception {
      RequestFixture f = fixture();
      File old = new File(f.destination, f.source.getPath());
      new File(old, "gone").mkdirs();
      new File(old, "old").mkdirs();
      for (int i = 0; i < 60; i++) {
         // After the rename the file exists only in the destination, so it becomes a deletion.
         f.write("g" + i, 5).renameTo(new File(old, "gone/g" + i));
      }
      for (int i = 0; i < 23; i++) {
         File moved = f.write("new/m" + i, 5);
         File stored = new File(old, "old/m" + i);
         Files.copy(moved.toPath(), stored.toPath());
         // Same bytes and same time, but at a different path, so the 23 files are sent as moves.
         stored.setLastModified(moved.lastModified());
      }
      StringBuffer counts = new StringBuffer();
      for (String line : f.run().split("\n")) {
         // Turns a line into its class name and record count; 60 deletions split 25+25+10, and 23
         // moves split 10+10+3.
         counts.append(line.substring(0, line.indexOf(':'))).append((line.split(" ").length - 1) / 2).append(" ");
      }
      assertEquals("DeletedFileBatch25 DeletedFileBatch25 DeletedFileBatch10 MovedFileBatch10 MovedFileBatch10 MovedFileBatch3 ", counts.toString());
      f.assertBackedUp();
   }

   @Test
   public void sendsFullFileAndChecksumInsteadOfDelta() throws Exception {
      // Each row gives what to change, the log start and the text it must contain.
      String[][] cases = {
         {"", "onLogInfo: /", "the delta is"},
         {"maxDeltaCount", "onLogInfo: /", "has reached the maximum of 0 deltas"},
         {"deltaBlocks", "onLogWarn: Delta blocks are off", ""}};
      for (int i = 0; i < cases.length; i++) {
         RequestFixture f = fixture();
         f.write("big", 100000);
         f.run();
         // Only the maxDeltaCount case sets 0; the others use -1.
         f.settings.setProperty("maxDeltaCount", cases[i][0].equals("maxDeltaCount") ? "0" : "-1");
         f.deltaBlocks = !cases[i][0].equals("deltaBlocks");
         // Case 0 rewrites all 100000 bytes, so the delta is large; the other cases change one
         // byte.
         f.write("big", i == 0 ? 100000 : -1);
         assertEquals("eid: F1 big C1 big\n", f.run());
         f.assertBackedUp();
         assertLogged(f, cases[i][1], cases[i][2]);
      }
   }

   @Test
   public void logsMissingChecksumAndGoesOn() throws Exception {
      RequestFixture f = fixture();
      File a = f.write("a", 100000);
      f.write("b", 100000);
      f.run();
      f.write("a", -1);
      f.write("b", -1);
      // With a's checksum gone from the server, its GET returns 404. a is logged and skipped,
      // while b still goes as a delta.
      f.beforeRequests = () -> new File(f.destination, a.getPath() + ".chk").delete();
      assertEquals("eid: D1 b\n", f.run());
      assertLogged(f, "onLogError: Error sending updated file " + a + ": Unable to get Checksum file. Error=HTTP 404", "");
   }

   @Test
   public void cancelStopsTheRunWithoutPartialBatch() throws Exception {
      RequestFixture f = fixture();
      f.settings.setProperty("maxRequestSize", "20000");
      f.write("a", 50000);
      f.write("b", 10);
      // Cancelling after the first stored batch drops a's later parts and b, yet onNoMoreRequest
      // is still logged.
      f.afterBatch = () -> f.event.fireCancelEvent();
      assertEquals("sld: F1 a\n", f.run());
      assertLogged(f, "onNoMoreRequest", "");
   }
}
