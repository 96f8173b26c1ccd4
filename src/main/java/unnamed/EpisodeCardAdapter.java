/*
 * Shows a course's episodes in a RecyclerView, adding a footer row when there are more than four,
 * which switches between the first four episodes and the full list. update supplies the episodes
 * and a map from course id to LectureCourse, and that course's prefix is passed to every download,
 * open and play call. In onBindViewHolder, each episode row gets its status label and click action
 * from the episode's play status and start time. Its material area depends on whether
 * MaterialDownloader reports the file as downloaded. A local broadcast receiver rebinds every row
 * when a material download succeeds, so the material label follows the file's state.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.ke.activity.EpisodeListActivity;
import com.vallenix.android.ke.data.ContentEpisode;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 我的课程列表中用课程名称包装的episode列表
 */
public class EpisodeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
    * Description: episode列表
    */
    private List<ContentEpisode> episodes = Collections.emptyList();


    /*
    * Description: 可收缩列表的展开状态
    */
    private boolean collapsed = true;

    /**
     * Null until update is called; it is read without a null check while binding.
     */
    private HashMap<Integer, LectureCourse> courseMap;

    /**
     * Rebinds all rows on the material-success action so that bindMaterial asks isDownloaded
     * again; other actions are ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.download.material.succ".equals(action)) {
                notifyDataSetChanged();
            }
        }
    };

    public EpisodeCardAdapter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.material.succ");
        // The receiver is registered when the adapter is constructed and again on attach; it is
        // unregistered on detach.
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication()).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.material.succ");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication());
        // Unregistering first keeps a single registration even though the constructor already
        // registered the receiver, since LocalBroadcastManager would otherwise hold it twice and
        // deliver each broadcast twice.
        manager.unregisterReceiver(downloadReceiver);
        manager.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication()).unregisterReceiver(downloadReceiver);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh. With more than four
     * episodes, collapsed ends up false, which getItemCount turns into four episode rows plus the
     * footer. For example, 7 episodes give 5 rows.
     */
    public void update(List<ContentEpisode> episodeList, HashMap<Integer, LectureCourse> courseMap) {
        this.episodes = episodeList;
        this.courseMap = courseMap;
        // default collapse when more than 4 episodes
        collapsed = episodeList.size() <= 4;
    }

    /**
     * Setting collapsed to true makes getItemCount show every episode plus the footer; 7 episodes
     * give 8 rows. Lists of four or fewer have no footer, so nothing happens for them.
     */
    public void expandList() {
        // if not over 4 , return
        if (episodes.size() <= 4) {
            return;
        }
        collapsed = true;
        notifyDataSetChanged();
    }

    /**
     * Setting collapsed to false cuts the list to the first four episodes plus the footer, 5 rows
     * in total.
     */
    public void collapseList() {
        // if not over 4 , return
        if (episodes.size() <= 4) {
            return;
        }
        collapsed = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer. It exists only above four episodes and is always the last row,
        // whether 5 or size + 1 rows are shown.
        if (episodes.size() > 4 && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 0 and 1, matching these two branches.
        if (viewType == 0) {
            // Create a new view.
            View v = LayoutInflater.from(parent.getContext()).inflate(AppResources4.LayoutRes2.item_my_episode_today, parent, false);
            EpisodeViewHolder holder = new EpisodeViewHolder(v);
            return holder;
        }

        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(AppResources4.LayoutRes2.footer_collapse_expand_list, parent, false);
            FooterViewHolder holder = new FooterViewHolder(v);
            return holder;
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EpisodeViewHolder) {
            // An episode row's position is its list index, because the footer always comes after
            // the last shown episode.
            final ContentEpisode contentEpisode = episodes.get(position);
            final EpisodeViewHolder typicalHolder = (EpisodeViewHolder) holder;
            typicalHolder.episodeName.setText(contentEpisode.getEpisode().getTitle());
            typicalHolder.teacherName.setText(contentEpisode.getEpisode().getTeacher().getName());
            // The label is made visible here; each branch below shows or hides it through
            // statusContainer.
            typicalHolder.episodeStatus.setVisibility(View.VISIBLE);

            //设置资料信息
            bindMaterial(typicalHolder, contentEpisode);

            // The prefix falls back to "" when courseMap has no entry for the episode's course id.
            final String prefix = null == courseMap.get(contentEpisode.getCourseId()) ? "" : courseMap.get(contentEpisode.getCourseId()).getPrefix();
            // For status 0, the branch is chosen from the time of binding. For a 10:00 start,
            // preClassTime is 09:00: a row bound at 08:50 says not started, one bound at 09:15
            // decides on click, and one bound at 10:05 shows the live label. Status 1 plays live,
            // 2 shows a transcoding notice with no click, and 3 opens the review.
            switch (contentEpisode.getEpisode().getPlayStatus()) {
                case 0:
                    final long currentTime = System.currentTimeMillis();
                    final long startTime = contentEpisode.getEpisode().getStartTime();
                    final long preClassTime = startTime - 3600 * 1000;  // 上课前1小时

                    // 课程未开始
                    if (currentTime < preClassTime) {
                        typicalHolder.statusContainer.setVisibility(View.GONE);
                        // This handler stays until the row is rebound, even after the time passes
                        // preClassTime.
                        typicalHolder.itemView.setOnClickListener(
                                view -> showNotStarted(view));
                    }
                    // 上课前1小时
                    else if (currentTime >= preClassTime && currentTime < startTime) {
                        typicalHolder.statusContainer.setVisibility(View.GONE);
                        // Whether the row can be entered is decided on click, using the time of
                        // the click.
                        typicalHolder.itemView.setOnClickListener(
                                view -> onPreClassClick(System.currentTimeMillis(), startTime, contentEpisode, prefix, view));
                    }
                    // 课程已开始
                    else {
                        // When status is still 0 but the start time has passed, the row shows the
                        // live label and plays through onReplayClick, just as a live row does.
                        showLiveStatus(typicalHolder);
                        typicalHolder.itemView.setOnClickListener(view -> onReplayClick(contentEpisode, prefix, view));
                    }

                    break;
                case 1:
                    showLiveStatus(typicalHolder);
                    typicalHolder.itemView.setOnClickListener(view -> onPlayClick(contentEpisode, prefix, view));
                    break;
                case 2:
                    typicalHolder.statusContainer.setVisibility(View.VISIBLE);
                    typicalHolder.episodeStatus.setText("视频转码中，请稍等");
                    typicalHolder.episodeStatus.setTextColor(holder.itemView.getResources().getColor(AppResources4.ColorRes.new_text_gray));
                    // Clearing the listener matters because a recycled holder would otherwise keep
                    // the previous row's click action; the same holds for the default case.
                    typicalHolder.itemView.setOnClickListener(null);
                    break;
                case 3:
                    typicalHolder.statusContainer.setVisibility(View.GONE);
                    typicalHolder.itemView.setOnClickListener(view -> onReviewClick(contentEpisode, prefix, view));
                    break;
                default:
                    typicalHolder.statusContainer.setVisibility(View.GONE);
                    typicalHolder.itemView.setOnClickListener(null);
                    break;
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // The count is the full list size even when only four rows are shown.
            footerHolder.episodesNum.setText("共" + episodes.size() + "节课");
            // collapsed true means the full list is showing, so the collapse icon is used; false
            // shows the expand icon.
            footerHolder.actionIcon.setImageResource(collapsed ? AppResources4.DrawableRes2.collapse_episodes : AppResources4.DrawableRes2.expand_episodes);
            footerHolder.itemView.setOnClickListener(view -> onToggleClick(view));
        }
    }

    /**
     * Like every click handler here, it logs two events and then acts.
     */
    private void onPlayClick(ContentEpisode contentEpisode, String prefix, View view) {
        Statistics2.logEventWithId(40010504);
        Statistics2.logEventWithId(40010506);
        playEpisode(contentEpisode, prefix);
    }

    /**
     * Static, since it uses no row data and only shows a toast.
     */
    private static void showNotStarted(View view) {
        Statistics2.logEventWithId(40010504);
        Statistics2.logEventWithId(40010506);
        UiHelper.showToast("课程尚未开始");
    }

    /**
     * Entry opens 1,800,000 ms before classStart. Example: a 10:00 start allows entry from 09:30.
     * now is the time of the click.
     */
    private void onPreClassClick(long now, long classStart, ContentEpisode contentEpisode, String prefix, View view) {
        // Reached only from rows bound within the hour before start. For a 10:00 class, a click at
        // 09:20 shows a toast and a click at 09:40 plays.
        Statistics2.logEventWithId(40010504);
        Statistics2.logEventWithId(40010506);
        // 上课前30分钟起可进入
        if (now >= classStart - 1800000L) {
            playEpisode(contentEpisode, prefix);
        } else {
            UiHelper.showToast("课程尚未开始");
        }
    }

    private void onReplayClick(ContentEpisode contentEpisode, String prefix, View view) {
        Statistics2.logEventWithId(40010504);
        Statistics2.logEventWithId(40010506);
        playEpisode(contentEpisode, prefix);
    }

    private void onReviewClick(ContentEpisode contentEpisode, String prefix, View view) {
        // Its first event differs from the play handlers, so review clicks are counted separately.
        Statistics2.logEventWithId(40010505);
        Statistics2.logEventWithId(40010506);
        openReview(contentEpisode, prefix);
    }

    private void onToggleClick(View view) {
        // When the full list is showing, the click shrinks it to four rows, and otherwise it shows
        // every episode.
        if (collapsed) {
            collapseList();
        } else {
            expandList();
        }
    }

    /**
     * Shared by live rows and by status-0 rows whose start time has passed.
     */
    private void showLiveStatus(EpisodeViewHolder holder) {
        holder.statusContainer.setVisibility(View.VISIBLE);
        holder.episodeStatus.setText("直播中");
        holder.episodeStatus.setTextColor(holder.episodeStatus.getResources().getColor(AppResources4.ColorRes.new_text_red));
    }

    /**
     * 设置资料信息
     *
     * @param contentEpisode 现在只考虑一个资料的情况
     */
    private void bindMaterial(EpisodeViewHolder typicalHolder, ContentEpisode contentEpisode) {
        String materialId = contentEpisode.getEpisode().getMaterialId();
        final long episodeId = contentEpisode.getEpisode().getId();
        // Derived the same way as in onBindViewHolder, so the material path uses the same prefix
        // as playback.
        final String prefix = null == courseMap.get(contentEpisode.getCourseId()) ? "" : courseMap.get(contentEpisode.getCourseId()).getPrefix();
        // Made visible first because a recycled holder may have hidden it for a row without
        // material.
        typicalHolder.materialContainer.setVisibility(View.VISIBLE);
        if (StringUtils2.isEmpty(materialId)) {
            //无资料
            typicalHolder.materialContainer.setVisibility(View.GONE);
        } else {
            Statistics2.logEventWithId(40010508);
            // A snapshot taken at bind time. The click uses it rather than checking again, so the
            // row's action changes only when it is rebound, for example by the download-success
            // broadcast.
            final boolean show = MaterialDownloader.getInstance().isDownloaded(episodeId, materialId, prefix);
            if (show) {
                //已下载
                typicalHolder.materialStatus.setText(AppResources4.StringIds.episode_material_open);
                typicalHolder.materialIcon.setImageResource(AppResources4.DrawableRes2.view_material);
            } else {
                typicalHolder.materialStatus.setText(AppResources4.StringIds.episode_material_download);
                typicalHolder.materialIcon.setImageResource(AppResources4.DrawableRes2.download_material);
            }

            typicalHolder.materialContainer.setOnClickListener(view -> onMaterialClick(show, typicalHolder, episodeId, materialId, prefix, contentEpisode, view));
        }
    }

    private void onMaterialClick(boolean show, EpisodeViewHolder typicalHolder, long episodeId, String materialId, String prefix, ContentEpisode contentEpisode, View view) {
        // true opens the downloaded file; false stores the episode and then starts the download.
        if (show) {
            Statistics2.logEventWithId(40010510);
            Statistics2.getInstance().trackEvent(typicalHolder.itemView.getContext(), "fb_episode_browse_handouts");
            openHandouts(episodeId, materialId, prefix);
        } else {
            Statistics2.logEventWithId(40010509);
            Statistics2.getInstance().trackEvent(typicalHolder.itemView.getContext(), "fb_episode_download_handouts");
            try {
                //需要将episode保存
                RuntimeExceptionDao dao = DbHelper.createDao(EpisodeBean.class);
                EpisodeBean bean = new EpisodeBean();
                bean.setEpisdoe(contentEpisode.getEpisode());
                bean.setCourseSet(prefix);
                dao.createOrUpdate(bean);

                MaterialDownloader.getInstance().download(episodeId, materialId, prefix);
            } catch (NoSdcardException e) {
                Toast.makeText(typicalHolder.itemView.getContext(), AppResources4.StringIds.no_sdcard, Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void openHandouts(long episodeId, String materialId, String prefix) {
        // Uses the current activity, not the row's context, for tracking, toasts and opening the
        // PDF.
        FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
        Statistics2.getInstance().trackEvent(activity, "fb_episode_browse_handouts_others");

        String filePath;
        try {
            filePath = MaterialDownloader.getInstance().buildFilePath(episodeId, materialId, prefix);
        } catch (NoSdcardException e) {
            Toast.makeText(activity, AppResources4.StringIds.no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty path returns without any message to the user.
        if (StringUtils2.isEmpty(filePath)) {
            return;
        }

        IntentUtils.openPdf((Context) activity, filePath);
    }

    /**
     * 点击进入教室的逻辑
     * 如果课程不可用（teachChannel为-1），不让进入教室
     */
    private void playEpisode(ContentEpisode contentEpisode, String prefix) {
        Statistics2.logEventWithId(40010507);
        // A teach channel of -1 shows the unavailable dialog instead of opening anything.
        if (contentEpisode.getEpisode().getTeachChannel() == -1) {
            FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
            activity.getContextDelegate().showDialog(EpisodeListActivity.XianxiaLiveEpisodeUnavailableDialog.class);
        } else {
            // Only media type 0 is opened as a live episode; other types get a toast.
            if (contentEpisode.getEpisode().getMediaType() != 0) {
                //不支持的媒体类型
                UiHelper.showToast(AppResources4.StringIds.episode_play_not_support_tip);
            } else {
                CourseRouter.openLiveEpisode(AppRuntime.getInstance()
                        .getCurrentActivity(), prefix, contentEpisode.getContentId(), contentEpisode.getEpisode().getId(), contentEpisode.getEpisode().getBizType());
            }
        }
    }

    private void openReview(ContentEpisode contentEpisode, String prefix) {
        Statistics2.logEventWithId(40010507);
        // Opens the episode for review without the teach-channel or media-type checks that
        // playEpisode applies.
        CourseRouter.playEpisodeInLecture(AppRuntime.getInstance()
                        .getCurrentActivity(), prefix, contentEpisode.getContentId(),
                contentEpisode.getEpisode(),
                contentEpisode.getContentType(),
                contentEpisode.getEpisode().getBizType()
        );
    }

    // 显示4条列表项+一行收起/展开
    @Override
    public int getItemCount() {
        // 收起时,返回前4条数据；展开时返回全部数据；
        return episodes.size() > 4 ? (collapsed
                ? episodes.size() + 1
                : 5
        ) : episodes.size();
    }

    /**
     * The footer holds the total-count text and the collapse or expand icon.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView episodesNum;
        ImageView actionIcon;

        public FooterViewHolder(View itemView) {
            super(itemView);
            episodesNum = itemView.findViewById(AppResources4.IdRes2.episodes_num);
            actionIcon = itemView.findViewById(AppResources4.IdRes2.action_icon);
        }
    }


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView episodeName;
        TextView teacherName;
        ViewGroup materialContainer;
        ImageView materialIcon;
        TextView materialStatus;
        ViewGroup statusContainer;
        TextView episodeStatus;

        /**
         * View ids are looked up once per holder and reused on every bind.
         */
        public EpisodeViewHolder(View v) {
            super(v);
            episodeName = v.findViewById(AppResources4.IdRes2.episode_name);
            teacherName = v.findViewById(AppResources4.IdRes2.teacher_name);
            materialContainer = v.findViewById(AppResources4.IdRes2.material_container);
            materialIcon = v.findViewById(AppResources4.IdRes2.material_icon);
            materialStatus = v.findViewById(AppResources4.IdRes2.material_status);
            statusContainer = v.findViewById(AppResources4.IdRes2.status_container);
            episodeStatus = v.findViewById(AppResources4.IdRes2.episode_status);
        }

    }

}
