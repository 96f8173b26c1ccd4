/*
 * Supplies a paged list of enrollment entries for running jams and keeps the first page's list
 * refreshing every second. Each load calls fetchEnrollMetas, which reads the running jams from
 * RunningJamsCache, fetches the enrollment list, keeps entries whose status is 11, 12, 13 or 20,
 * and stamps each kept entry's next time from its jam. Results arrive on the main thread and go to
 * the page callback. For the initial key a CountDownTimer re-delivers that same list each second,
 * until cancelTimer or another initial-key load cancels it.
 */
package unnamed;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.vallenix.android.essay.feature.jam.data.JamEnroll;
import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.essay.feature.jam.data.RunningJam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class JamEnrollPoller extends PagingViewModel<JamEnrollMeta, Integer> {
	private CountDownTimer timer;

	public JamEnrollPoller() {
		super(Integer.MAX_VALUE);
	}

	@Override
	protected Integer initialKey() {
		return 0;
	}

	@Override
	protected Integer nextKey(Integer page, List<JamEnrollMeta> oldList) {
		// Page keys go 0, 1, 2, …
		return page + 1;
	}

	@Override
	protected void loadData(Integer page, int pageSize, PageLoadCallback<JamEnrollMeta> pageLoadCallback) {
		loadEnrollments(page, pageSize, pageLoadCallback);
	}
	protected void loadEnrollments(Integer key, int pageSize, PageLoadCallback<JamEnrollMeta> callback) {
		// fetchEnrollMetas takes no page arguments, so the key only decides whether the refresh
		// timer starts.
		NetworkCalls.requestAsync(this::fetchEnrollMetas)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultObserver() {
					@Override
					public void onNext(Object o) {
						deliver((List<JamEnrollMeta>) o);
					}

					public void deliver(List<JamEnrollMeta> result) {
						super.onNext(result);
						callback.onSuccess(result);
						// Only the initial page (key 0) starts or restarts the refresh timer.
						if (key.equals(initialKey())) {
							scheduleRefresh(result, callback);
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						callback.onError(e);
					}
				});

	}

	@NonNull
	private List<JamEnrollMeta> fetchEnrollMetas() throws RequestAbortedException, ApiException {
		List<JamEnrollMeta> metas = new LinkedList<>();
		RunningJams jams = RunningJamsCache.getInstance().getRunningJams(null);
		// Without any running jam the enrollment request is skipped and an empty list is returned.
		if (jams == null || jams.getRunning() == null || jams.getRunning().size() <= 0) {
			return metas;
		}
		// Index running jams by id for lookup from each entry; duplicate ids keep the last jam.
		Map<Long, RunningJam> jamIdMap = new HashMap<>();
		for (RunningJam runningJam : jams.getRunning()) {
			jamIdMap.put(runningJam.getId(), runningJam);
		}
		JamEnrollListRequest request = new JamEnrollListRequest();
		JamEnroll dto = request.syncCall(null);

		if (dto != null && dto.getJamEnrollMetas() != null && dto.getJamEnrollMetas().size() > 0) {
			// One timestamp is shared by all entries so their next times use the same base.
			long now = System.currentTimeMillis();
			for (JamEnrollMeta meta : dto.getJamEnrollMetas()) {
				int status = meta.getStatus();
				if (status == 11
						|| status == 12
						|| status == 13
						|| status == 20) {
					// The map is keyed by Long, so the id is widened to long before boxing; a
					// boxed Integer key would never match.
					RunningJam jam = jamIdMap.get((long) meta.getJamId());
					if (jam != null && jam.getDeltaTime() > 0) {
						// Example: deltaTime 30000 and now T gives nextTime T + 30000; entries
						// whose jam is missing or has no positive delta keep their own value.
						meta.setNextTime(jam.getDeltaTime() + now);
					}
					metas.add(meta);
				}
			}
		}
		return metas;
	}

	private void scheduleRefresh(List<JamEnrollMeta> list, PageLoadCallback<JamEnrollMeta> callback) {
		// Cancel any earlier timer so at most one keeps re-delivering.
		if (timer != null) {
			timer.cancel();
		}
		// An empty result stops refreshing without starting a new timer.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		// re-deliver the same list every second so time-dependent items refresh
		timer = new CountDownTimer(Long.MAX_VALUE, TimeUnit.SECONDS.toMillis(1)) {
			@Override
			public void onTick(long millisUntilFinished) {
				callback.onSuccess(list);
			}

			@Override
			public void onFinish() {

			}
		};
		// The timer is built inside the main-thread observer, so its ticks and callback.onSuccess
		// run on the main thread.
		timer.start();
	}

	/**
	 * Stops the one-second re-delivery; without this call the timer's Long.MAX_VALUE duration
	 * keeps it ticking.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
