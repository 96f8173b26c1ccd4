/*
 * Lists paper PDFs already on the device and lets the user open or delete them. loadPdfList joins
 * the downloader's map of downloaded sizes with cached PaperPdf records and shows them newest
 * first. A download-success broadcast caches the new record and reloads the list. The title bar
 * toggles between mode 1, where a tap opens a file and the context menu offers delete, and mode 2,
 * where taps check rows and a bottom bar deletes the checked ones. Jam PDFs go through a
 * background running-jams check; an unfinished one that is not running raises a dialog whose click
 * deletes it.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.essay.feature.jam.data.RunningJam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;
import com.vallenix.android.essay.feature.smartcheck.table.PaperPdfBean;
import com.vallenix.android.essay.feature.smartcheck.ui.PaperPdfItemView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import unnamed.AppResources3;
import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.FileUtils2;
import unnamed.HeaderFooterAdapter;
import unnamed.IntentUtils;
import unnamed.ObjectCache;
import unnamed.PdfDownloader;
import unnamed.RunningJamsCache;
import unnamed.UiHelper;
import unnamed.UserSession;

public class PaperPdfListActivity extends BaseActivity {

    private PdfListAdapter adapter;

    private ViewGroup mainContainer;
    private ListViewWithLoadMore pdfListView;
    private View editDeleteBar;
    private TextView selectAllView;
    private TextView deleteButton;
    private TitleBar titleBar;

    /**
     * 1 is normal browsing and 2 is selection mode; the adapter passes this value to every row it
     * binds.
     */
    private int mode = 1;
    /**
     * Kept in step by hand with the items' checked flags through row clicks, selectAll and
     * cancelSelect; updateDeleteBar compares it with getDataCount to choose its labels.
     */
    private int selectedCount = 0;
    /**
     * The running-jams check in flight, cancelled when a new check starts or the activity is
     * destroyed.
     */
    private AsyncTask checkTask;
    /**
     * Written only by the background check; if a later fetch throws, it keeps its earlier value,
     * and the check then reports success with that list.
     */
    private RunningJams runningJams;

    /**
     * The PDF the unavailable dialog refers to; a click on that dialog deletes it.
     */
    private PaperPdf unavailablePdf;
    /**
     * Record to cache, with version stamped on it, when the download-success broadcast arrives;
     * while it is null that broadcast is ignored.
     */
    private PaperPdf downloadedPdf;
    private long version;

    @Override
    public int getLayoutId() {
        return AppResources3.layout.activity_paper_pdf_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and the empty adapter must exist before loadPdfList appends items to it.
        super.onCreate(savedInstanceState);
        initViews();
        loadPdfList();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("action.download.paper.pdf.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dbcIntent = new DialogButtonClickIntent(intent);
            // The null check keeps a dialog click from reaching deletePdf when no unavailable PDF
            // was recorded.
            if (dbcIntent.isDialogOf(this, PaperUnavailableRemindDialog.class) && unavailablePdf != null) {
                deletePdf(unavailablePdf);
            }
        }
        if (intent.getAction().equals("action.download.paper.pdf.succ")) {
            if (downloadedPdf == null) {
                return;
            }
            ObjectCache cache = new ObjectCache(PaperPdfBean.class);
            downloadedPdf.setVersion(version);
            // The key joins user id, type, finished state and id; for example user 7, type jam,
            // unfinished, id 42 gives "7jamunfinished42".
            cache.put(UserSession.getInstance().getUserId() + downloadedPdf.getType() + (downloadedPdf.isFinished() ? "finished" : "unfinished") + downloadedPdf.getId(), downloadedPdf);
            // Clearing first avoids duplicate rows, because loadPdfList only appends.
            adapter.clearItems();
            loadPdfList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (checkTask != null) {
            checkTask.cancel(true);
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(AppResources3.id.title_bar);
        mainContainer = (ViewGroup) findViewById(AppResources3.id.main_container);
        pdfListView = (ListViewWithLoadMore) findViewById(AppResources3.id.report_pdf_list);
        editDeleteBar = findViewById(AppResources3.id.edit_delete_bar);
        selectAllView = (TextView) findViewById(AppResources3.id.edit_delete_select);
        deleteButton = (TextView) findViewById(AppResources3.id.edit_delete_btn);
        adapter = new PdfListAdapter(getBaseContext());
        // Starts empty so the list can be shown before loadPdfList fills it.
        adapter.setItems(new ArrayList<PaperPdf>());
        pdfListView.setAdapter(adapter);
        pdfListView.clearLoadMoreView();

        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // Rows are redrawn so each item view receives mode 2, and the delete bar labels
                // are set from the current selectedCount.
                if (mode == 1) {
                    //变为勾选状态
                    mode = 2;
                    adapter.notifyDataSetChanged();
                    editDeleteBar.setVisibility(View.VISIBLE);
                    updateDeleteBar();
                    titleBar.setRightText(getString(AppResources3.string.cancel));
                } else {
                    //变为正常模式
                    mode = 1;
                    // Leaving selection mode clears every check, so the next selection starts from
                    // zero.
                    cancelSelect();
                    adapter.notifyDataSetChanged();
                    editDeleteBar.setVisibility(View.GONE);
                    titleBar.setRightText(getString(AppResources3.string.edit));
                }
            }
        });

        pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (2 == mode) {//勾选状态下
                    // In selection mode each row is a PaperPdfItemView built by the adapter; its
                    // new checked state is copied to the item, which the delete button and
                    // bindItemView both read.
                    PaperPdfItemView button = (PaperPdfItemView) view;
                    button.toggleChecked();
                    PaperPdf item = adapter.getItem(position);
                    item.setChecked(button.isChecked());
                    if (button.isChecked()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    updateDeleteBar();
                } else {
                    PaperPdf paperPdf = adapter.getItem(position);
                    onPdfClicked(paperPdf);
                }
            }
        });


        pdfListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (mode == 1) {//非勾选状态下
                    // Item id 1 is handled as delete in onContextItemSelected; no menu is offered
                    // in selection mode.
                    menu.add(0, 1, 0, AppResources3.string.delete);
                }
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: with every row checked, for example 3 of 3, a click clears
                // all; otherwise, for example 1 of 3, it checks all.
                if (selectedCount == adapter.getDataCount()) {
                    cancelSelect();
                } else {
                    selectAll();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> currDelete = new ArrayList<String>();
                // Walking from the end keeps the indices of unvisited rows valid, since
                // removeItemAt only shifts the rows after i, which are already visited.
                for (int i = adapter.getDataCount() - 1; i >= 0; i--) {
                    if (adapter.getItem(i).isChecked()) {
                        PaperPdf paperPdf = adapter.getItem(i);
                        // If the path lookup throws, the item stays in the list and its file
                        // stays on disk.
                        try {
                            currDelete.add(PdfDownloader.getInstance().getFilePath(paperPdf.getId(), paperPdf.getType(), paperPdf.isFinished()));
                            adapter.removeItemAt(i);
                        } catch (NoSdcardException e) {
                            e.printStackTrace();
                        }
                    }
                }
                HashMap<String, String> countMap = new HashMap<String, String>();
                countMap.put("count", currDelete.size() + "");
                // Files are deleted only after every checked row whose path resolved has left the
                // adapter.
                for (String path : currDelete) {
                    FileUtils2.delete(new File(path));
                }
                updateEmptyState();
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Rejects a menu position at or beyond the list's count before the adapter lookup.
        if (info.position >= pdfListView.getCount()) {
            return false;
        }

        PaperPdf paperPdf = adapter.getItem(info.position);

        switch (item.getItemId()) {
            case 1: {
                deletePdf(paperPdf);
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    private void openPdf(PaperPdf paperPdf) {
        try {
            String filePath = PdfDownloader.getInstance().getFilePath(paperPdf.getId(), paperPdf.getType(), paperPdf.isFinished());
            IntentUtils.openPdfOrTip(getActivity(), filePath,
                    getString(AppResources3.string.no_available_software_for_pdf));
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
    }

    private void checkAndOpenPdf(final PaperPdf pdf) {
        // Only the latest check may open a file: cancel(true) keeps the old task's onPostExecute
        // from running.
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        checkTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    runningJams = RunningJamsCache.getInstance().getRunningJams(getActivity());
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                // False means no running-jams list is available, in which case onPostExecute opens
                // the PDF without checking.
                return runningJams != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    openPdf(pdf);
                    return;
                }
                // Finished PDFs open directly. Unfinished ones open only if their id matches a
                // running jam: id 42 with running ids 41 and 42 opens, while running id 41 alone
                // shows the dialog.
                switch (pdf.isFinished() ? 1 : 0) {
                    case 0:
                        boolean paperUnavailable = true;
                        for (RunningJam runningJam : runningJams.getRunning()) {
                            if (pdf.getId() == runningJam.getId()) {
                                paperUnavailable = false;
                                break;
                            }
                        }
                        if (paperUnavailable) {
                            // Remembered for the dialog's broadcast, which deletes this PDF.
                            unavailablePdf = pdf;
                            mContextDelegate.showDialog(PaperUnavailableRemindDialog.class);
                        } else {
                            openPdf(pdf);
                        }
                        break;
                    case 1:
                        openPdf(pdf);
                        break;
                }
            }
        };
        checkTask.execute();
    }

    /**
     * Removes the file and then the row; if the path lookup throws, neither the file nor the row
     * changes.
     */
    private void deletePdf(PaperPdf paperPdf) {
        try {
            String filePath = PdfDownloader.getInstance().getFilePath(paperPdf.getId(), paperPdf.getType(), paperPdf.isFinished());
            FileUtils2.delete(new File(filePath));
            adapter.removeItem(paperPdf);
            adapter.notifyDataSetChanged();
            if (adapter.getDataCount() == 0) {
                showEmptyView();
            }
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
    }

    private void onPdfClicked(PaperPdf pdf) {
        // Both branches route the same way: jam PDFs go through the running-jams check, exercise
        // PDFs go straight to openPdf, and any other type does nothing.
        if (!pdf.isFinished()) {
            switch (pdf.getType()) {
                case "jam":
                    checkAndOpenPdf(pdf);
                    break;
                case "exercise":
                    openPdf(pdf);
                    break;
                default:
                    break;
            }
        } else {
            switch (pdf.getType()) {
                case "jam":
                    checkAndOpenPdf(pdf);
                    break;
                case "exercise":
                    openPdf(pdf);
                    break;
                default:
                    break;
            }
        }
    }

    private void showEmptyView() {
        // Hiding the delete bar and the title's right button leaves no way into selection mode
        // while the list is empty.
        editDeleteBar.setVisibility(View.GONE);
        UiHelper.showEmptyView(mainContainer, (CharSequence) getString(AppResources3.string.paper_pdf_none));
        titleBar.setRightVisible(false);
    }

    /**
     * Rows are PaperPdfItemView instances built in code, so getItemLayoutId returns 0 and
     * createItemView ignores the inflater and convertView.
     */
    public class PdfListAdapter extends HeaderFooterAdapter<PaperPdf> {

        public PdfListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new PaperPdfItemView(context);
        }

        @Override
        public void bindItemView(int position, View view) {
            // Passing mode lets each row draw itself as either plain or checkable.
            PaperPdf pdf = getItem(position);
            ((PaperPdfItemView) view).setData(mode, pdf);
        }
    }

    private void updateEmptyState() {
        if (adapter.getDataCount() == 0) {
            showEmptyView();
        } else {
            adapter.notifyDataSetChanged();
            cancelSelect();
        }
    }

    private void updateDeleteBar() {
        // With nothing checked the button is disabled and shows the plain label; otherwise it
        // shows the count, for example delete_num formatted with 2 for two checked rows.
        if (selectedCount == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setText(AppResources3.string.delete);
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText(getString(AppResources3.string.delete_num, selectedCount));
        }
        // When every row is checked, the select button offers select-none; this also holds for an
        // empty list, where 0 equals 0.
        if (selectedCount == adapter.getDataCount()) {
            selectAllView.setText(AppResources3.string.select_none);
        } else {
            selectAllView.setText(AppResources3.string.select_all);
        }
    }

    private void selectAll() {
        setAllChecked(true);
        // The count is set directly rather than summed, because setAllChecked has just checked
        // every item.
        selectedCount = adapter.getDataCount();
        updateDeleteBar();
    }

    private void cancelSelect() {
        setAllChecked(false);
        selectedCount = 0;
        updateDeleteBar();
    }

    private void setAllChecked(boolean flag) {
        for (int i = 0, j = adapter.getDataCount(); i < j; i++) {
            adapter.getItem(i).setChecked(flag);
        }
        adapter.notifyDataSetChanged();
    }


    private void loadPdfList() {
        ArrayList<PaperPdf> pdfList = new ArrayList<>();
        HashMap<String, Long> map = PdfDownloader.getInstance().getDownloadedSizes();
        // An empty map shows the empty view, but the code below still runs and adds nothing.
        if (map.size() == 0) {
            showEmptyView();
        }
        ObjectCache cache = new ObjectCache(PaperPdfBean.class);
        for (String key : map.keySet()) {
            Long value = map.get(key);
            // Downloaded files with no cached record are skipped, so the list can be shorter than
            // the map.
            PaperPdf pdf = (PaperPdf) cache.get(key, PaperPdf.class);
            if (pdf == null) {
                continue;
            }
            // The size shown comes from the downloader's map, not from the cached record.
            pdf.setSize(value);
            pdfList.add(pdf);
        }

        //比较函数
        Collections.sort(pdfList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareByDownloadTime((PaperPdf) o1, (PaperPdf) o2);
            }

            public int compareByDownloadTime(PaperPdf o1, PaperPdf o2) {

                // Orders by download time, newest first: times 200 and 100 compare as -1, so the
                // 200 entry comes first.
                return o1.getDownloadTime() > o2.getDownloadTime() ? -1 : (o1.getDownloadTime() < o2.getDownloadTime() ? 1 : 0);
            }

        });
        adapter.addItems(pdfList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The negative label is null; the activity's broadcast handler deletes unavailablePdf when a
     * click from this dialog arrives.
     */
    public static class PaperUnavailableRemindDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getUnavailableMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getConfirmLabel();
        }

        protected String getConfirmLabel() {
            return getString(AppResources3.string.confirm);
        }

        protected String getNegativeLabel() {
            return null;
        }

        protected String getUnavailableMessage() {
            return "模考试卷仅考试期间提供";
        }

    }
}
