/*
 * A share dialog for camp results. buildShareData reads the ShareInfo stored in the arguments
 * under its class name, sets a showqr parameter on its image URL, and converts it for the chosen
 * channel. createShareCallback lets an optional resultMapper wrap the default callback.
 */
package com.vallenix.android.training_camp.summary;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.module.share.VallenixShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import unnamed.DialogUtils;
import unnamed.ShareChannelMapper;
import unnamed.ShareHandler;
import unnamed.Transformer;
import unnamed.UrlParams;

public class CampShareFragment extends VallenixShareFragment {
    private Transformer<ShareHandler.ShareCallback, ShareHandler.ShareCallback> resultMapper;

    @Override
    public ShareHandler.ShareInfoSource buildShareData(int shareType) {
        ShareInfo info = (ShareInfo) this.getArguments().getSerializable(ShareInfo.class.getName());
        // showqr is false only for share type 5 and true for every other type.
        info.setImageUrl(appendShowQr(info.getImageUrl(), shareType != 5));
        return ShareChannelMapper.fromShareInfo(info, shareType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogUtils.setupDialog(this.getActivity(), dialog, false);
        return dialog;
    }

    private static String appendShowQr(String url, boolean show) {
        // A null or empty URL is returned unchanged, so no showqr parameter is added to it.
        return TextUtils.isEmpty(url) ? url : UrlParams.replaceParam(url, "showqr", String.valueOf(show));
    }

    /**
     * The mapper is read when createShareCallback runs, so it must be set before a share starts
     * for it to apply.
     */
    public void setResultMapper(Transformer<ShareHandler.ShareCallback, ShareHandler.ShareCallback> resultMapper) {
        this.resultMapper = resultMapper;
    }

    @Override
    public ShareHandler.ShareCallback createShareCallback(final int type) {
        return this.resultMapper != null ? this.resultMapper.apply(super.createShareCallback(type)) : super.createShareCallback(type);
    }
}
