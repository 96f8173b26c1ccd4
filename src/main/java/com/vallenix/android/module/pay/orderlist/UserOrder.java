/*
 * UserOrder is a single order record that is sent between screens as a Parcelable. It carries
 * fees, the status, the expiry time, the item list, a delivery address, logistics data and
 * tracking entries. getStatusStr turns the status and expiry into display text, and an unpaid
 * order's text changes over time. That is why the list screen redraws every second. The nested
 * OrderAddress and OrderLogisticsTrack are plain string holders that are parcelled the same way.
 */
package com.vallenix.android.module.pay.orderlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserOrder extends BaseData implements Parcelable {

    /**
     * These status codes are shared with UserOrderItem.isCanceled, so order and item statuses use
     * the same numbering.
     */
    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_PAID = 1;
    public static final int STATUS_CANCELED = -1;

    private boolean adjust;
    private long id;
    private float payFee;
    private float couponFee;
    private float totalFee;
    private long expiredTime;
    private int status;
    private int payPoint;
    private boolean point; // 是否积分兑换
    private List<UserOrderItem> items;
    private UserOrderLogisticsInfo logisticsInfo;
    private OrderAddress orderAddress;
    private List<OrderLogisticsTrack> logisticsTracks;
    private int courseId;
    /**
     * Because this field is transient and never written to the parcel, it is null on any copy
     * rebuilt from a Parcel until setKePrefix is called again.
     */
    private transient String kePrefix;

    public int getCourseId() {
        return courseId;
    }

    public String getKePrefix() {
        return kePrefix;
    }

    public void setKePrefix(String kePrefix) {
        this.kePrefix = kePrefix;
    }

    public void setLogisticsTracks(List<OrderLogisticsTrack> logisticsTracks) {
        this.logisticsTracks = logisticsTracks;
    }

    public List<UserOrderItem> getItems() {
        return items;
    }

    public UserOrderLogisticsInfo getLogisticsInfo() {
        return logisticsInfo;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public List<OrderLogisticsTrack> getLogisticsTracks() {
        return logisticsTracks;
    }

    public long getId() {
        return id;
    }

    public float getPayFee() {
        return payFee;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * The fees are stored as float and widened to double here, so a value like 0.1f comes back as
     * about 0.10000000149, not exactly 0.1.
     */
    public double getCouponFee() {
        return couponFee;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public int getPayPoint() {
        return payPoint;
    }

    public boolean isPoint() {
        return point;
    }

    /**
     * Any status other than 0 or -1, including STATUS_PAID, falls to the default branch. There,
     * point exchanges win over the adjust flag. expiredTime is compared with
     * System.currentTimeMillis, so it must be in epoch milliseconds.
     */
    public String getStatusStr() {
        switch (getStatus()) {
            default:
                return isPoint() ? "兑换成功" : (adjust ? "订单调整" :"支付成功");
            case STATUS_UNPAID:
                if (System.currentTimeMillis() > getExpiredTime()) {
                    return "订单过期";
                }
                // Example: 125,500 ms left gives minutes = 2. The remainder is 125,500 − 120,000 =
                // 5,500 ms, so seconds = 5 and the text shows 2 min 5 s. At exactly the expiry
                // moment the check above fails and the text shows 0 min 0 s.
                long remainMills = getExpiredTime() - System.currentTimeMillis();
                long minutes = TimeUnit.MILLISECONDS.toMinutes(remainMills);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(remainMills - TimeUnit.MINUTES.toMillis(minutes));
                return String.format("未支付，%d分%d秒后订单自动取消", minutes, seconds);
            case STATUS_CANCELED:
                return "订单取消";
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other corrupts every field after it. kePrefix is
     * not part of this sequence.
     */
    protected UserOrder(Parcel in) {
        adjust = in.readByte() != 0;
        id = in.readLong();
        payFee = in.readFloat();
        couponFee = in.readFloat();
        totalFee = in.readFloat();
        expiredTime = in.readLong();
        status = in.readInt();
        payPoint = in.readInt();
        point = in.readByte() != 0;
        // When the writer passed a null list to writeTypedList, createTypedArrayList reads it back
        // as null, not as an empty list.
        items = in.createTypedArrayList(UserOrderItem.CREATOR);
        // Nested parcelables are loaded with their own class loader, so the matching CREATOR can
        // be found.
        logisticsInfo = in.readParcelable(UserOrderLogisticsInfo.class.getClassLoader());
        orderAddress = in.readParcelable(OrderAddress.class.getClassLoader());
        logisticsTracks = in.createTypedArrayList(OrderLogisticsTrack.CREATOR);
        courseId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeByte((byte) (adjust ? 1 : 0));
        dest.writeLong(id);
        dest.writeFloat(payFee);
        dest.writeFloat(couponFee);
        dest.writeFloat(totalFee);
        dest.writeLong(expiredTime);
        dest.writeInt(status);
        dest.writeInt(payPoint);
        dest.writeByte((byte) (point ? 1 : 0));
        dest.writeTypedList(items);
        dest.writeParcelable(logisticsInfo, i);
        dest.writeParcelable(orderAddress, i);
        dest.writeTypedList(logisticsTracks);
        dest.writeInt(courseId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserOrder> CREATOR = new Creator<UserOrder>() {

        @Override
        public UserOrder createFromParcel(Parcel in) {
            // The creator sends creation through protected helper methods, so a subclass of the
            // anonymous creator could override how instances and arrays are built.
            return newUserOrder(in);
        }

        @Override
        public UserOrder[] newArray(int size) {
            return newUserOrderArray(size);
        }

        protected UserOrder newUserOrder(Parcel in) {
            return  new UserOrder(in);
        }

        protected UserOrder[] newUserOrderArray(int size) {
            return new UserOrder[size];
        }
    };

    public static class OrderAddress extends BaseData implements Parcelable {
        private String name;
        private String phone;
        private String address;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        /**
         * The three strings are read in the same order writeToParcel writes them; null strings
         * round-trip as null.
         */
        protected OrderAddress(Parcel in) {
            name = in.readString();
            phone = in.readString();
            address = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(name);
            dest.writeString(phone);
            dest.writeString(address);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OrderAddress> CREATOR = new Creator<OrderAddress>() {

            @Override
            public OrderAddress createFromParcel(Parcel in) {
                return newOrderAddress(in);
            }

            @Override
            public OrderAddress[] newArray(int size) {
                return newOrderAddressArray(size);
            }

            protected OrderAddress newOrderAddress(Parcel in) {
                return  new OrderAddress(in);
            }

            protected OrderAddress[] newOrderAddressArray(int size) {
                return new OrderAddress[size];
            }
        };

    }

    public static class OrderLogisticsTrack extends BaseData implements Parcelable {
        private String context;
        private String ftime;
        private String time;

        public String getContext() {
            return context;
        }

        public String getFtime() {
            return ftime;
        }

        public String getTime() {
            return time;
        }

        /**
         * The read order must stay in step with writeToParcel below: context, ftime, then time.
         */
        protected OrderLogisticsTrack(Parcel in) {
            context = in.readString();
            ftime = in.readString();
            time = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(context);
            dest.writeString(ftime);
            dest.writeString(time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OrderLogisticsTrack> CREATOR = new Creator<OrderLogisticsTrack>() {

            @Override
            public OrderLogisticsTrack createFromParcel(Parcel in) {
                return newOrderLogisticsTrack(in);
            }

            @Override
            public OrderLogisticsTrack[] newArray(int size) {
                return newOrderLogisticsTrackArray(size);
            }

            protected OrderLogisticsTrack newOrderLogisticsTrack(Parcel in) {
                return  new OrderLogisticsTrack(in);
            }

            protected OrderLogisticsTrack[] newOrderLogisticsTrackArray(int size) {
                return new OrderLogisticsTrack[size];
            }
        };
    }

}
