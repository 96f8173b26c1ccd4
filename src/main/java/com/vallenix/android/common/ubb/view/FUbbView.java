/*
 * Turns a UBB string into stacked paragraph child views and serves the bitmaps those views draw.
 * setUbb runs parse, which splits the markup into ParagraphLayout objects, then adds one
 * FUbbParagraphView per paragraph with its index and the shared textPaint. Changes to text size,
 * color or line space go to that shared paint or to each child, and then force every paragraph to
 * lay out again. getBitmap decodes resource images or loads url images through Glide, caches them
 * in bitmaps, and re-lays out once a load finishes. onMeasure and onLayout stack the children top
 * to bottom, with one line space above each.
 */
package com.vallenix.android.common.ubb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.theme.ThemePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FontScaleManager;
import unnamed.ImageSpan2;
import unnamed.LineBreak;
import unnamed.ParagraphLayout;
import unnamed.ParagraphModel;
import unnamed.ScaledContent;
import unnamed.SizedContent;
import unnamed.TextMetrics;
import unnamed.TextRun;
import unnamed.Themable;
import unnamed.ThemeHelper;

/**
 * Renders UBB markup: [p] paragraphs (align=center|right), [br] and newlines as line breaks,
 * [img=WxH]url[/img] images and [tex]latex[/tex] formulas; other tags are dropped and their text
 * kept. Each paragraph is an FUbbParagraphView child, stacked with the line space between them.
 * Subclasses supply the image and formula addresses and handle taps on clickable elements.
 */
public class FUbbView extends ViewGroup implements FUbbParagraphView.BitmapProvider, Themable {
    /** Base text size in sp, scaled by the user's font level. */
    private static final int BASE_FONT_SIZE_SP = 16;
    /**
     * Matches runs of decimal digits; readSize takes the first two as width and height.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Decoded bitmaps are keyed by url, or by "res:" plus the id for resource images, so the two
     * kinds never share a key.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    /**
     * Urls with a Glide request in flight, so repeated draws of the same image start only one
     * load.
     */
    private final Set<String> loading = new HashSet<>();
    private float textSize;
    private float lineSpace;
    /**
     * Assigned only here in this class; each paragraph passes it to its layout through
     * getMaxLines.
     */
    private int maxLines = Integer.MAX_VALUE;

    public FUbbView(Context context) {
        super(context);
        init();
    }

