/*
 * Holds one paper PDF record: its id, version, name, two type strings, whether the download
 * finished, download time and size, plus a transient selection flag for the list's edit mode.
 * equals and hashCode use only id, type and finished, so two records that differ just in version,
 * name, size, time or checked flag match. A finished and an unfinished record of the same paper
 * and type stay distinct.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A downloaded (or queued) essay paper PDF. Two records are equal when they name the same file:
 * same id, type and finished flag.
 */
public class PaperPdf extends BaseData implements Serializable {
    private long id;
    private long version;
    private String name;
    private String type;
    private String pdfType;
    private boolean finished;
    private long downloadTime;
    private long size;
    /** Selection in the list's edit mode; not stored. */
    private transient boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPdfType() {
        return pdfType;
    }

    public void setPdfType(String pdfType) {
        this.pdfType = pdfType;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaperPdf)) {
            return false;
        }
        PaperPdf other = (PaperPdf) o;
        // type is compared null-safely: two null types match, while a null and a non-null type do
        // not.
        return id == other.id && finished == other.finished
                && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its high and low halves, then mixes in type
        // and finished with factor 31. It uses the same three fields equals compares, so equal
        // records hash alike. For id 5, a null type and finished false the steps are 5, then 31*5
        // = 155, then 31*155 = 4805.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return 31 * result + (finished ? 1 : 0);
    }
}
