/*
 * A row in the paper_pdf table that stores a DownloadPaperPdf as JSON, plus a paper_id column.
 */
package com.vallenix.android.uni.feature.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonUtils;

@DatabaseTable(tableName = "paper_pdf")
public class DownloadPaperPdfBean extends DownloadPdfBean {

    public static final String COLUMN_KEY_PAPER_ID = "paper_id";

    @DatabaseField(columnName = COLUMN_KEY_PAPER_ID)
    private long paperId;

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    /**
     * Sets only the id and JSON data; paperId and coursePrefix must be set separately if they are
     * needed as columns.
     */
    public void setPaperPdf(DownloadPaperPdf downloadPaperPdf){
        setId(downloadPaperPdf.getId());
        setData(JsonUtils.toJsonSafe(downloadPaperPdf));
    }

    public DownloadPaperPdf getPaperPdf(){
        // Gson returns null when data is null or empty.
        return JsonUtils.getGson().fromJson(data, DownloadPaperPdf.class);
    }

}
