package com.vallenix.android.essay.feature.smartcheck.table;

import com.vallenix.android.uni.storage.table.KvBean;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Downloaded paper PDF records of the essay database, as JSON keyed by file path key.
 */
@DatabaseTable(tableName = "paper_pdf")
public class PaperPdfBean extends KvBean {
    public PaperPdfBean() {
    }
}
