/*
 * Opens a cached paper PDF in an external viewer, checking mock-exam ("jam") papers against the
 * list of running exams first. open dispatches on the PDF type: "jam" papers go through
 * checkJamThenOpen, and every other type opens at once through openPdfExternally. checkJamThenOpen
 * loads RunningJams on a background AsyncTask, then either opens the file or shows
 * PaperUnavailableRemindDialog. Each open call also logs an event labelled by whether the paper is
 * finished. The dialog's confirm button deletes that PDF from PaperPdfCache.
 */
package com.vallenix.android.essay.feature.cache;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.essay.feature.jam.data.RunningJam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.Collections;

import unnamed.ActivityDelegate;
import unnamed.AppResources3;
import unnamed.IntentUtils;
import unnamed.PaperPdfCache;
import unnamed.PdfDownloader;
import unnamed.RunningJamsCache;
import unnamed.Statistics2;

class CacheOpen {

    private final ActivityDelegate<?> navigator;
    private final Activity activity;
    /**
     * Holds at most one running lookup; starting a new jam check cancels the previous one, so a
     * stale result can no longer open a file or show the dialog for the older paper.
     */
    private AsyncTask loadTask;

    public CacheOpen(final Activity activity, ActivityDelegate<?> navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    void open(final PaperPdf pdf) {
        switch (pdf.getType()) {
            case "jam":
                checkJamThenOpen(pdf);
                break;
            default:
                openPdfExternally(pdf);
                break;
        }

        // Logged for every open, before the async check has finished. Finished papers are labelled
        // "解析" and the rest "试题".
        Statistics2.logEventWithId(10020900L,
                pdf.isFinished() ? "解析" : "试题");
    }


    private void checkJamThenOpen(final PaperPdf pdf) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, RunningJams>() {
            @Override
            protected RunningJams doInBackground(Void... voids) {
                try {
                    // An ApiException or RequestAbortedException makes this return null, which
                    // onPostExecute treats as "open the file anyway".
                    return RunningJamsCache.getInstance().getRunningJams(null);
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(RunningJams runningJams) {
                super.onPostExecute(runningJams);
                if (runningJams == null) {
                    openPdfExternally(pdf);
                    return;
                }
                // A finished paper switches on "" and takes the default branch, so finished jam
                // papers open without the running check.
                switch (!pdf.isFinished() ? pdf.getType() : "") {
                    case "jam":
                        boolean isExpired = true;
                        // The paper counts as expired unless its id matches a running jam. For
                        // example, pdf id 7 with running ids [3, 7] opens the file, while with [3,
                        // 5] it shows the dialog.
                        for (RunningJam runningJam : runningJams.getRunning()) {
                            if (pdf.getId() == runningJam.getId()){
                                isExpired = false;
                                break;
                            }
                        }
                        if (isExpired) {
                            Bundle bundle = new Bundle();
                            // The PDF goes into the dialog's arguments under PaperPdf's class
                            // name, the same key onPositiveButtonClick reads it back with.
                            bundle.putSerializable(PaperPdf.class.getName(), pdf);
                            navigator.showDialog(PaperUnavailableRemindDialog.class, bundle);
                        } else {
                            openPdfExternally(pdf);
                        }
                        break;
                    default:
                        openPdfExternally(pdf);
                        break;
                }
            }
        };
        loadTask.execute();
    }

    private void openPdfExternally(final PaperPdf pdf) {
        try {
            // The local path comes from PdfDownloader by id, type and finished state, and the
            // no-PDF-app string is passed along as the tip. On NoSdcardException nothing opens and
            // only a stack trace is printed.
            IntentUtils.openPdfOrTip(activity, PdfDownloader.getInstance().getFilePath(pdf.getId(), pdf.getType(),
                    pdf.isFinished()), activity.getString(AppResources3.string.no_available_software_for_pdf));
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
    }

    /**
     * Alert with a fixed message and a null negative label. Confirming deletes the cached PDF
     * passed in the arguments.
     */
    public static class PaperUnavailableRemindDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getConfirmText();
        }

        protected String getConfirmText() {
            return getString(AppResources3.string.confirm);
        }

        @Override
        public void onPositiveButtonClick() {
            super.onPositiveButtonClick();
            PaperPdf pdf = (PaperPdf) getArguments().getSerializable(PaperPdf.class.getName());
            // When no PDF was stored in the arguments, nothing is deleted.
            if (pdf == null) {
                return;
            }
            PaperPdfCache.delete(Collections.singletonList(pdf));
        }

        protected String getNegativeText() {
            return null;
        }

        protected String getMessageText() {
            return "模考试卷仅考试期间提供";
        }
    }
}
