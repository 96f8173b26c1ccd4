/*
 * Holds a recommended lecture card: texts, their colors, gradient backgrounds, images, a link, a
 * log url and a sort order, all read through getters. Nothing in the class sets the fields, so
 * each getter returns 0 or null unless something outside it fills them.
 */
package com.vallenix.android.business.advert;

import com.vallenix.android.common.data.BaseData;

/**
 * 推荐课程
 */
public class RecLecture extends BaseData {
    /**
     * unique id
     */
    private long id;

    /**
     * 标题
     */
    private String title;

    /**
     * 描述
     */
    private String desc;

    /**
     * 角标文案
     */
    private String corner;

    /**
     * 标题字体颜色
     */
    private String titleTextColor;

    /**
     * 描述文案字体颜色
     */
    private String descTextColor;

    /**
     * 角标文案字体颜色
     */
    private String cornerTextColor;

    /**
     * 背景色
     */
    private GradientColor bgColor;

    /**
     * 角标背景色
     */
    private GradientColor cornerBgColor;

    /**
     * 排序
     */
    private int ordinal;

    /**
     * 箭头图片
     */
    private String arrowImg;

    /**
     * 背景图
     */
    private String bgImg;

    /**
     * 跳转url
     */
    private String url;

    /**
     * 日志url
     */
    private String logUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCorner() {
        return corner;
    }

    /**
     * `RecMiniBanner` reads the color strings as hex digits and adds the "#" itself, so a value
     * such as "FF3366" becomes "#FF3366".
     */
    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getDescTextColor() {
        return descTextColor;
    }

    public String getCornerTextColor() {
        return cornerTextColor;
    }

    /**
     * This may be null; `RecMiniBanner.bind` reads its start and end colors without a null check.
     */
    public GradientColor getBgColor() {
        return bgColor;
    }

    public GradientColor getCornerBgColor() {
        return cornerBgColor;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getArrowImg() {
        return arrowImg;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getUrl() {
        return url;
    }

    public String getLogUrl() {
        return logUrl;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing `RecLecture`;
     * `RecMiniBanner` paints the start color on the left and the end color on the right.
     */
    public class GradientColor extends BaseData {
        private String startColor;
        private String endColor;

        public String getStartColor() {
            return startColor;
        }

        public String getEndColor() {
            return endColor;
        }
    }
}
