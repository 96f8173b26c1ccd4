/*
 * Wraps server-provided configuration in a single ParamsEntity reached through getParams. The
 * entity holds feature switches, delay values, reminder thresholds and per-feature string lists,
 * each read through a getter and most of them set through setters. Each field keeps its initial
 * value until something writes it, so a list that was never set reads as null, not as an empty
 * list.
 */
package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class RemoteConfig extends BaseData {

    /**
     * Stays null until setParams or a deserializer fills it, so getParams can return null.
     */
    private ParamsEntity params;

    public ParamsEntity getParams() {
        return params;
    }

    public void setParams(ParamsEntity params) {
        this.params = params;
    }

    public static class ParamsEntity extends BaseData {

        /**
         * The starting values are false for disableEpisodeCode and 0 for both delays; they hold
         * until a setter replaces them.
         */
        private boolean disableEpisodeCode = false;
        private int hotSaleDelay = 0;
        private int hotSaleFailDelay = 0;

        // 作业配置
        private List<String> homework;

        private List<String> mkds;

        private List<String> forecast;

        private List<String> favoriteEpisode;

        // 独家密卷配置
        private List<String> dujiaMijuan;

        private List<String> msfd;

        /**
         * The starting values 1 and 100 hold unless setMkdsEnrollRemindFirst or
         * setMkdsEnrollRemindSecond replace them.
         */
        private int mkdsEnrollRemindFirst = 1;
        private int mkdsEnrollRemindSecond = 100;

        private List<String> lectureFilter;

        private List<String> weekReport;

        private List<String> positionInfo;

        private List<String> pk;

        private boolean wechatPayEnable;

        public void setDisableEpisodeCode(boolean disableEpisodeCode) {
            this.disableEpisodeCode = disableEpisodeCode;
        }

        /**
         * This boolean getter uses a get prefix, unlike isWechatPayEnable.
         */
        public boolean getDisableEpisodeCode() {
            return this.disableEpisodeCode;
        }

        public int getHotSaleDelay() {
            return hotSaleDelay;
        }

        public void setHotSaleDelay(int hotSaleDelay) {
            this.hotSaleDelay = hotSaleDelay;
        }

        public int getHotSaleFailDelay() {
            return hotSaleFailDelay;
        }

        public void setHotSaleFailDelay(int hotSaleFailDelay) {
            this.hotSaleFailDelay = hotSaleFailDelay;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this config;
         * the same holds for every list getter here.
         */
        public List<String> getHomework() {
            return homework;
        }

        public void setHomework(List<String> homework) {
            this.homework = homework;
        }

        public List<String> getMkds() {
            return mkds;
        }

        public void setMkds(List<String> mkds) {
            this.mkds = mkds;
        }

        public List<String> getForecast() {
            return forecast;
        }

        public void setForecast(List<String> forecast) {
            this.forecast = forecast;
        }

        public List<String> getFavoriteEpisode() {
            return favoriteEpisode;
        }

        public void setFavoriteEpisode(List<String> favoriteEpisode) {
            this.favoriteEpisode = favoriteEpisode;
        }

        public List<String> getDujiaMijuan() {
            return dujiaMijuan;
        }

        public void setDujiaMijuan(List<String> dujiaMijuan) {
            this.dujiaMijuan = dujiaMijuan;
        }

        public List<String> getMsfd() {
            return msfd;
        }

        public void setMsfd(List<String> msfd) {
            this.msfd = msfd;
        }

        public int getMkdsEnrollRemindFirst() {
            return mkdsEnrollRemindFirst;
        }

        public void setMkdsEnrollRemindFirst(int mkdsEnrollRemindFirst) {
            this.mkdsEnrollRemindFirst = mkdsEnrollRemindFirst;
        }

        public int getMkdsEnrollRemindSecond() {
            return mkdsEnrollRemindSecond;
        }

        public void setMkdsEnrollRemindSecond(int mkdsEnrollRemindSecond) {
            this.mkdsEnrollRemindSecond = mkdsEnrollRemindSecond;
        }

        public List<String> getLectureFilter() {
            return lectureFilter;
        }

        public void setLectureFilter(List<String> lectureFilter) {
            this.lectureFilter = lectureFilter;
        }

        public List<String> getWeekReport() {
            return weekReport;
        }

        public void setWeekReport(List<String> weekReport) {
            this.weekReport = weekReport;
        }

        /**
         * positionInfo, pk and wechatPayEnable have getters but no setters in this class.
         */
        public List<String> getPositionInfo() {
            return positionInfo;
        }

        public List<String> getPk() {
            return pk;
        }

        public boolean isWechatPayEnable() {
            return wechatPayEnable;
        }
    }
}
