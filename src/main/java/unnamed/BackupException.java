package unnamed;

/**
 * A backup request that cannot be made.
 */
public class BackupException extends Exception {
}
