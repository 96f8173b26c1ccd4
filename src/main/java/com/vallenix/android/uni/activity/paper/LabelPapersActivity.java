/*
 * Lists the papers filed under one label and lets the user download a paper's PDF from a
 * long-press menu. The label arrives as JSON in the intent and drives both the title and the label
 * filter on each page request. The menu checks the local database and the downloader to choose
 * between a download entry and a second entry. Choosing download fetches the paper's exercise
 * info, starts the PDF download and stores a record keyed by paper id, which the next menu opening
 * finds. Broadcasts about failed, existing or running downloads become toasts naming the PDF.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.ExerciseInfo;
import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.feature.download.DownloadPaperPdf;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.BroadcastRegistry;
import unnamed.CourseManager;
import unnamed.CourseVersionSync;
import unnamed.DaoHelper;
import unnamed.ExerciseInfoByIdRequest;
import unnamed.GsonHelper;
import unnamed.PaperListRequest;
import unnamed.PaperPdfDownloader;
import unnamed.UiHelper;

public class LabelPapersActivity extends BasePapersActivity {
    /**
     * Set in initListView. createPapersApi dereferences it, so paging relies on initListView
     * having run first.
     */
    private Label label;

    @Override
    protected void initListView() {
        super.initListView();
        // The label travels as JSON in the "label" extra, and its name becomes the screen title.
        label = GsonHelper.fromJsonStrict(getIntent().getStringExtra("label"), Label.class);
        titleBar.setTitle(label.getName());
    }

    @Override
    protected PaperListRequest createPapersApi(int start, ApiCallback<List<Paper>> callback) {
        int id = label.getId();
        // Asks the course's paper list for papers whose "labelId" matches this label, starting at
        // offset start.
        return new PaperListRequest(getCourseId(), "labelId", id, start, callback) {
        };
    }

    @Override
    protected CreateExerciseApi.CreateExerciseForm createExerciseForm(int paperId) {
        return CreateExerciseApi.CreateExerciseForm.genPaperForm(paperId);
    }

    @Override
    protected int getPageSize() {
        // A fixed page size of 14 papers is returned to the base list.
        return 14;
    }

    @Override
    protected void onPaperItemClick() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final Paper paper = adapter.getItem(contextMenuInfo.position);
        RuntimeExceptionDao dao = DaoHelper.getDao(DownloadPaperPdfBean.class);
        DownloadPaperPdfBean downloadPaperPdfBean = null;
        try {
            // Finds the first stored download record for this paper. A SQLException is only
            // printed, and the menu then treats the paper as having no record.
            downloadPaperPdfBean = (DownloadPaperPdfBean) dao.queryBuilder().where().eq("paper_id", paper.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // With no record, menu item id 1, the download entry, is offered.
        if (downloadPaperPdfBean == null) {
            menu.add(0, 1, 0, getString(2131756276));
        } else {
            DownloadPaperPdf paperPdf = downloadPaperPdfBean.getPaperPdf();
            // A record alone is not enough. The file must also be present under the current course
            // prefix, with the record's PDF id and the paper name, for item id 2 to replace the
            // download entry.
            boolean downloaded = PaperPdfDownloader.getInstance().isDownloaded(CourseManager.getInstance().getCurrentPrefix(), paperPdf.getId(), paper.getName());
            if (downloaded) {
                menu.add(0, 2, 0, getString(2131756277));
            } else {
                menu.add(0, 1, 0, getString(2131756276));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo());
        Paper model = adapter.getItem(menuInfo.position);
        // Only item id 1 triggers work here. Every item, id 2 included, still goes on to the
        // superclass.
        if (item.getItemId() == 1 && model != null) {
            downloadPaperPdf(model.getId());
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected boolean isContextMenuEnabled() {
        return true;
    }

    /**
     * Runs in two steps: the request resolves the paper id to exercise info, and only on success
     * is the download started and recorded.
     */
    private void downloadPaperPdf(final int id) {
        new ExerciseInfoByIdRequest(getCourseId(), id) {
            @Override
            public void onSuccess(Object data) {
                handleExerciseInfo((ExerciseInfo) data);
            }

            protected void handleExerciseInfo(ExerciseInfo data) {
                // Hands the data to the request's own success handling before starting the
                // download.
                super.onSuccess(data);
                PaperPdfDownloader.getInstance().downloadPaper(tiCourse, data.getExerciseId(), data.getSheetName());
                RuntimeExceptionDao dao = DaoHelper.getDao(DownloadPaperPdfBean.class);
                DownloadPaperPdfBean bean = new DownloadPaperPdfBean();
                // Captures the exercise id, sheet name, current global course version, course
                // prefix, course id, a constant 1, the paper id and the current time in
                // milliseconds.
                DownloadPaperPdf downloadPaperPdf = new DownloadPaperPdf(data.getExerciseId(), data.getSheetName(), CourseVersionSync.getInstance().getCurrentVersion().getGlobalVersion(), tiCourse, getCourseId(), 1, id, System.currentTimeMillis());
                bean.setPaperPdf(downloadPaperPdf);
                bean.setCoursePrefix(tiCourse);
                bean.setPaperId(id);
                // The record stores the paper id in its paper id field, and that field is what
                // onCreateContextMenu queries.
                dao.createOrUpdate(bean);
                mContextDelegate.showDialog(PaperPdfTipDialog.class);
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                UiHelper.showToast("下载失败");
            }
        }.call(getActivity());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the three download-status actions on top of whatever the base registry already
        // listens for.
        return super.onCreateBroadcastConfig().addListener("action.download.paper.pdf.fail", this).addListener("action.download.paper.pdf.exist", this).addListener("action.download.paper.pdf.in.progress", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // The PDF name from the broadcast prefixes each toast. Actions other than these three only
        // reach the superclass.
        String paperPdfName = intent.getStringExtra("key.paper.pdf.name");

        if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), paperPdfName + "下载失败");
        } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), paperPdfName + "已存在");
        } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), paperPdfName + "正在下载中");
        }
    }
}
