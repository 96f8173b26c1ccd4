/*
 * Fetches banner data for a prefix, category and subcategory, with a time offset and page size,
 * and decodes the JSON reply into BannerApiResult. That result holds a BannerString and two
 * Banners lists, the main and the mini banners, each a page of Banner records. Every data class
 * here is Parcelable, so a decoded result can be written to and rebuilt from a Parcel. In each
 * class writeToParcel and the Parcel constructor must read and write the same fields in the same
 * order. The request enables offline caching with a long cache time and names itself by its class
 * name.
 */
package com.vallenix.android.uni.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import unnamed.AndroidUrls;
import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.RequestParams;

public class BannerApi extends JsonObjectApi {
    private String prefix;
    /**
     * All five arguments go into the URL from AndroidUrls.getBannerUrl, and the request has no
     * form body. The prefix is also kept in a field.
     */
    public BannerApi (String prefix, int category, int subCategory, int timeOffset, int pageSize) {
        super(AndroidUrls.getBannerUrl(prefix, category, subCategory, timeOffset, pageSize), RequestParams.EMPTY_FORM_INSTANCE);
        this.prefix = prefix;
    }

    protected BannerApiResult parseResult(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, BannerApiResult.class);
    }

    /**
     * Computed once when the class loads, so apiName returns the same fully qualified name string
     * on every call.
     */
    private static final String CLASS_NAME = BannerApi.class.getName();

    @Override
    public String apiName() {
        return CLASS_NAME;
    }

    @Override
    public Object parseObject(HttpResponse response) throws DecodeResponseException {
        return parseResult(response);
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    @Override
    public int getCacheTime() {
        // 2678400 = 31 × 86400, which matches the 31 days in the note only if the unit is seconds.
        return 2678400; //31天
    }


    /**
     * The decoded reply and its Parcelable form, built either by Gson through the public no-arg
     * constructor or from a Parcel through CREATOR.
     */
    public static class BannerApiResult extends BaseData implements Parcelable{
        public static final Parcelable.Creator<BannerApiResult> CREATOR = new Parcelable.Creator<BannerApiResult>() {
            @Override
            public BannerApiResult createFromParcel(Parcel in) {
                return new BannerApiResult(in);
            }

            @Override
            public BannerApiResult[] newArray(int size) {
                return new BannerApiResult[size];
            }
        };
        /**
         * The JSON key bannerStringVO binds to this field. Renaming the field does not change the
         * key, but removing the annotation would.
         */
        @SerializedName("bannerStringVO")
        private BannerString bannerString;
        private Banners banners;
        private Banners miniBanners;

        public BannerString getBannerString() {
            return bannerString;
        }

        public Banners getBanners() {
            return banners;
        }

        public Banners getMiniBanners() {
            return miniBanners;
        }

        /**
         * Returns an empty list when no banners object was decoded. If the object is present but
         * its datas is null, the null is passed through to the caller.
         */
        public Iterable<Banner> getBannerDatas() {
            return banners != null ? banners.getDatas() : Collections.<Banner>emptyList();
        }

        /**
         * Same null handling as getBannerDatas, but typed as List so callers can index and size
         * the mini banners.
         */
        public List<Banner> getMiniBannerDatas() {
            return miniBanners != null ? miniBanners.getDatas() : Collections.<Banner>emptyList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is bannerString, banners, then miniBanners. The Parcel constructor
            // reads them back in that same order.
            dest.writeParcelable(this.bannerString, flags);
            dest.writeParcelable(this.banners, flags);
            dest.writeParcelable(this.miniBanners, flags);
        }

        public BannerApiResult() {
        }

        protected BannerApiResult(Parcel in) {
            // Each readParcelable gets the class loader of the expected type so the nested CREATOR
            // can be found. This must match the write order above, or fields land in the wrong
            // slots.
            this.bannerString = in.readParcelable(BannerString.class.getClassLoader());
            this.banners = in.readParcelable(Banners.class.getClassLoader());
            this.miniBanners = in.readParcelable(Banners.class.getClassLoader());
        }
    }

    /**
     * One page of banners: the decoded items plus a total count. The same type serves both the
     * main and mini banner lists.
     */
    public static class Banners extends BaseData implements Parcelable {
        public static final Parcelable.Creator<Banners> CREATOR = new Parcelable.Creator<Banners>() {
            @Override
            public Banners createFromParcel(Parcel in) {
                return new Banners(in);
            }

            @Override
            public Banners[] newArray(int size) {
                return new Banners[size];
            }
        };
        private List<Banner> datas;
        private int total;

        public void setDatas(List<Banner> datas) {
            this.datas = datas;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Banner> getDatas() {
            return datas;
        }

        public int getTotal() {
            return total;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel holds total, then datas. The Parcel constructor reads them back in the same
            // order, and the two must stay paired.
            dest.writeInt(this.total);
            dest.writeTypedList(this.datas);
        }

        protected Banners(Parcel in) {
            this.total = in.readInt();
            // createTypedArrayList rebuilds each element with Banner.CREATOR, mirroring
            // writeTypedList above. A list written as null comes back as null.
            this.datas = in.createTypedArrayList(Banner.CREATOR);
        }
    }

    /**
     * One banner item. Its eleven fields are carried both by Gson, matched by field name, and by
     * the Parcel code below.
     */
    public static class Banner extends BaseData implements Parcelable {
        private long startTime;
        private String content;
        private int courseSetId;
        private int id;
        private int urlTarget;
        private long createdTime;
        private String imageUrl;
        private String redirectType;
        private int ordinal;
        private long endTime;
        private String url;

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCourseSetId(int courseSetId) {
            this.courseSetId = courseSetId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUrlTarget(int urlTarget) {
            this.urlTarget = urlTarget;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }

        public void setOrdinal(int ordinal) {
            this.ordinal = ordinal;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getContent() {
            return content;
        }

        public int getCourseSetId() {
            return courseSetId;
        }

        public int getId() {
            return id;
        }

        public int getUrlTarget() {
            return urlTarget;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is startTime, content, courseSetId, id, urlTarget, createdTime, imageUrl,
            // redirectType, ordinal, endTime, url. A new field must go in at the same position
            // here and in the Parcel constructor.
            dest.writeLong(this.startTime);
            dest.writeString(this.content);
            dest.writeInt(this.courseSetId);
            dest.writeInt(this.id);
            dest.writeInt(this.urlTarget);
            dest.writeLong(this.createdTime);
            dest.writeString(this.imageUrl);
            dest.writeString(this.redirectType);
            dest.writeInt(this.ordinal);
            dest.writeLong(this.endTime);
            dest.writeString(this.url);
        }

        public Banner() {
        }

        protected Banner(Parcel in) {
            // Reads each value back with the read call that matches its write type (readLong for
            // writeLong, and so on). A mismatch would shift every later field.
            this.startTime = in.readLong();
            this.content = in.readString();
            this.courseSetId = in.readInt();
            this.id = in.readInt();
            this.urlTarget = in.readInt();
            this.createdTime = in.readLong();
            this.imageUrl = in.readString();
            this.redirectType = in.readString();
            this.ordinal = in.readInt();
            this.endTime = in.readLong();
            this.url = in.readString();
        }

        /**
         * Declared after the constructor it calls. That is fine, since the constructor runs only
         * when createFromParcel is called, not during static initialization.
         */
        public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel in) {
                return new Banner(in);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };

        /**
         * The two redirectType strings named by this class. A banner's redirectType can be
         * compared to them.
         */
        public static final String REDIRECT_TYPE_WEB = "web";
        public static final String REDIRECT_TYPE_NATIVE = "native";

    }

    /**
     * A short text with a link and an end time. It has only getters and a protected Parcel
     * constructor, so its fields are filled by Gson from the bannerStringVO object or by CREATOR
     * from a Parcel.
     */
    public static class BannerString extends BaseData implements Parcelable {
        public static final Parcelable.Creator<BannerString> CREATOR = new Parcelable.Creator<BannerString>() {
            @Override
            public BannerString createFromParcel(Parcel in) {
                return new BannerString(in);
            }

            @Override
            public BannerString[] newArray(int size) {
                return new BannerString[size];
            }
        };

        private String content;
        private String url;
        private long endTime;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is content, url, then endTime. The Parcel constructor reads in that exact
            // order.
            dest.writeString(this.content);
            dest.writeString(this.url);
            dest.writeLong(this.endTime);
        }

        protected BannerString(Parcel in) {
            this.content = in.readString();
            this.url = in.readString();
            this.endTime = in.readLong();
        }
    }
}
