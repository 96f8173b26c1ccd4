package com.vallenix.android.essay.feature.input.ui.crop;

public class ImageViewTouchBase {
}
