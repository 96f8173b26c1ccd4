/*
 * Holds the outcome of one request. Each constructor sets exactly one state: success with a
 * result, failure with an ApiException, or abort with a RequestAbortedException; the other fields
 * are left null or false.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class RequestResult<Result> {
  public final Result result;
  public final ApiException exception;
  public final boolean success;
  public final boolean aborted;
  public final RequestAbortedException abortedException;

  /**
   * success is true even when result is null.
   */
  public RequestResult(Result result) {
    this.result = result;
    this.exception = null;
    this.success = true;
    this.aborted = false;
    this.abortedException = null;
  }

  public RequestResult(ApiException e) {
    this.result = null;
    this.exception = e;
    this.success = false;
    this.aborted = false;
    this.abortedException = null;
  }

  public RequestResult(RequestAbortedException e) {
    this.result = null;
    this.exception = null;
    this.success = false;
    this.aborted = true;
    this.abortedException = e;
  }
}
