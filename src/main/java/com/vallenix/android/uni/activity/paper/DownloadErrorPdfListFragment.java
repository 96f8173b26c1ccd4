/*
 * Tab at position 1 of the download screen: it loads through a CourseDownloadPdfLoader for the
 * given course and uses the PdfPathProvider instance as storage. It passes each size update from
 * the loader to DownloadPdfListActivity along with its "idName" tab index.
 */
package com.vallenix.android.uni.activity.paper;

import unnamed.CourseDownloadPdfLoader;
import unnamed.DownloadPdfLoader;
import unnamed.PaperPdfDownloader;
import unnamed.PdfPathProvider;

public class DownloadErrorPdfListFragment extends BaseDownloadPdfListFragment {

    @Override
    protected DownloadPdfLoader createDataSource(String tiCourse) {
        return new CourseDownloadPdfLoader(tiCourse, this::onPdfSelected);
    }

    private Boolean onPdfSelected(Long size) {
        if (getActivity() instanceof DownloadPdfListActivity) {
            ((DownloadPdfListActivity) getActivity()).onSizeChanged(getArguments().getInt("idName"), size);
        }
        return true;
    }

    @Override
    protected PaperPdfDownloader createStorage() {
        return PdfPathProvider.getInstance();
    }
}
