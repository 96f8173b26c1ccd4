/*
 * Lifecycle hooks for a request run: start, success with a ResultCollection, error and finish.
 */
package unnamed;

public interface RequestCallback {
  void onStart();
  void onSuccess(ResultCollection result);
  void onError();
  void onFinish();
}
