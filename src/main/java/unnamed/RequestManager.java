/*
 * Tracks pending SyncCallable requests in a thread-safe queue so they can be cancelled by type or
 * all at once; each cancelled request is also removed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestManager {
  private ConcurrentLinkedQueue<SyncCallable<?>> requests = new ConcurrentLinkedQueue<>();

  public void addRequest(SyncCallable<?> request) {
    // Duplicates are detected with equals, so the same request is held once.
    if (requests.contains(request))return;
    this.requests.add(request);
  }

  public void removeRequest(SyncCallable<?> request) {
    this.requests.remove(request);
  }

  /**
   * Cancel all request of given type.
   *
   * @param type the type of request.
   * @param <T> Type of request.
   * @return the canceled requests.
   */
  public <T extends SyncCallable<?>> List<T> cancelRequestsOf(Class<T> type) {
    List<T> matched = new ArrayList<>();
    // The queue's iterator is weakly consistent, so removing during the loop does not throw.
    // isAssignableFrom also matches subclasses of type.
    for (SyncCallable<?> request: requests) {
      if (type.isAssignableFrom(request.getClass())) {
        requests.remove(request);
        request.cancel();
        matched.add((T) request);
      }
    }
    return matched;
  }

  public synchronized void cancelAll() {
    try {
      // If one cancel throws, the catch skips the remaining cancels and the clear.
      for (SyncCallable<?> request : requests) {
        request.cancel();
      }
      requests.clear();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
