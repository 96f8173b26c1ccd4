/*
 * Loads the current user's running jams and brief reports in one background task, then draws a
 * per-label chart of scores and averages. Clicking a chart point shows either that report's
 * numbers or a tip. A second background task then decides whether the final-report entry is shown.
 * The brief-report list comes from a local store and is re-synced only when the server's user
 * version changes. Reports for unfinished jams are merged in with a score of -1. MenuFragment is a
 * dialog placed next to the label icon that lets the user switch labels, which redraws the chart.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.ui.chart.SeriesLinearView;
import com.vallenix.android.uni.ui.chart.SeriesLinearView.DataPoint;
import com.live.puzzle.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.DateUtils2;
import unnamed.JamReportBriefApi;
import unnamed.JamRepository;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MkdsBriefReportStore;
import unnamed.MkdsExerciseRepository;
import unnamed.MkdsNavigator;
import unnamed.MkdsReportBriefApi;
import unnamed.PullRefreshListener;
import unnamed.RunningJamsManager;
import unnamed.UiHelper;
import unnamed.UmengStatistics;
import unnamed.ViewUtils;

/**
 * The jam and report fields below are written by loadData's background task and read on the main
 * thread in showContent; the chart series at the bottom of the class are rebuilt from labelReports
 * whenever the label changes.
 */
@Route("/{course}/jam/list")
public class MkdsHomeActivity extends BaseActivity {
	@ViewId(R.id.pull_refresh_container)
	PtrFrameLayout pullRefreshContainer;

	@ViewId(R.id.banner)
	ViewGroup banner;

	@ViewId(R.id.main_wrapper)
	ViewGroup mainWrapper;
	@ViewId(R.id.scroll_wrapper)
	ScrollView scrollView;

	@ViewId(R.id.label_menu)
	ImageView labelMenuView;
	@ViewId(R.id.label)
	TextView labelView;
	@ViewId(R.id.label_container)
	ViewGroup labelContainer;

	@ViewId(R.id.graph)
	SeriesLinearView graphView;

	@ViewId(R.id.report_area)
	ViewGroup reportArea;
	@ViewId(R.id.attend)
	TextView attendView;
	@ViewId(R.id.score)
	TextView scoreView;
	@ViewId(R.id.defeat)
	TextView defeatView;
	@ViewId(R.id.report_btn)
	View reportBtn;
	@ViewId(R.id.report_title)
	TextView reportTitleView;
	@ViewId(R.id.enter_final_report_container)
	ViewGroup enterFinalReportContainer;

	// tip area
	@ViewId(R.id.tip_area)
	ViewGroup tipArea;
	@ViewId(R.id.title)
	TextView tipTitleView;
	@ViewId(R.id.tip_content_wrapper)
	ViewGroup tipContentWrapper;

	private final int maxReports = 30;

	/**
	 * Kept so a new load, or onDestroy, can cancel the previous one before it posts its result.
	 */
	private AsyncTask loadTask;
	/**
	 * Cancelled before each new final-report lookup and when an unfinished report is shown, so a
	 * cancelled task's onPostExecute never runs and cannot toggle the entry button for a report no
	 * longer on screen.
	 */
	private AsyncTask<Void, Void, Void> reportTask;

	/**
	 * Null until the first load finishes; the banner, isSubmitted and loadFinalReport all read the
	 * status values of its running jams.
	 */
	private RunningJams runningJams;

	// labels for label menu
	private ArrayList<IdName> labels = new ArrayList<IdName>();
	/**
	 * Kept across reloads and only defaulted to the first label while still null.
	 */
	private IdName currentLabel;
	/**
	 * Written on the background thread by loadFinalReport and read by openHeadJam when the
	 * final-report entry is clicked.
	 */
	private Jam currentJam;

	/**
	 * Oldest first once new reports are merged and sorted; replaced wholesale by the store's list
	 * on every load.
	 */
	private List<MkdsReportBrief> reports = new ArrayList<MkdsReportBrief>();
	// reports belong to currentLabel
	private List<MkdsReportBrief> labelReports = new ArrayList<MkdsReportBrief>();

