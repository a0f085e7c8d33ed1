package unnamed;

/**
 * One named element of an EntryList.
 */
public class NamedEntry {
   private final String name;

   public NamedEntry(String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }
}
