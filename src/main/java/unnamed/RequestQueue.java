package unnamed;

/**
 * Takes the finished request batches, in the order they are made, towards the backup server.
 */
public interface RequestQueue {
   public void enqueue(RequestBatch batch);
}
