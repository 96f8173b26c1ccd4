/*
 * An informational alert with a fixed title and a fixed message about a downloaded exam paper. It
 * has a positive button labelled 知道了 and a null negative label.
 */
package com.vallenix.android.uni.fragment.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class JamPaperDownloadTipsDialog extends FbAlertDialogFragment {


    @Override
    public String getTitle() {
        return "说明";
    }

    @Override
    public CharSequence getMessage() {
        return "试卷已下载，点击首页右上角，进入\"试卷缓存\"查看pdf试卷，请考试结束前在App中手动输入答案，获得模考报告";
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return null;
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return "知道了";
    }

}
