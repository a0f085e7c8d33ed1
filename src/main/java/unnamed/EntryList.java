/*
 * Vector of NamedEntry objects: addEntry wraps a name in a new entry, and getEntry casts the
 * element at an index back to NamedEntry.
 */
package unnamed;

import java.util.Vector;

public class EntryList extends Vector {
   public EntryList(int initialCapacity, int capacityIncrement) {
      super(initialCapacity, capacityIncrement);
   }

   public final NamedEntry getEntry(int index) {
      return (NamedEntry)this.elementAt(index);
   }

   public final void addEntry(String name) {
      this.addElement(new NamedEntry(name));
   }
}
