/*
 * Holds one lecture as received from the server and moves it between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must stay in lockstep: they handle the same
 * fields in the same order. The thirteen booleans are packed into one array. The nested Discount,
 * BuyLimit and LectureFlag objects go through Java serialization, while teachers, episodes, the
 * groupon rule and individual info use their own Parcelable code. Highlights are not parceled, so
 * they are null after a round trip. Only sale status, hidden, pinned and the groupon rule have
 * setters.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * A lecture (course product): sale window and prices, schedule, teachers, episodes and the flags
 * that drive the purchase flow.
 */
public class Lecture extends BaseData implements Parcelable {

    /** A price reduction the lecture offers; the user may or may not be eligible yet. */
    public static class Discount extends BaseData implements Serializable {
        /**
         * Discount is Serializable, so all of its own fields go through Java serialization when a
         * Lecture is parceled; a new field of a serializable type travels without any change to
         * writeToParcel.
         */
        private String tag;
        private String saleSlogan;
        private float discountedPrice;
        private int showType;
        private String icon;
        private String jumpSlogan;
        private String jumpPath;
        private boolean userAvailable;

        public String getTag() {
            return tag;
        }

        public String getSaleSlogan() {
            return saleSlogan;
        }

        public float getDiscountedPrice() {
            return discountedPrice;
        }

        /** 1 shows the original price without a strike-through line. */
        public int getShowType() {
            return showType;
        }

        public String getIcon() {
            return icon;
        }

        public String getJumpSlogan() {
            return jumpSlogan;
        }

        public String getJumpPath() {
            return jumpPath;
        }

        public boolean isUserAvailable() {
            return userAvailable;
        }
    }

    /** A purchase restriction: a short tag and the hint shown when buying is refused. */
    public static class BuyLimit extends BaseData implements Serializable {
        private String tag;
        private String hint;

        public String getTag() {
            return tag;
        }

        public String getHint() {
            return hint;
        }
    }

    /** Type flags of a lecture. */
    public static class LectureFlag extends BaseData implements Serializable {
        private boolean writtenSmallClassLecture;

        public boolean isWrittenSmallClassLecture() {
            return writtenSmallClassLecture;
        }
    }

    protected long id;
    protected int courseId;
    protected String title;
    protected String brief;
    protected String desc;
    protected long startTime;
    protected long endTime;
    protected long startSaleTime;
    protected long stopSaleTime;
    /**
     * Prices are floats, so arithmetic and equality checks on them carry binary rounding; a parcel
     * keeps the float bits as they are.
     */
    protected float originPrice;
    protected float payPrice;
    protected int saleStatus;
    protected int studentLimit;
    protected int studentCount;
    protected int classHours;
    protected int teachChannel;
    protected boolean paid;
    protected boolean offline;
    protected boolean hidden;
    protected boolean pinned;
    protected boolean canAudition;
    protected boolean hasAddress;
    protected boolean hasUserFormBeforeOrder;
    protected boolean hasUserFormAfterOrder;
    protected boolean hasCustomerSupport;
    protected boolean hasLiveEpisodes;
    protected boolean needAgreement;
    protected boolean supportInvitationCode;
    protected boolean buyLimitDisable;
    protected String customerSupportTelephone;
    protected List<Teacher> teachers;
    protected List<Episode> episodes;
    protected GrouponRule grouponRule;
    protected IndividualInfo individualInfo;
    protected Discount bestDiscount;
    protected List<Discount> discounts;
    protected BuyLimit buyLimit;
    protected LectureFlag typeFlags;
    /** Not parceled: it only comes from the list responses. */
    protected LectureHighlight highlights;

