package com.vallenix.android.essay.feature.smartcheck.ui;

public class EssaySmartCheckHistoryItemView {
}
