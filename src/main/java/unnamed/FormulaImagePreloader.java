package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts loading the images (formulas and pictures) of a page's UBB views before they are drawn,
 * so they are in each view's bitmap cache when the page scrolls to them. Pending preloads can be
 * cancelled when the page is rebound.
 */
public class FormulaImagePreloader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private int fontSize;

    public FormulaImagePreloader(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /** The url of a formula image of the course at the given size. */
    public static String buildFormulaUrlForPrefix(int courseId, String formula, int width) {
        return String.format("%s?latex=%s&fontSize=%d", ExerciseApiUrls.getFormulasUrl(courseId),
                UrlEncoder.encode(formula), width);
    }

    /** Preloads the images of the views on the next pass of the main thread. */
    public void preloadFormulas(List<UniUbbView> views) {
        if (views == null || views.isEmpty()) {
            return;
        }
        final List<UniUbbView> targets = new ArrayList<UniUbbView>(views);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                for (UniUbbView view : targets) {
                    preload(view);
                }
            }
        };
        pending.add(task);
        handler.post(task);
    }

    public void preloadFormulasWithSize(List<UniUbbView> views, int fontSize) {
        setFontSize(fontSize);
        preloadFormulas(views);
    }

    /** Drops the preloads not started yet. */
    public void cancelRequests() {
        for (Runnable task : pending) {
            handler.removeCallbacks(task);
        }
        pending.clear();
    }

    private static void preload(UniUbbView view) {
        if (view == null) {
            return;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (!(child instanceof FUbbParagraphView)) {
                continue;
            }
            ParagraphLayout paragraph = ((FUbbParagraphView) child).getParagraph();
            if (paragraph == null) {
                continue;
            }
            for (ParagraphModel element : paragraph.getElements()) {
                if (element instanceof ImageSpan2) {
                    // The view keeps what it loads, so the image is ready when it is drawn.
                    view.getBitmap((ImageSpan2) element);
                }
            }
        }
    }
}