    /**
     * Fields start at Java defaults here: 0, false and null, including every list and nested
     * object.
     */
    public Lecture() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; a field added on one side must be added
     * at the same spot on the other, or every later read picks up the wrong bytes.
     */
    protected Lecture(Parcel in) {
        this.id = in.readLong();
        this.courseId = in.readInt();
        this.title = in.readString();
        this.brief = in.readString();
        this.desc = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.startSaleTime = in.readLong();
        this.stopSaleTime = in.readLong();
        this.originPrice = in.readFloat();
        this.payPrice = in.readFloat();
        this.saleStatus = in.readInt();
        this.studentLimit = in.readInt();
        this.studentCount = in.readInt();
        this.classHours = in.readInt();
        this.teachChannel = in.readInt();
        // The length must be 13, the count writeToParcel packs, because readBooleanArray fails
        // when the written length differs. A new flag means growing both arrays and keeping
        // indexes 0 to 12 in the same order.
        boolean[] flags = new boolean[13];
        in.readBooleanArray(flags);
        this.paid = flags[0];
        this.offline = flags[1];
        this.hidden = flags[2];
        this.pinned = flags[3];
        this.canAudition = flags[4];
        this.hasAddress = flags[5];
        this.hasUserFormBeforeOrder = flags[6];
        this.hasUserFormAfterOrder = flags[7];
        this.hasCustomerSupport = flags[8];
        this.hasLiveEpisodes = flags[9];
        this.needAgreement = flags[10];
        this.supportInvitationCode = flags[11];
        this.buyLimitDisable = flags[12];
        this.customerSupportTelephone = in.readString();
        // createTypedArrayList pairs with writeTypedList below and gives null back when a null
        // list was written.
        this.teachers = in.createTypedArrayList(Teacher.CREATOR);
        this.episodes = in.createTypedArrayList(Episode.CREATOR);
        // The class loader lets readParcelable find the GrouponRule class; a null written by
        // writeParcelable comes back as null.
        this.grouponRule = in.readParcelable(GrouponRule.class.getClassLoader());
        this.individualInfo = in.readParcelable(IndividualInfo.class.getClassLoader());
        // The cast must match the object written by writeSerializable at this same position; a
        // null written there reads back as null.
        this.bestDiscount = (Discount) in.readSerializable();
        // Discount is not Parcelable, so writeList stores each element as a Serializable value and
        // readArrayList rebuilds them with this class loader; the result is a raw ArrayList
        // assigned without a type check.
        this.discounts = in.readArrayList(Discount.class.getClassLoader());
        this.buyLimit = (BuyLimit) in.readSerializable();
        this.typeFlags = (LectureFlag) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads in exactly this order.
        dest.writeLong(this.id);
        dest.writeInt(this.courseId);
        dest.writeString(this.title);
        dest.writeString(this.brief);
        dest.writeString(this.desc);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.startSaleTime);
        dest.writeLong(this.stopSaleTime);
        dest.writeFloat(this.originPrice);
        dest.writeFloat(this.payPrice);
        dest.writeInt(this.saleStatus);
        dest.writeInt(this.studentLimit);
        dest.writeInt(this.studentCount);
        dest.writeInt(this.classHours);
        dest.writeInt(this.teachChannel);
        // Index order here is the index order read in the parcel constructor: paid is 0 and
        // buyLimitDisable is 12.
        dest.writeBooleanArray(new boolean[]{paid, offline, hidden, pinned, canAudition, hasAddress,
                hasUserFormBeforeOrder, hasUserFormAfterOrder, hasCustomerSupport, hasLiveEpisodes,
                needAgreement, supportInvitationCode, buyLimitDisable});
        dest.writeString(this.customerSupportTelephone);
        dest.writeTypedList(this.teachers);
        dest.writeTypedList(this.episodes);
        dest.writeParcelable(this.grouponRule, flags);
        dest.writeParcelable(this.individualInfo, flags);
        dest.writeSerializable(this.bestDiscount);
        dest.writeList(this.discounts);
        dest.writeSerializable(this.buyLimit);
        dest.writeSerializable(this.typeFlags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this creator to rebuild Lecture objects and arrays from a parcel; it has to
     * stay public, static and named CREATOR.
     */
    public static final Creator<Lecture> CREATOR = new Creator<Lecture>() {
        @Override
        public Lecture createFromParcel(Parcel source) {
            return new Lecture(source);
        }

        @Override
        public Lecture[] newArray(int size) {
            return new Lecture[size];
        }
    };

    public long getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getDesc() {
        return desc;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    /**
     * Changes only this in-memory object; the new value is carried along the next time the lecture
     * is parceled.
     */
    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getStudentLimit() {
        return studentLimit;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getClassHours() {
        return classHours;
    }

    /** -1 marks a lecture without a teaching channel. */
    public int getTeachChannel() {
        return teachChannel;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Like the other setters, this changes only this object; nothing here notifies views or the
     * server.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isCanAudition() {
        return canAudition;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public boolean isHasUserFormBeforeOrder() {
        return hasUserFormBeforeOrder;
    }

    public boolean isHasUserFormAfterOrder() {
        return hasUserFormAfterOrder;
    }

    public boolean isHasCustomerSupport() {
        return hasCustomerSupport;
    }

    public boolean isHasLiveEpisodes() {
        return hasLiveEpisodes;
    }

    public boolean isNeedAgreement() {
        return needAgreement;
    }

    public boolean isSupportInvitationCode() {
        return supportInvitationCode;
    }

    public boolean isBuyLimitDisable() {
        return buyLimitDisable;
    }

    public String getCustomerSupportTelephone() {
        return customerSupportTelephone;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * lecture and in its next parcel.
     */
    public List<Teacher> getTeachers() {
        return teachers;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public GrouponRule getGrouponRule() {
        return grouponRule;
    }

    public void setGrouponRule(GrouponRule grouponRule) {
        this.grouponRule = grouponRule;
    }

    public IndividualInfo getIndividualInfo() {
        return individualInfo;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public Discount getBestDiscount() {
        return bestDiscount;
    }

    public BuyLimit getBuyLimit() {
        return buyLimit;
    }

    public LectureFlag getTypeFlags() {
        return typeFlags;
    }

    public LectureHighlight getHighlights() {
        return highlights;
    }
}