    public FUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FUbbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A ViewGroup skips its own onDraw unless this flag is cleared.
        setWillNotDraw(false);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    /** The UBB font size in sp for the user's current font level. */
    public static int getFontSize() {
        // The scaled size is rounded to a whole sp: a scale of 1.25 gives 16 × 1.25 = 20, and 1.1
        // gives 17.6, which rounds to 18.
        return Math.round(BASE_FONT_SIZE_SP * FontScaleManager.getInstance().getScale());
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float px) {
        this.textSize = px;
        // Every paragraph view shares this paint, so the new size reaches all of them; the
        // relayout makes them break lines again with it.
        textPaint.setTextSize(px);
        relayoutParagraphs();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        relayoutParagraphs();
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float px) {
        this.lineSpace = px;
        // The cast expects every child to be a paragraph view, which holds while setUbb is the
        // only code that adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((FUbbParagraphView) getChildAt(i)).setLineSpace(px);
        }
        relayoutParagraphs();
    }

    int getMaxLines() {
        return maxLines;
    }

    /** Replaces the content with the given UBB. */
    public void setUbb(String ubb) {
        // Old paragraph views are dropped first; a null string parses as empty and leaves no
        // children.
        removeAllViews();
        List<ParagraphLayout> paragraphs = parse(ubb == null ? "" : ubb);
        for (int i = 0; i < paragraphs.size(); i++) {
            // The position i becomes the paragraph index that selection drawing compares against.
            FUbbParagraphView view = new FUbbParagraphView(getContext(), this, paragraphs.get(i), i, textPaint);
            view.setLineSpace(lineSpace);
            addView(view);
        }
        requestLayout();
        invalidate();
    }

    /** Shows the given highlighted areas (null for none) in every paragraph. */
    public void applyHighlightAreas(HighlightAreas areas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FUbbParagraphView) {
                ((FUbbParagraphView) child).setHighlightAreas(areas);
                child.invalidate();
            }
        }
    }

    /** Address of an image of the given size; by default the url itself. */
    public String formatImageUrl(String imageUrl, int imgWidth, int imgHeight) {
        return imageUrl;
    }

    /** Address of the rendered formula; by default the latex itself. */
    public String formatLatexUrl(String latex, int textSize) {
        return latex;
    }

    /** Bitmap of a text label drawn on the given background. */
    public Bitmap getLabelBitmap(String label, int drawableId) {
        // Copies textPaint so the label keeps its color and flags, while the 12 sp size stays
        // local to this paint.
        Paint paint = new Paint(textPaint);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        Rect bounds = new Rect();
        paint.getTextBounds(label, 0, label.length(), bounds);
        int padding = Math.round(paint.getTextSize() / 2);
        // At density 2 the text size is 24 px, so the padding is 12, and a label 50 px wide gives
        // a width of 50 + 24 = 74. Math.max keeps both sides at least 1, because createBitmap
        // rejects a zero size.
        int width = Math.max(1, bounds.width() + padding * 2);
        int height = Math.max(1, Math.round(paint.getFontSpacing()) + padding);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable id of 0 means no background, so the label is drawn on a transparent bitmap.
        if (drawableId != 0) {
            Drawable background = getResources().getDrawable(drawableId);
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this baseline centers the glyphs vertically: height 40, ascent
        // -22 and descent 6 give (40 + 22 - 6) / 2 = 28.
        canvas.drawText(label, padding, (height - fm.ascent - fm.descent) / 2f, paint);
        return bitmap;
    }

    /** Called when a clickable element (image, formula, highlighted run) is tapped. */
    public void onClick(ParagraphModel model) {
    }

    @Override
    public Bitmap getBitmap(ImageSpan2 span) {
        // Resource images are decoded synchronously on first use and then cached; a failed decode
        // is not cached and returns null.
        if (span.getResourceId() != 0) {
            String key = "res:" + span.getResourceId();
            Bitmap bitmap = bitmaps.get(key);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), span.getResourceId());
                if (bitmap != null) {
                    bitmaps.put(key, bitmap);
                }
            }
            return bitmap;
        }
        final String url = span.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(url);
        // A cached bitmap that has been recycled is treated as missing and is loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        // add returns false while a load for this url is pending, so no second request starts;
        // null is returned until the bitmap arrives.
        if (loading.add(url)) {
            Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    loading.remove(url);
                    // The bitmap is stored and every paragraph is re-laid out, so the image takes
                    // its real size on the next pass.
                    bitmaps.put(url, resource);
                    relayoutParagraphs();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Only the pending mark is cleared, so the next draw that asks for this url
                    // retries the load.
                    loading.remove(url);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // Glide may reuse the bitmap once the target is cleared, so the cached
                    // reference is dropped too.
                    loading.remove(url);
                    bitmaps.remove(url);
                }
            });
        }
        return null;
    }

    /**
     * Each paragraph forgets its laid-out width, so its next measure breaks the lines again; then
     * the whole view is measured and drawn again.
     */
    private void relayoutParagraphs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FUbbParagraphView) {
                ((FUbbParagraphView) child).relayout();
            }
            child.invalidate();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child gets exactly the content width and an unbounded height, and the total adds
        // one line space before each child. With 10 px padding at top and bottom, a line space of
        // 8 and children 49 and 30 px tall, the height is 20 + 8 + 49 + 8 + 30 = 115, before
        // resolveSize applies the parent's limit.
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        float height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            height += lineSpace + child.getMeasuredHeight();
        }
        setMeasuredDimension(width, resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each paragraph starts one line space below the previous one (or the top).
        float top = getPaddingTop();
        // Uses the same stacking as onMeasure: with top padding 10 and a line space of 8, a 49 px
        // first child spans 18 to 67 and a 30 px second child spans 75 to 105. Each top is rounded
        // from the running float sum, so fractional line spaces do not add up rounding errors.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            top += lineSpace;
            int childTop = Math.round(top);
            child.layout(getPaddingLeft(), childTop, getPaddingLeft() + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    @Override
    public void applyTheme() {
        // Only the colors are re-applied; sizes do not change, so no relayout is requested.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FUbbParagraphView) {
                ((FUbbParagraphView) child).refreshTheme();
            }
        }
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeable(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    /**
     * Scans the markup once, left to right. Plain characters collect in text, and each line break,
     * paragraph boundary or embedded element first flushes that text as a run, so the order of
     * elements is kept.
     */
    private List<ParagraphLayout> parse(String ubb) {
        List<ParagraphLayout> paragraphs = new ArrayList<>();
        ParagraphLayout current = new ParagraphLayout();
        StringBuilder text = new StringBuilder();
        int i = 0;
        int length = ubb.length();
        while (i < length) {
            char c = ubb.charAt(i);
            if (c == '\n') {
                flushText(current, text);
                current.addElement(new LineBreak());
                i++;
                continue;
            }
            // A '[' starts a tag only when a ']' follows with no other '[' in between. In "a[b[p]"
            // the first '[' stays as literal text, because the second '[' comes before the ']'.
            int close = c == '[' ? ubb.indexOf(']', i) : -1;
            int nextOpen = close < 0 ? -1 : ubb.indexOf('[', i + 1);
            if (close < 0 || (nextOpen >= 0 && nextOpen < close)) {
                text.append(c);
                i++;
                continue;
            }
            // For "[img=200x100]" the body is "img=200x100", the name is "img" and attrs is
            // "=200x100". A leading '/' marks a closing tag and is removed before the name is
            // read.
            String tag = ubb.substring(i + 1, close).trim();
            boolean end = tag.startsWith("/");
            String body = end ? tag.substring(1).trim() : tag;
            String name = body.split("[\\s=]", 2)[0].toLowerCase();
            String attrs = body.substring(name.length());
            i = close + 1;
            // Both [p] and [/p] close the current paragraph and drop it if it holds nothing. Only
            // an opening tag can set alignment, 1 for center and 2 for right, so text after [/p]
            // starts a paragraph with default alignment.
            if ("p".equals(name)) {
                flushText(current, text);
                if (!current.getElements().isEmpty()) {
                    paragraphs.add(current);
                }
                current = new ParagraphLayout();
                if (!end) {
                    if (attrs.contains("center")) {
                        current.setAlignment(1);
                    } else if (attrs.contains("right")) {
                        current.setAlignment(2);
                    }
                }
            } else if ("br".equals(name) && !end) {
                flushText(current, text);
                current.addElement(new LineBreak());
            } else if (("img".equals(name) || "tex".equals(name)) && !end) {
                // The element's content is everything up to the closing tag, found ignoring case.
                // Tags inside it are not parsed, and without a closing tag the rest of the string
                // is taken.
                String closing = "[/" + name + "]";
                int contentEnd = indexOfIgnoreCase(ubb, closing, i);
                if (contentEnd < 0) {
                    contentEnd = length;
                }
                String content = ubb.substring(i, contentEnd).trim();
                // Math.min keeps the index at length when no closing tag was found, since length +
                // closing.length() would overshoot.
                i = Math.min(length, contentEnd + closing.length());
                flushText(current, text);
                // Empty content such as "[img][/img]" adds no element, but it still splits the
                // surrounding text into separate runs.
                if (content.isEmpty()) {
                    continue;
                }
                if ("img".equals(name)) {
                    int[] size = readSize(attrs);
                    current.addElement(new SizedContent(content, size[0], size[1]));
                } else {
                    current.addElement(new ScaledContent(content, 1f, 1f));
                }
            }
            // Any other tag is dropped; its text stays.
        }
        // Text left after the last tag is flushed, and the final paragraph is kept only when it
        // has elements.
        flushText(current, text);
        if (!current.getElements().isEmpty()) {
            paragraphs.add(current);
        }
        return paragraphs;
    }

    private static void flushText(ParagraphLayout paragraph, StringBuilder text) {
        if (text.length() > 0) {
            paragraph.addElement(new TextRun(text.toString()));
            text.setLength(0);
        }
    }

    private static int indexOfIgnoreCase(String s, String what, int from) {
        return s.toLowerCase().indexOf(what.toLowerCase(), from);
    }

    /** First two numbers of the tag attributes, as width and height; 0 when absent. */
    private static int[] readSize(String attrs) {
        int[] size = new int[2];
        Matcher m = NUMBER.matcher(attrs);
        for (int k = 0; k < 2 && m.find(); k++) {
            try {
                // A run of digits beyond the int range throws and counts as 0. A single number
                // sets only the width, so "=300" yields 300 × 0.
                size[k] = Integer.parseInt(m.group());
            } catch (NumberFormatException e) {
                size[k] = 0;
            }
        }
        return size;
    }
}
