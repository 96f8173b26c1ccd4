/*
 * Model element for a run of styled text; createPaint turns its format into the Paint that
 * ParagraphLayout uses to measure and draw the run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextRun extends ParagraphModel {
    private TextFormat style = TextFormat.defaultFormat();
    private String text;

    public TextRun(String text) {
        this.text = text;
    }

    public TextRun() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void appendText(String text) {
        // A null text is replaced rather than concatenated, so the first append doesn't give a
        // "null" prefix.
        if (this.text == null) {
            this.text = text;
        }
        else {
            this.text += text;
        }
    }

    public void setStyle(TextFormat style) {
        this.style = style;
    }

    public int getFontSize() {
        return style.getColorType();
    }

    public Paint createPaint(Paint p, Context context) {
        // Copies the base paint so the caller's paint keeps its own settings.
        Paint paint = new Paint(p);

        int typefaceStyle = Typeface.NORMAL;
        // Bold and italic together map to BOLD_ITALIC; the family is always sans-serif.
        if (style.isBold() && style.isItalic()) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        }
        else if (style.isBold()) {
            typefaceStyle = Typeface.BOLD;
        }
        else if (style.isItalic()) {
            typefaceStyle = Typeface.ITALIC;
        }
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, typefaceStyle));
        paint.setUnderlineText(style.isUnderline());
        paint.setStrikeThruText(style.isStrikeThru());
        int color = getFontSize();
        // A value of 0 keeps the base paint's colour unless the format has an explicit colour. Any
        // other value is resolved through ThemeHelper, and it is ignored when there is no context.
        if (color == 0) {
            Integer textColor = style.getColor();
            if (textColor != null) {
                paint.setColor(textColor);
            }
        } else {
            // a non-zero value selects a themed color resource
            if (null != context) {
                int textColorId = ThemeHelper.getColorId(context, color);
                paint.setColor(context.getResources().getColor(textColorId));
            }
        }
        return paint;
    }

    @Override
    public String toString() {
        return style.toString() + text;
    }
}
