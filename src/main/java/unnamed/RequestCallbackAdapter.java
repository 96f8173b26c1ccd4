/*
 * No-op RequestCallback, so a listener can extend it and override only the hooks it needs.
 */
package unnamed;

public class RequestCallbackAdapter implements RequestCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ResultCollection result) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }
}
