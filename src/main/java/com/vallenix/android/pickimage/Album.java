package com.vallenix.android.pickimage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of local images. Its cover is its first image; albums sort by name.
 */
public class Album implements Serializable, Comparable<Album> {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<Image> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Image> getImages() {
        return images;
    }

    public void addImage(Image image) {
        images.add(image);
    }

    /**
     * Path of the first image, or null for an empty album.
     */
    public String getCover() {
        return images.isEmpty() ? null : images.get(0).getPath();
    }

    @Override
    public int compareTo(Album other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareTo(b);
    }
}
