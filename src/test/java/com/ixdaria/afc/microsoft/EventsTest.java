/*
 * Checks the Exchange event sources and exception classes. Each registered listener receives every
 * fired event at the matching level with the firing object as source. A removed listener receives
 * nothing more. Exceptions built without a message take their text from the resource classes.
 */
package com.ixdaria.afc.microsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.ErrorEvent;

public class EventsTest {
   /** Listens to both kinds of event source and notes each call as "level:message". */
   static class Recorder implements MSExchangeBackupEvent$Listener, MSExchangeMessageBackupEvent$Listener {
      final List<String> calls = new ArrayList<String>();
      Object source;

      void note(String level, ErrorEvent evt) {
         // Each event's source must be the very object that fired it, so source has to be set
         // before anything is fired.
         assertSame(source, evt.getSource());
         calls.add(level + ":" + evt.getMessage());
      }

      public void doInfo(ErrorEvent evt) { note("info", evt); }
      public void doWarn(ErrorEvent evt) { note("warn", evt); }
      public void doError(ErrorEvent evt) { note("error", evt); }
      public void doDebug(ErrorEvent evt) { note("debug", evt); }
   }

   @Test
   public void backupEventReachesEachListenerUntilRemoved() {
      MSExchangeBackupEvent event = new MSExchangeBackupEvent();
      Recorder one = new Recorder(), two = new Recorder();
      // Both recorders expect the same event object as source.
      one.source = two.source = event;
      event.addListener(one);
      event.addListener(two);
      event.fireInfoEvent("i");
      event.fireWarnEvent("w");
      event.fireErrorEvent("e");
      event.removeListener(two);
      // Fired only to one, since two was removed just before.
      event.fireStartBackupDatabaseEvent("db1");
      event.fireEndBackupFileEvent("f");
      // After this, the "gone" event reaches no listener, so it appears in neither list.
      event.removeAllListeners();
      event.fireInfoEvent("gone");
      // the resource has no texts, so a start message is its key
      assertEquals("[info:i, warn:w, error:e, info:" + MSExchangeRes.START_BACKUP_DATABASE + ", info:" + MSExchangeRes.END_BACKUP_FILE + "]", one.calls.toString());
      // Two stopped receiving before the database and file events, so it holds only the first
      // three calls.
      assertEquals("[info:i, warn:w, error:e]", two.calls.toString());
   }

   @Test
   public void messageBackupEventReachesEachListenerUntilRemoved() {
      MSExchangeMessageBackupEvent event = new MSExchangeMessageBackupEvent();
      Recorder one = new Recorder(), two = new Recorder();
      one.source = two.source = event;
      event.addListener(one);
      event.addListener(two);
      event.fireInfoEvent("i");
      event.fireWarnEvent("w");
      event.fireErrorEvent("e");
      // The message-backup source also has a debug level, which the plain backup source is not
      // tested for.
      event.fireDebugEvent("d");
      event.removeListener(one);
      event.fireInfoEvent("last");
      assertEquals("[info:i, warn:w, error:e, debug:d]", one.calls.toString());
      // Two was never removed, so it also gets the event fired after one left.
      assertEquals("[info:i, warn:w, error:e, debug:d, info:last]", two.calls.toString());
   }

   @Test
   public void exceptionsTakeTheirDefaultMessagesFromTheirResource() {
      assertEquals(MSExchangeRes.EXCHANGE_NOT_INSTALLED, new MSExchangeExpt$ExchangeNotInstalled().getMessage());
      assertEquals(MSExchangeRes.UNABLE_TO_LOAD_DLL, new MSExchangeExpt$UnableToLoadLibrary().getMessage());
      assertEquals(MSExMessageRes.EXCHANGE_NOT_INSTALLED, new MSExMessageExpt$ExchangeNotInstalled().getMessage());
      assertEquals(MSExMessageRes.UNABLE_TO_LOAD_DLL, new MSExMessageExpt$UnableToLoadLibrary().getMessage());
      // With a cause, the message is the given text, a space, then the cause's message: "load
      // failed" + " " + "no lib".
      assertEquals("load failed no lib", new MSExchangeExpt$UnableToLoadLibrary("load failed", new Error("no lib")).getMessage());
      // Without any argument, the message is a fixed generic text.
      assertEquals("Unspecified Exchange Message exception", new MSExMessageExpt().getMessage());
   }
}
