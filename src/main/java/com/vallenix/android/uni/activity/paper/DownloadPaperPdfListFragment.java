/*
 * Tab at position 0 of the download screen: it loads through a PaperDownloadPdfLoader for the
 * course and uses the shared PaperPdfDownloader instance as storage. Size updates go to
 * DownloadPdfListActivity tagged with the "idName" tab index.
 */
package com.vallenix.android.uni.activity.paper;

import unnamed.DownloadPdfLoader;
import unnamed.PaperDownloadPdfLoader;
import unnamed.PaperPdfDownloader;

public class DownloadPaperPdfListFragment extends BaseDownloadPdfListFragment {

    @Override
    protected DownloadPdfLoader createDataSource(String tiCourse) {
        return new PaperDownloadPdfLoader(tiCourse, this::onPdfSelected);
    }

    private Boolean onPdfSelected(Long size) {
        if (getActivity() instanceof DownloadPdfListActivity) {
            ((DownloadPdfListActivity) getActivity()).onSizeChanged(getArguments().getInt("idName"), size);
        }
        return true;
    }

    @Override
    protected PaperPdfDownloader createStorage() {
        return PaperPdfDownloader.getInstance();
    }
}
