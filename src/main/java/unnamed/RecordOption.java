package unnamed;

/**
 * How the backup set's records are written, as the code the server reads.
 */
public class RecordOption {
   private final String code;

   public RecordOption(String code) {
      this.code = code;
   }

   public final String getCode() {
      return this.code;
   }
}
