/*
 * Holds one mock-exam entry for parcelling between Android components: a sheet, a status code, a
 * start and an end time, and an exercise id. The fields have getters but no setters, so values
 * arrive only through the Parcel constructor or through means outside this class. writeToParcel
 * and the Parcel constructor have to handle the fields in the same order, or reading will shift
 * the values.
 */
package com.vallenix.android.uni.feature.miniMkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.common.data.BaseData;

public class MiniMkdsInfo extends BaseData implements Parcelable {
    /**
     * Status codes to compare against getStatus(). REQUEST_ERROR is 0, which is also the default
     * of an unset int field, so a new MiniMkdsInfo() reports it.
     */
    public static final int REQUEST_ERROR = 0;
    public static final int NO_JAM_NO_HISTORY_NO_FUTURE = 111;
    public static final int NO_JAM_NO_HISTORY_HAVE_FUTURE = 222;
    public static final int NO_JAM_HAVE_HISTORY = 333;
    public static final int HAVE_JAM_TO_DO = 444;
    public static final int HAVE_JAM_NOT_FINISHED = 555;
    public static final int HAVE_JAM_HAVE_REPORT = 666;

    private Sheet sheetVO;
    private int status;
    private long startTime;
    private long endTime;
    private int exerciseId;

    public Sheet getSheetVO() {
        return sheetVO;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getExerciseId() {
        return exerciseId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is sheet, status, start, end, exercise id. The Parcel constructor reads
        // in that same order.
        dest.writeParcelable(this.sheetVO, flags);
        dest.writeInt(this.status);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.exerciseId);
    }

    /**
     * Leaves every field at its default: a null sheet, zeros for the times and the id.
     */
    public MiniMkdsInfo() {
    }

    protected MiniMkdsInfo(Parcel in) {
        // The sheet is read with Sheet's class loader so that its Parcelable creator can be found.
        this.sheetVO = in.readParcelable(Sheet.class.getClassLoader());
        this.status = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.exerciseId = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<MiniMkdsInfo> CREATOR = new Parcelable.Creator<MiniMkdsInfo>() {
        @Override
        public MiniMkdsInfo createFromParcel(Parcel source) {
            return new MiniMkdsInfo(source);
        }

        @Override
        public MiniMkdsInfo[] newArray(int size) {
            return new MiniMkdsInfo[size];
        }
    };
}