	/**
	 * Tick values for the percent scale, matching the 0–100 values refreshReportList computes from
	 * score over full mark.
	 */
	private static int[] yAxisValues = new int[] { 0, 20, 40, 60, 80, 100 };

	// whether the graph has already scrolled to the latest item after being drawn
	private boolean graphInteracted = false;
	/**
	 * Set only by the pull gesture, so onPostExecute knows to end the refresh animation.
	 */
	private boolean refreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the main content until the first load succeeds.
		initViews();
		loadData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.mkds_home;
	}

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers for the submit action, which onBroadcast answers with a full reload.
        return super.onCreateBroadcastConfig().addListener("mkds.action.submit", this);
    }

	@Override
	public void onBroadcast(Intent intent) {
		super.onBroadcast(intent);

		if ("mkds.action.submit".equals(intent.getAction())) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null)
			loadTask.cancel(true);
	}

	private void loadData() {
		// Dismissed in onPostExecute on both success and failure.
		mContextDelegate.showDialog(LoadingDataDialog.class);
		if (loadTask != null)
			loadTask.cancel(true);
		// Yields true only when running jams were fetched and at least one label was built; false
		// shows a toast and closes the activity.
		loadTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					runningJams = RunningJamsManager.getInstance()
							.getRunningJams(getActivity());
					if (runningJams == null) {
						return false;
					}

					loadReports();

					buildLabels();

					// A user with no labelled reports counts as a failed load, so the activity
					// finishes.
					return labels.size() > 0;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			private void loadReports() throws ApiException,
					RequestAbortedException {

				final MkdsBriefReportStore store = MkdsBriefReportStore
						.getInstance();

				// notify that the label version has changed
				if (runningJams.getLabelVersion() != store
						.getReportLabelVersion()) {
					LocalBroadcastManager.getInstance(
							AppRuntime.getInstance().getApplication())
							.sendBroadcast(new Intent("label.version.change"));
				}

				// update local cache
				if (runningJams.getUserVersion() != store.getReportListVersion()) {
					JamReportBrief report = new JamReportBriefApi(
							store.getReportListVersion())
							.syncCall(getActivity());
					store.saveBriefReports(report.getJamBriefReports(),
							report.getUserVersion(),
							runningJams.getLabelVersion());
				}

				reports = store.getBriefReports();

				// fetch new reports
				boolean unfinishedJams = false;
				for (RunningJam j : runningJams.getRunning()) {
					if (j.getStatus() == 22 || j.getStatus() == 1022) {
						unfinishedJams = true;
						break;
					}
				}
				if (!unfinishedJams) {
					return;
				}

				List<MkdsReportBrief> newReports = (List<MkdsReportBrief>) new MkdsReportBriefApi()
						.syncCall(getActivity());
				final int currentCourseId = CourseManager.getInstance()
						.getCurrentCourseId();
				if (CollectionUtils2.isEmpty(newReports)) {
					return;
				}
				// Reports from other courses are dropped. An id already in the list is kept but
				// gets score -1 unless its jam has status 1022; a new id is appended under the
				// same rule. For example, a report id 7 whose running jam has status 22 becomes a
				// "?" placeholder, while status 1022 keeps its score.
				for (MkdsReportBrief r : newReports) {
					if (r.getCourseId() != currentCourseId) {
						continue;
					}

					boolean existed = false;
					for (MkdsReportBrief report : reports) {
						if (report.getId() == r.getId()) {
							existed = true;

							if (!isSubmitted(report.getId())) {
								report.setScore(-1);
							}
							break;
						}
					}

					if (!existed) {
						if (!isSubmitted(r.getId())) {
							r.setScore(-1);
						}
						reports.add(r);
					}
				}
				// Sorting by start time puts the oldest first, which sets the left-to-right order
				// of chart points and labels.
				sortReports(reports);

			}

			// Returns on the first running jam with a matching id and status 1022 or 22. A match
			// with any other status keeps scanning, and no match at all means not submitted.
			private boolean isSubmitted(long id) {
				for (RunningJam j : runningJams.getRunning()) {
					if (id == j.getId()) {
						// check submitted
						if (j.getStatus() == 1022) {
							return true;
						} else if (j.getStatus() == 22) {
							return false;
						}
					}
				}
				return false;
			}

			// Walks the reports oldest first and inserts each unseen label id at the front. For
			// example, labels A, B, A, C yield [C, B, A], so labels.get(0) is the label whose
			// first report is newest. Reports without a label are skipped.
			private void buildLabels() {
				// build labels
				labels = new ArrayList<IdName>();
				HashMap<Integer, IdName> hm = new HashMap<Integer, IdName>();
				for (MkdsReportBrief r : reports) {
					IdName label = r.getJamLabel();
					if (label != null && !hm.containsKey(label.getId())) {
						labels.add(0, label);
						hm.put(label.getId(), label);
					}
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				if (refreshing) {
					stopRefresh();
				}

				if (result) {
					showContent();
				} else {
					UiHelper.showToast(getActivity(), "加载数据失败,请重试");
					finish();
				}

				mContextDelegate.dismissDialog(LoadingDataDialog.class);
			}
		}.execute();

	}

	private void initViews() {
		mainWrapper.setVisibility(View.GONE);

		// A pull sets the refreshing flag before reloading, so the same load path also ends the
		// pull animation.
		ViewUtils.setupRefresh(getActivity(), pullRefreshContainer,
				new PullRefreshListener() {
					@Override
					public void onPullRefresh(PtrFrameLayout pullBase) {
						onRefresh();
					}
				});

		banner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MkdsNavigator.openList(getActivity(),
						"from.mkds.home.banner");
			}
		});
	}

	private void onRefresh() {
		refreshing = true;
		loadData();
	}

	private void stopRefresh() {
		refreshing = false;
		pullRefreshContainer.refreshComplete();
	}

	/**
	 * The label is chosen before the graph, since refreshReportList filters reports by
	 * currentLabel; the wrapper is shown only after the chart and report views are filled.
	 */
	private void showContent() {
		updateBannerVisibility();
		setupLabelMenu();
		updateGraph();
		mainWrapper.setVisibility(View.VISIBLE);
		
	}

	/**
	 * The banner is hidden only if every running jam has status 14, 21, 22 or 51, including when
	 * there are none. Any other status shows it.
	 */
	private void updateBannerVisibility() {
		boolean loaded = true;
		for (RunningJam j : runningJams.getRunning()) {
			if (j.getStatus() == 14 || j.getStatus() == 21
					|| j.getStatus() == 22 || j.getStatus() == 51) {
				continue;
			} else {
				loaded = false;
				break;
			}
		}
		banner.setVisibility(loaded ? View.GONE : View.VISIBLE);
	}

	/**
	 * Does nothing until loadFinalReport has set currentJam; the score passed is that of the
	 * report shown when the entry was clicked.
	 */
	private void openHeadJam(double score) {
		if (currentJam == null) {
			return;
		}

		int courseId = CourseManager.getInstance().getCurrentCourseId();
		MkdsNavigator.openGeneralReport(getActivity(), courseId,
				currentJam.getHeadJamId(), score,
				10);
	}

	/**
	 * Rebuilds the series for the current label, then installs the chart listener and passes the
	 * new data. It finally shows the report at the chart's focus index, which indexes labelReports
	 * since the series are built from it in the same order.
	 */
	private void updateGraph() {
		refreshReportList();

		graphView.setSelectListener(new SeriesLinearView.SelectListener() {
			@Override
			public void onIndexSelected(int index) {
				UmengStatistics.getInstance().onEvent(getActivity(),
						"fb_mkds_history_change");
				showReport(index);
			}

			@Override
			public void onTouchingChanged(boolean isTouching) {
				// While a finger is on the chart, the scroll view is told not to intercept
				// touches, so dragging along the chart isn't taken as a page scroll.
				if (isTouching) {
					scrollView.requestDisallowInterceptTouchEvent(true);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(false);
				}
			}

			@Override
			public void onChartDrawn() {
				if (!graphInteracted) {
					graphInteracted = true;
					graphView.scrollToLatest();
				}
			}
		});
		// Reset on every redraw so the first onChartDrawn after new data scrolls to the latest
		// point once, and later redraws leave the user's position alone.
		graphInteracted = false;

		graphView.setData(yAxisValues, scoreSeries, avgSeries);
		int focusIndex = graphView.getFocusIndex();
		showReport(focusIndex);
	}

	/**
	 * Each tap on the label area opens a freshly built menu. Picking an item stores the label,
	 * updates its text and redraws the chart for it.
	 */
	private void setupLabelMenu() {
		labelContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createMenuFragment().setListener(
						new MenuFragment.MenuItemSelectListener() {
							@Override
							public void onSelect(IdName item) {
								UmengStatistics.getInstance().onEvent(getActivity(),
										"fb_mkds_history_type_change");
								currentLabel = item;
								labelView.setText(currentLabel.getName());
								updateGraph();
							}

						});
			}
		});

		if (currentLabel == null && labels.size() > 0) {
			currentLabel = labels.get(0);
		}
		if (currentLabel != null) {
			labelView.setText(currentLabel.getName());
		}
	}

	/**
	 * Places the menu under the label icon. marginTop = icon's screen y − status bar height + icon
	 * height − title height + gap, e.g. 300 − 50 + 40 − 60 + 10 = 240. marginRight = wrapper width
	 * − icon x − icon width − padding, e.g. 1080 − 980 − 60 − 20 = 20.
	 */
	private MenuFragment createMenuFragment() {
		int[] location = new int[] { 0, 0 };
		labelMenuView.getLocationOnScreen(location);// coordinate on screen

		// status bar height
		Rect frame = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is taken as the status bar height, since screen
		// coordinates include it.
		int statusBarHeight = frame.top;
		int titleHeight = getResources().getDimensionPixelSize(
				R.dimen.mkds_home_graph_entry_height);
		int gap = getResources().getDimensionPixelSize(
				R.dimen.mkds_home_menu_top_gap);

		int marginTop = location[1] - statusBarHeight + labelMenuView.getHeight()
				- titleHeight + gap;

		int paddingRight = getResources().getDimensionPixelSize(
				R.dimen.mkds_home_menu_padding_right);
		int marginRight = mainWrapper.getWidth() - location[0]
				- labelMenuView.getWidth() - paddingRight;

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(MenuFragment.MENU_DATA,
				labels);
		// currentLabel is non-null here because the menu is only reachable after a load that built
		// at least one label.
		bundle.putInt(MenuFragment.CURRENT_ID,
				currentLabel.getId());
		bundle.putInt(MenuFragment.MARGIN_RIGHT, marginRight);
		bundle.putInt(MenuFragment.MARGIN_TOP, marginTop);
		return mContextDelegate.showDialog(MenuFragment.class, bundle);
	}

	/**
	 * A score of -1 marks a placeholder: the tip area replaces the report area, and any pending
	 * final-report lookup is cancelled with its entry hidden. Otherwise the report's numbers are
	 * shown, click handlers capture this report, and the final-report lookup starts.
	 */
	private void showReport(int index) {
		final MkdsReportBrief report = labelReports.get(index);

		if (report.getScore() == -1) {
			// showReport for an unfinished exercise
			if (reportTask != null) {
				reportTask.cancel(true);
			}
			setReportButtonVisible(false);
			reportArea.setVisibility(View.GONE);
			tipArea.setVisibility(View.VISIBLE);

			tipTitleView.setText(report.getSubject());
			// Cleared first so choosing several placeholders in a row doesn't stack tip layouts.
			tipContentWrapper.removeAllViews();
			getLayoutInflater().inflate(R.layout.mkds_home_report_tip_area,
					tipContentWrapper);
		} else {
			reportArea.setVisibility(View.VISIBLE);
			tipArea.setVisibility(View.GONE);
			reportTitleView.setText(report.getSubject());
			attendView.setText(String.format("共%s人参加",
					report.getTotalUser()));
			scoreView.setText(String.format("%s分",
					ViewUtils.formatDouble(report.getScore())));
			// The rank fraction is multiplied by 100 and shown with a literal percent sign.
			defeatView.setText(String.format("%s%%",
					ViewUtils.formatDouble(report.getScoreRank() * 100)));

			reportBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengStatistics.getInstance().onEvent(getActivity(),
							"fb_mkds_history_report");
					int courseId = CourseManager.getInstance()
							.getCurrentCourseId();
					MkdsNavigator.openReport(getActivity(), courseId,
							(int) report.getId());
				}
			});

			// Captures this report's score, which openHeadJam forwards along with the head jam id.
			enterFinalReportContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openHeadJam(report.getScore());
				}
			});

			// try fetching and showing final report
			loadFinalReport(index);
		}
	}

	/**
	 * Looks up the jam of the report at idx and, unless it has no head jam or the head jam's
	 * running status is 51, fetches the head jam's exercise report. The entry button is shown only
	 * if that report came back non-null; caught exceptions leave it null and hide the button.
	 */
	private void loadFinalReport(final int idx) {
		if (reportTask != null) {
			reportTask.cancel(true);
		}
		reportTask = new AsyncTask<Void, Void, Void>() {
			private ExerciseReport finalReport = null;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// labelReports is read on the background thread, so a label change before this
					// runs alters which list idx indexes.
					int jamId = (int) labelReports.get(idx).getId();

					// currentJam is set here even if the task is later cancelled, so openHeadJam
					// may use the jam of the most recent lookup.
					currentJam = JamRepository.getInstance().getJam(jamId,
							runningJams.getJamVersion());
					if (currentJam == null
							|| currentJam.getHeadJamId() == 0) {
						return null;
					}

					// 总卷状态为 51 时不加载总报告
					boolean headJamEnded = false;
					for (RunningJam rj : runningJams.getRunning()) {
						if (rj.getId() == currentJam.getHeadJamId()
								&& rj.getStatus() == 51) {
							headJamEnded = true;
							break;
						}
					}

					if (!headJamEnded) {
						finalReport = MkdsExerciseRepository
								.getInstance()
								.getExerciseReport(
										CourseManager.getInstance()
												.getCurrentCourseId(),
										currentJam.getHeadJamId(),
										runningJams.getLabelVersion(), true);
					}
					return null;
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (RequestAbortedException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);

				// Not called for a cancelled task, so only the latest selection decides the
				// button.
				setReportButtonVisible(finalReport != null);
			}
		};
		reportTask.execute();
	}

	private void setReportButtonVisible(boolean visible) {
		if (visible) {
			enterFinalReportContainer.setVisibility(View.VISIBLE);
		} else {
			enterFinalReportContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Falls back to label id 0 when there is no label, matching only reports whose label id is 0.
	 * The filter keeps the oldest-first order of reports.
	 */
	private void refreshReportList() {

		int id = 0;
		if (currentLabel == null && labels.size() > 0) {
			currentLabel = labels.get(0);
		}

		if (currentLabel != null) {
			id = currentLabel.getId();
		}

		labelReports = new ArrayList<MkdsReportBrief>();
		for (MkdsReportBrief r : reports) {
			if (r.getJamLabel() != null
					&& r.getJamLabel().getId() == id) {
				labelReports.add(r);
			}
		}

		scoreSeries.clear();
		avgSeries.clear();
		for (MkdsReportBrief r : labelReports) {
			// Placeholders get a missing value with the "本期" axis text and "?" as display text in
			// both series, so the two series stay the same length.
			if (r.getScore() == -1) {
				scoreSeries.add(new DataPoint(DataPoint.MISSING_VALUE, "本期",
						"?"));
				avgSeries
						.add(new DataPoint(DataPoint.MISSING_VALUE, "本期", "?"));
			} else {
				String startTime = DateUtils2.formatShortDate(r.getStartTime());
				// Plotted as percent of full mark, e.g. 45 of 60 gives 75; a full mark of 0 plots
				// 0 instead of dividing by zero. The point text still shows the raw score.
				float scoreValue = r.getFullMark() == 0 ? 0 : (float) r
						.getScore() / (float) r.getFullMark() * 100f;
				scoreSeries.add(new DataPoint(scoreValue, startTime,
						formatScore(r.getScore())));
				float avgValue = r.getFullMark() == 0 ? 0 : (float) r
						.getAvgScore() / (float) r.getFullMark() * 100f;
				avgSeries.add(new DataPoint(avgValue, startTime, formatScore(r
						.getAvgScore())));
			}

		}
	}

	private static String formatScore(double score) {
		return String.format("%s分", ViewUtils.formatDouble(score));
	}

	/**
	 * Ascending by start time; Collections.sort is stable, so reports with equal start times keep
	 * their merge order.
	 */
	private void sortReports(List<MkdsReportBrief> reports) {
		Collections.sort(reports, new Comparator<MkdsReportBrief>() {
			@Override
			public int compare(MkdsReportBrief lhs, MkdsReportBrief rhs) {
                return compareStartTime(lhs, rhs);
			}

            public int compareStartTime(MkdsReportBrief lhs, MkdsReportBrief rhs) {
                if (lhs.getStartTime() > rhs.getStartTime()) {
					return 1;
				} else if (lhs.getStartTime() < rhs.getStartTime()) {
					return -1;
				} else {
					return 0;
				}
            }
		});
	}

	/**
	 * Reused lists, cleared and refilled by refreshReportList and passed to setData on every
	 * redraw.
	 */
	List<DataPoint> scoreSeries = new ArrayList<DataPoint>();
	List<DataPoint> avgSeries = new ArrayList<DataPoint>();

	/**
	 * Dialog listing the labels in a column positioned by margins the activity computes. The
	 * listener is set on the instance returned by showDialog and is null-checked before use.
	 */
	public static class MenuFragment extends FbDialogFragment {
		/**
		 * Argument keys written by createMenuFragment and read back in onCreate.
		 */
		public static String MENU_DATA = "menu.data";
		public static String DISMISS_ACTION = "MkdsHome.munu.dissmiss";
		public static String CURRENT_ID = "menu.data.id.curr";
		public static String MARGIN_RIGHT = "margin.right";
		public static String MARGIN_TOP = "margin.top";

		private List<IdName> menuItems;
		private int currentId;
		private int marginRight;
		private int marginTop;

		public interface MenuItemSelectListener {
			void onSelect(IdName item);
		}

		@ViewId(R.id.menu_container)
		private ViewGroup menuContainer;
		private MenuItemSelectListener listener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			menuItems = getArguments().getParcelableArrayList(MENU_DATA);
			currentId = getArguments().getInt(CURRENT_ID);
			marginRight = getArguments().getInt(MARGIN_RIGHT);
			marginTop = getArguments().getInt(MARGIN_TOP);
		}

		@Override
		public Dialog innerCreateDialog(Bundle savedInstanceState) {
			final Dialog dialog = new Dialog(getFbActivity(),
					R.style.Fb_Dialog);
			dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(
					R.layout.mkds_home_menu, null));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			dialog.findViewById(R.id.container_root).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			return dialog;
		}

		@Override
		public void afterViewsInflate(Dialog dialog) {
			super.afterViewsInflate(dialog);

			menuContainer.removeAllViews();

			for (int i = 0; i < menuItems.size(); i++) {
				View itemView = createItemView(menuItems.get(i),
						i == menuItems.size() - 1);
				if (menuItems.get(i).getId() == currentId) {
					itemView.setSelected(true);
				}
				itemView.setTag(i);
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's tag holds its position, so the clicked item is looked up from
						// menuItems rather than captured per row.
						int idx = (Integer) v.getTag();
						if (listener != null) {
							listener.onSelect(menuItems.get(idx));
						}
						dismiss();
					}
				});

				menuContainer.addView(itemView);
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer
					.getLayoutParams();
			params.rightMargin = marginRight;
			params.topMargin = marginTop;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);

			mContextDelegate.sendLocalBroadcast(DISMISS_ACTION);
		}

		public void setListener(MenuItemSelectListener listener) {
			this.listener = listener;
		}

		private View createItemView(IdName menuItem, boolean isLast) {
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.mkds_home_menu_item, null);
			TextView label = (TextView) itemView.findViewById(2131297977);
			label.setText(menuItem.getName());

			// The last row hides its divider so the list has no trailing line.
			if (isLast) {
				itemView.findViewById(R.id.divider).setVisibility(View.GONE);
			} else {
				itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			}

			return itemView;
		}
	}
}
