package com.vallenix.android.essay.feature.smartcheck.data;

import com.google.gson.annotations.SerializedName;
import com.vallenix.android.essay.feature.historyexam.data.PaperInfo;
import com.vallenix.android.uni.data.paper.PaperMeta;

/**
 * A paper in the smart check lists, with its statistics and the user's exercise on it (null when
 * the user has not started one).
 */
public class SmartCheckPaper extends PaperInfo {
    private PaperMeta paperMeta;
    @SerializedName("exercise")
    private PaperExercise paperExercise;
    private boolean hasVideo;

    public PaperMeta getPaperMeta() {
        return paperMeta;
    }

    public PaperExercise getPaperExercise() {
        return paperExercise;
    }

    public void setExercise(PaperExercise paperExercise) {
        this.paperExercise = paperExercise;
    }

    public boolean hasVideo() {
        return hasVideo;
    }
}
