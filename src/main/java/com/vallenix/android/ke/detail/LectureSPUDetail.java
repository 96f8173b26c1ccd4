/*
 * Holds one course SPU: its specs, the spec items the user chose and the lecture they select, the
 * price range, title, banners, highlights, and an optional error prompt. Instances come from JSON,
 * where SerializedName maps a few fields to different keys, and they can be passed along as a
 * Parcelable. mockFromLecture wraps a single lecture as an SPU with that lecture already chosen.
 * hasUserChosenLabels is client-side state that LectureDetailView reads and sets so its spec
 * prompt runs only once.
 */
package com.vallenix.android.ke.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.SpecialIdentity;
import com.vallenix.android.ke.detail.banner.Banner;
import com.vallenix.android.ke.detail.spec.Spec;
import com.vallenix.android.ke.detail.spec.SpecItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils;

public class LectureSPUDetail extends BaseData implements Parcelable {
    public static final Creator<LectureSPUDetail> CREATOR = new Creator<LectureSPUDetail>() {
        @Override
        public LectureSPUDetail createFromParcel(Parcel in) {
            return new LectureSPUDetail(in);
        }

        @Override
        public LectureSPUDetail[] newArray(int size) {
            return new LectureSPUDetail[size];
        }
    };
    /**
     * This is read from the JSON key chosenLectureLabels, and LectureDetailView reads it to build
     * the slash-joined summary.
     */
    @SerializedName("chosenLectureLabels")
    private List<SpecItem> chosenLabels;
    private LectureForSale chosenLecture;
    private float floorPrice;
    /**
     * This is read from the JSON key hasUserChosenLecture, and it controls whether the chosen
     * lecture's highlights take priority.
     */
    @SerializedName("hasUserChosenLecture")
    private boolean hasChosenLecture;
    private int id;
    private List<Spec> labels;
    private String title;
    private String explanation;
    private float topPrice;
    private Prompt prompt;
    @SerializedName("promotionMedias")
    private List<Banner> banners;
    private List<Highlight> contentHighlights;
    private List<SpecialIdentity> specialIdentities;

    /**
     * This has no SerializedName; it is set to true through setHasUserChosenLabels or by the
     * constructor that wraps a lecture.
     */
    private boolean hasUserChosenLabels;

    public List<SpecialIdentity> getSpecialIdentities() {
        return specialIdentities;
    }

    public List<Highlight> getContentHighlights() {
        // The chosen lecture's highlights win only when the flag is set, the lecture exists, and
        // its list is non-empty. Otherwise the SPU's own list is returned, which may be null.
        if (hasChosenLecture && chosenLecture != null && CollectionUtils.isNotEmpty(chosenLecture.contentHighlights)) {
            return chosenLecture.contentHighlights;
        }
        return contentHighlights;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: chosenLecture, floorPrice,
     * hasChosenLecture, hasUserChosenLabels, id, title, explanation, topPrice, prompt, banners.
     * Any change on one side must be made on the other side as well.
     */
    protected LectureSPUDetail(Parcel in) {
        chosenLecture = in.readParcelable(LectureForSale.class.getClassLoader());
        floorPrice = in.readFloat();
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        hasChosenLecture = in.readByte() != 0;
        hasUserChosenLabels = in.readByte() != 0;
        id = in.readInt();
        title = in.readString();
        explanation = in.readString();
        topPrice = in.readFloat();
        prompt = in.readParcelable(Prompt.class.getClassLoader());
        banners = in.createTypedArrayList(Banner.CREATOR);
    }

    public boolean isHasUserChosenLabels() {
        return hasUserChosenLabels;
    }

    public void setHasUserChosenLabels(boolean hasUserChosenLabels) {
        this.hasUserChosenLabels = hasUserChosenLabels;
    }

    /**
     * This returns null when no prompt was received.
     */
    public String getErrorMessage() {
        return prompt != null ? prompt.msg : null;
    }

    public List<SpecItem> getChosenLabels() {
        return chosenLabels;
    }

    public LectureForSale getChosenLecture() {
        return chosenLecture;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public boolean isHasChosenLecture() {
        return hasChosenLecture;
    }

    public int getId() {
        return id;
    }

    public List<Spec> getLabels() {
        return labels;
    }

    public String getTitle() {
        return title;
    }

    public String getExplanation() {
        return explanation;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(chosenLecture, flags);
        dest.writeFloat(floorPrice);
        dest.writeByte((byte) (hasChosenLecture ? 1 : 0));
        dest.writeByte((byte) (hasUserChosenLabels ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(explanation);
        dest.writeFloat(topPrice);
        dest.writeParcelable(prompt, flags);
        dest.writeTypedList(banners);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wraps a single message string, and its parcel carries only msg.
     */
    static class Prompt extends BaseData implements Parcelable {
        public static final Creator<Prompt> CREATOR = new Creator<Prompt>() {
            @Override
            public Prompt createFromParcel(Parcel in) {
                return new Prompt(in);
            }

            @Override
            public Prompt[] newArray(int size) {
                return new Prompt[size];
            }
        };
        private String msg;

        protected Prompt(Parcel in) {
            msg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msg);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A Lecture with extra sale fields. Its parcel holds the Lecture part first, written through
     * super, then banners, explanation, hasComments, promotionPrice and promotionDesc, which is
     * the same order the constructor reads them.
     */
    public static class LectureForSale extends Lecture implements Parcelable {
        @SerializedName("promotionMedias")
        private List<Banner> banners;
        private String explanation;
        private boolean hasComments;
        private float promotionPrice;
        private String promotionDesc;
        private List<SpecialIdentity> specialIdentities;
        private List<Highlight> contentHighlights;

        protected LectureForSale(Parcel in) {
            super(in);
            banners = in.createTypedArrayList(Banner.CREATOR);
            explanation = in.readString();
            hasComments = in.readByte() != 0;
            promotionPrice = in.readFloat();
            promotionDesc = in.readString();
        }

        public float getPromotionPrice() {
            return promotionPrice;
        }

        public String getPromotionDesc() {
            return promotionDesc;
        }

        public List<SpecialIdentity> getSpecialIdentities() {
            return specialIdentities;
        }

        public boolean isHasComments() {
            return hasComments;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(banners);
            dest.writeString(explanation);
            dest.writeByte((byte) (hasComments ? 1 : 0));
            dest.writeFloat(promotionPrice);
            dest.writeString(promotionDesc);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LectureForSale> CREATOR = new Creator<LectureForSale>() {
            @Override
            public LectureForSale createFromParcel(Parcel in) {
                return new LectureForSale(in);
            }

            @Override
            public LectureForSale[] newArray(int size) {
                return new LectureForSale[size];
            }
        };
    }

    /**
     * Floor and top price both become the lecture's pay price, so the range collapses to a single
     * value; for example, a pay price of 99 gives a range of 99 to 99. The labels count as chosen,
     * so LectureDetailView never prompts for specs. The lists are the lecture's own references.
     */
    private LectureSPUDetail(LectureForSale lecture) {
        chosenLecture = lecture;
        hasChosenLecture = true;
        floorPrice = lecture.getPayPrice();
        topPrice = lecture.getPayPrice();
        title = lecture.getTitle();
        banners = lecture.banners;
        contentHighlights = lecture.contentHighlights;
        explanation = lecture.explanation;
        specialIdentities = lecture.specialIdentities;
        setHasUserChosenLabels(true);
    }

    public static LectureSPUDetail mockFromLecture(LectureForSale lecture) {
        return new LectureSPUDetail(lecture);
    }
}
