/*
 * Tests EntryList: names added through addEntry come back as entries in order, while a plain
 * element added through add makes getEntry throw ClassCastException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EntryListTest {
   @Test
   public void holdsNamedEntriesInOrder() {
      EntryList list = new EntryList(1, 1);
      list.addEntry("first");
      list.addEntry("second");
      assertEquals(2, list.size());
      assertEquals("second", list.getEntry(1).getName());
   }

   @Test(expected = ClassCastException.class)
   public void anElementAddedAsAnotherTypeCannotBeReadAsAnEntry() {
      EntryList list = new EntryList(1, 1);
      // add stores the String itself, so getEntry's cast fails.
      list.add("plain");
      list.getEntry(0);
   }
}
