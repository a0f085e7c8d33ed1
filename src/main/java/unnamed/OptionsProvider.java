package unnamed;

/**
 * Gives the option each request batch is made with.
 */
public interface OptionsProvider {
   public int getRequestOption();
}
