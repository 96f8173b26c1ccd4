/*
 * Opens or downloads a paper's PDF and deletes cached ones. When the file for the id, type and
 * finished flag already exists, it routes to the cache list for the given pdfType. Otherwise it
 * stores a PaperPdf record in the object cache under a key built from user id, type, finished flag
 * and id, starts the download and logs a statistics event by paper type. Deletion removes each
 * file and its record, skipping items that fail.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;
import com.vallenix.android.essay.feature.smartcheck.table.PaperPdfBean;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

public class PaperPdfCache {

    /**
     * ################################# 入口方法 #################################
     */
    public static void openPaperPdf(Activity activity, long id, long version, String name, String type, boolean finished, String pdfType) {
        // Only id, type and finished decide whether a file exists; version and name play no part.
        if (PdfDownloader.getInstance().isDownloaded(id, type, finished)) {
            Router.getInstance().open(activity, new ApiRequest.Builder().setUrl("/essay/cache/list").addParam("type", pdfType).build());
        } else {
            cachePaperPdf(id, version, name, type, finished, pdfType);
        }
    }

    /**
     * ################################# 下载PDF #################################
     */
    public static void cachePaperPdf(long id, long version, String name, String type, boolean finished, String pdfType) {
        ObjectCache<PaperPdf> cacheTool = new ObjectCache<>(PaperPdfBean.class);
        PaperPdf paperPdf = new PaperPdf();
        paperPdf.setName(name);
        paperPdf.setId(id);
        paperPdf.setType(type);
        paperPdf.setPdfType(pdfType);
        paperPdf.setFinished(finished);
        paperPdf.setDownloadTime(System.currentTimeMillis());
        paperPdf.setVersion(version);
        // The record is stored before the download starts, so it exists even when download throws
        // NoSdcardException; in that case a toast is shown and the event is still logged.
        cacheTool.put(buildPdfPath(id, type, finished), paperPdf);
        try {
            PdfDownloader.getInstance().download(paperPdf);
        } catch (NoSdcardException e) {
            Toast.makeText(Utils.getApp(), R.string.no_sdcard, Toast.LENGTH_SHORT).show();
        }
        logCacheEvent(paperPdf);
    }

    /**
     * ################################# 删除PDF #################################
     */
    public static void delete(Collection<PaperPdf> paperPdfs) {
        delete(new ObjectCache<>(PaperPdfBean.class), paperPdfs);
    }

    static void delete(ObjectCache<?> cacheTool, Collection<PaperPdf> paperPdfs) {
        for (PaperPdf paperPdf : paperPdfs) {
            try {
                String filepath = PdfDownloader.getFilePath(paperPdf.getId(), paperPdf.getType(), paperPdf.isFinished());
                FileUtils2.delete(new File(filepath));
                cacheTool.delete(buildPdfPath(paperPdf.getId(), paperPdf.getType(), paperPdf.isFinished()));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * ################################# 工具方法 #################################
     */
    private static String buildPdfPath(long id, String type, boolean isFinished) {
        // With user id 7, type jam, finished and id 42, the key is 7jamfinished42.
        return UserSession.getInstance().getUserId() + type + (isFinished ? "finished" : "unfinished") + id;
    }

    private static void logCacheEvent(PaperPdf paperPdf) {
        HashMap<String, String> QaTypeNameMap = new HashMap<String, String>() {
            {
                put("exercise", "套题");
                put("single_exercise", "单题");
                put("jam", "模考");
                put("zhenti", "历史真题");
            }
        };
        String typeName = QaTypeNameMap.get(paperPdf.getType());
        // Types missing from the map, including null, are logged as unknown.
        if (TextUtils.isEmpty(typeName)) {
            typeName = "unknown";
        }
        // Finished and unfinished downloads are logged under different event ids.
        if (paperPdf.isFinished()) {
            Statistics2.logEventWithId(10020701, "类型", typeName);
        } else {
            Statistics2.logEventWithId(10020508, "类型", typeName);
        }
    }

}
