/*
 * Describes guide content for sale: title, brief, jump path, student limit and count, sale window,
 * prices, highlights, discounts, special identities and an explanation. Its labels list is turned
 * into Teacher objects by getMockTeachers, the only method with logic; every other method returns
 * a field as stored.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;

public class GuideContentSummary extends BaseData {

    private int id;
    private String title;
    private String brief;
    private String jumpPath;
    private int studentLimit;
    private int studentCount;
    private long startSaleTime;
    private long stopSaleTime;
    private float price;
    private float payPrice;
    private List<Highlight> contentHighlights;
    private Lecture.BuyLimit buyLimit;

    private List<Lecture.Discount> discounts;
    private List<SpecialIdentity> specialIdentities;
    private String explanation;
    private List<Label> labels;

    private int navType;

    public List<Lecture.Discount> getDiscounts() {
        return discounts;
    }

    public List<Highlight> getContentHighlights() {
        return contentHighlights;
    }

    public List<SpecialIdentity> getSpecialIdentities() {
        return specialIdentities;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getJumpPath() {
        return jumpPath;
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

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    /**
     * Builds a new LinkedList on every call, one Teacher per label in label order, taking the name
     * from name and the avatar from labelImg, with an empty description. For example, two labels
     * give two teachers; when CollectionUtils.isEmpty reports labels empty the result is an empty
     * list rather than null. A null entry inside labels would throw NullPointerException at
     * label.name.
     */
    public List<Teacher> getMockTeachers() {
        List<Teacher> teachers = new LinkedList<>();
        if (CollectionUtils.isEmpty(labels)) {
            return teachers;
        }
        for (Label label : labels) {
            Teacher teacher = new Teacher();
            teacher.setName(label.name);
            teacher.setAvatar(label.labelImg);
            teacher.setDesc("");
            teachers.add(teacher);
        }
        return teachers;
    }

    /**
     * Non-static inner class with a private constructor; its private fields are read directly by
     * getMockTeachers, which Java allows within the enclosing class.
     */
    class Label extends BaseData {
        private String name;
        private String labelImg;

        private Label() {
        }
    }
}
