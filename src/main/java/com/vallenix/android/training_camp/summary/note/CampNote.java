/*
 * Holds one note: its exercise id, text and images, which are kept as image ids under the JSON key
 * "accessories". setImages turns picker Images into NoteImages by taking the id from the path, and
 * getImages turns the ids back into Images with URLs from CampApi for the given course prefix.
 */
package com.vallenix.android.training_camp.summary.note;

import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.pickimage.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.CampApi;
import unnamed.CollectionUtils;

public class CampNote extends BaseData implements Serializable{

    private long exerciseId;
    private String content;
    @SerializedName("accessories")
    private List<NoteImage> images;

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * An empty or null list replaces the images with an immutable empty list. Otherwise new
     * entries are appended to any existing non-empty list, so calling this twice keeps the images
     * from both calls.
     */
    public void setImages(List<Image> list) {
        if (CollectionUtils.isEmpty(list)) {
            images = Collections.emptyList();
            return;
        }

        // An empty list is replaced as well as a null one, because the list from
        // Collections.emptyList cannot be added to.
        if (images == null || images.isEmpty()) {
            images = new LinkedList<>();
        }

        for (Image image : list) {
            images.add(convertToNoteImage(image));
        }
    }

    /**
     * Always returns a new list, never null; with no stored images it is empty.
     */
    public List<Image> getImages(String coursePrefix) {
        List<Image> list = new LinkedList<>();
        if (CollectionUtils.isEmpty(images)) {
            return list;
        }
        for (NoteImage image : images) {
            list.add(convertToImage(image, coursePrefix));
        }

        return list;
    }

    static class NoteImage extends BaseData implements Serializable{
        /**
         * Every NoteImage carries the fixed type 1.
         */
        private final int type = 1;
        private String imageId;

        private NoteImage() {
        }
    }

    private static Image convertToImage(NoteImage noteImage, String coursePrefix) {
        Image image = new Image();
        image.setPath(CampApi.getUserImageUrl(coursePrefix, noteImage.imageId));

        return image;
    }

    /**
     * A path starting with "http" yields its last path segment (segments img and 42 give "42"),
     * and any other path is kept whole. An empty path, or any exception, leaves imageId null.
     */
    private static NoteImage convertToNoteImage(Image image) {
        NoteImage imageId = new NoteImage();

        try {
            if (TextUtils.isEmpty(image.getPath())) {
                return imageId;
            }

            if (image.getPath().startsWith("http")) {
                List<String> segments = Uri.parse(image.getPath()).getPathSegments();
                imageId.imageId = segments.get(segments.size() - 1);
            } else {
                imageId.imageId = image.getPath();
            }

        } catch (Exception e) {

        }
        return imageId;
    }



}
