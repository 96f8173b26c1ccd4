/*
 * Builds the share payload for a study plan. It reads the ShareInfo stored in the fragment
 * arguments and adjusts its image URL for channel 5 before mapping it to a channel-specific share
 * source.
 */
package com.vallenix.android.studyplan.common;

import android.net.Uri;

import com.vallenix.android.module.share.VallenixShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import unnamed.CollectionUtils;
import unnamed.ShareChannelMapper;
import unnamed.ShareHandler;

public class StudyPlanShareFragment extends VallenixShareFragment {


    @Override
    public ShareHandler.ShareInfoSource buildShareData(int channel) {
        // The ShareInfo is stored under its class name as the argument key.
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable(ShareInfo.class.getName());
        // Channel 5 shares the image without the QR code
        if (5 == channel && !CollectionUtils.isEmpty(shareInfo.getImageUrl())) {
            // Adds a query parameter to the existing URL, for example ".../card.png" becomes
            // ".../card.png?showqr=false". This changes the ShareInfo object in place.
            shareInfo.setImageUrl(Uri.parse(shareInfo.getImageUrl()).buildUpon().appendQueryParameter("showqr", "false").build().toString());
        }
        return ShareChannelMapper.fromShareInfo(shareInfo, channel);
    }
}
