/*
 * Runs a batch of apis one after another on a shared background pool, then delivers each api's
 * outcome and one combined success or error on the main thread. Before the run, ExecuteTask
 * registers the apis with the page's request manager and may show a progress dialog. Afterwards it
 * dismisses that dialog, unregisters the apis and dispatches results by index.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.DialogFragment;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ApiRequestTask {
	/**
	 * The index of each api matches the index of its result, and deliverResults relies on that.
	 */
	private List<AbstractApi> apis = new ArrayList<AbstractApi>();
	private RequestCallback listener;
	private Class<? extends DialogFragment> dialogClass;

	/**
	 * One cached pool serves all tasks, so separate batches run in parallel rather than on
	 * AsyncTask's default serial executor.
	 */
	private static final Executor executor = Executors.newCachedThreadPool();


	class ExecuteTask extends AsyncTask<Void, Void, ResultCollection> {
		/**
		 * Held weakly so a running batch does not keep a closed page reachable.
		 */
		private WeakReference<LifecyclePage> pageRef;
		/**
		 * Set only when this task opened the dialog, so the task never dismisses a dialog it did
		 * not show.
		 */
		private boolean dialogShown;

		public ExecuteTask(LifecyclePage page) {
			this.pageRef = new WeakReference<LifecyclePage>(page);
		}

		@Override
		protected ResultCollection doInBackground(Void... voids) {
            try {
                // Any exception thrown here or outside the per-api catch yields a null collection.
                // Then no api callback fires; the listener gets onError and then onFinish.
                onPrepare();
                ResultCollection collect = new ResultCollection();
                for (int i = 0; i < apis.size(); i++ ) {
                    AbstractApi api = apis.get(i);
                    RequestResult r;
                    try {
                        // Blocks this pool thread until the api returns, so the apis in one batch
                        // run strictly in sequence.
                        r = new RequestResult(api.syncCall(pageRef.get()));
                    } catch (ApiException e) {
                        r = new RequestResult(e);
                        e.printStackTrace();
                    } catch (RequestAbortedException e) {
                        r = new RequestResult(e);
                        e.printStackTrace();
                    }

                    collect.addResult(r);
                }
                return collect;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
		}

		/**
		 * An empty batch counts as all cached.
		 */
		private boolean allCached() {
			for (int i = 0; i < apis.size(); i++) {
				if (apis.get(i).getCachedResultWithTryCatch() == null) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (listener != null) {
				listener.onStart();
			}

			LifecyclePage page = this.pageRef.get();
			if (page != null) {

				for (AbstractApi api : apis) {
					page.getRequestManager().addRequest(api);
				}

				// A batch answered wholly from cache shows no dialog.
				if (dialogClass != null
					 && !allCached() && !page.isPageDestroyed()) {
					this.dialogShown = true;
					page.showDialog(dialogClass);
				}
			}
		}

        @Override
        protected void onPostExecute(ResultCollection resultCollection) {
            deliverResults(resultCollection);
        }

        protected void deliverResults(ResultCollection resultCollection) {
            super.onPostExecute(resultCollection);

            LifecyclePage page = this.pageRef.get();
            if (page != null) {
                if (dialogClass != null
                    && dialogShown && !page.isPageDestroyed()) {
                    page.dismissDialog(dialogClass);
                }

                // Each api's own callback gets onFailed, onAborted or onSuccess, and onSuccess is
                // called even with a null result. These calls are skipped when the page is gone or
                // the whole run failed.
                for (int i = 0; i < apis.size(); i++) {
                    AbstractApi api = apis.get(i);
                    page.getRequestManager().removeRequest(api);

                    if (resultCollection != null) {
                        RequestResult r = resultCollection.getResult(i);
                        if (r.exception != null) {
                            api.onFailed(r.exception);
                        } else if (r.abortedException != null) {
                            api.onAborted(r.abortedException);
                        } else {
                            api.onSuccess(r.result);
                        }
                    }
                }
            }
            if (listener != null && resultCollection == null) {
                listener.onError();
                listener.onFinish();
            }
            if (listener != null && resultCollection != null) {
                // One non-null result makes the batch a success. For example, with three apis
                // where the first fails, the second returns null and the third returns an object,
                // the listener gets onSuccess.
                boolean success = false;

                for (RequestResult r : resultCollection.getResults()) {
                    if (r.result != null) {
                        success = true;
                        break;
                    }
                }

                if (success) {
                    listener.onSuccess(resultCollection);
                } else {
                    listener.onError();
                }
                listener.onFinish();
            }
        }

	}

	protected void onPrepare() {}

	public ApiRequestTask(RequestCallback listener) {
		this.listener = listener;
		// Called from the constructor, before subclass field initializers run, so an override
		// should not read subclass fields.
		this.dialogClass = dialogClass();
	}
	public ApiRequestTask() {
		this(null);
	}


	public ApiRequestTask addApi(AbstractApi api) {
		this.apis.add(api);
		return this;
	}

	protected abstract Class<? extends DialogFragment> dialogClass();

	public void execute(LifecyclePage page) {
		ExecuteTask task = new ExecuteTask(page);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(executor);
		} else {
			task.execute();
		}
	}

}
