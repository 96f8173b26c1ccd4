/*
 * Data for a camp purchase page: a title, top, backdrop and bottom image URLs, and content sets as
 * CampItem entries with a sale window, student counts, a buy count and the user's purchase id.
 * CampBuyActivity shows the set's title, passes the set to the list adapter and uses the first
 * content set for the pay area.
 */
package com.vallenix.android.training_camp.buy;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CampProductSet extends BaseData {

    private String title;
    private String topImageUrl;
    private String backdropImageUrl;
    private List<String> bottomImageUrls;
    /**
     * Only index 0 drives the pay area in CampBuyActivity, which checks first that the list is not
     * empty.
     */
    private List<CampItem> contentSets;

    public String getTitle() {
        return title;
    }

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public String getBackdropImageUrl() {
        return backdropImageUrl;
    }

    public List<String> getBottomImageUrls() {
        return bottomImageUrls;
    }

    public List<CampItem> getContentSets() {
        return contentSets;
    }

    public static class CampItem extends BaseData {

        private int id;
        private int status;
        private long startSaleTime;
        private long stopSaleTime;
        private int studentCount;
        private int studentLimit;
        private String briefImageUrl;
        private int buyCount;
        /**
         * CampBuyActivity treats a value greater than 0 as already purchased and does not start
         * payment.
         */
        private int userBuyContentId;

        public int getUserBuyContentId() {
            return userBuyContentId;
        }

        public String getBriefImageUrl() {
            return briefImageUrl;
        }

        public int getBuyCount() {
            return buyCount;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public int getStudentLimit() {
            return studentLimit;
        }

        public int getStudentCount() {
            return studentCount;
        }

        public long getStartSaleTime() {
            return startSaleTime;
        }

        public long getStopSaleTime() {
            return stopSaleTime;
        }
    }
}
