/*
 * Progress dialog whose only customization is a fixed loading message asking the user to wait
 * while recognition runs.
 */
package com.vallenix.android.essay.feature.exercise.camera;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

public class EssayCameraRecognizingDialog extends FbProgressDialogFragment {
    @Override
    public String getLoadingMessage() {
        return "正在识别中，请耐心等待";
    }
}
