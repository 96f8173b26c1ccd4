/*
 * Static helpers for coupon visuals: per-type gradient color pairs, amount formatting, and a
 * rounded gradient badge bitmap with the coupon type name drawn in white. buildCouponSpan combines
 * these, placing the badge as an image span in front of the coupon text. Badges are cached in a
 * caller-supplied map keyed by text, height and both colors, so equal inputs reuse one drawable.
 */
package unnamed;

import androidx.core.util.Pair;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.pay.data.Coupon;

import java.util.HashMap;
import java.util.Map;

public class CouponStyles {

    /**
     * Types 1, 2 and 3 each map to a start and end color as packed ints; getGradientColors falls
     * back to a default for any other type.
     */
    private static final Map<Integer, Pair<Integer, Integer>> gradientColors =
            new HashMap<Integer, Pair<Integer, Integer>>() {{
                put(1, new Pair<Integer, Integer>(-2531134, -3713306));
                put(2, new Pair<Integer, Integer> (-566436, -223900));
                put(3, new Pair<Integer, Integer> (-10575361, -10326025));
            }};

    public static int[] getGradientColors(int type) {
        // A fresh array is built on each call, so callers may modify it. The default is the same
        // pair as type 1.
        int[] colors = new int[]{-2531134, -3713306}; // defaultColors
        Pair<Integer, Integer> gradientColor = gradientColors.get(type);
        if (gradientColor != null) {
            colors[0] =gradientColor.first;
            colors[1] = gradientColor.second;
        }
        return colors;
    }

    /**
     * 构造带类型标签的优惠券文本
     */
    public static CharSequence buildCouponSpan(int type, String text, int height, int fontSize, int[] colors,
                                               Map<String, Drawable> drawableCache) {
        String typeText = Coupon.getTypeName(type);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only colors[0] and colors[1] are read, so the array needs at least two entries.
        Drawable couponTypeBg = createBadgeDrawable(typeText, height, fontSize , colors[0], colors[1],
                drawableCache);
        // 类型标签占位
        builder.append(" ");
        // The image span covers the single placeholder space at index 0; the next space leaves a
        // gap before the text.
        builder.setSpan(new VerticalCenterImageSpan(couponTypeBg),
                0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 右padding
        builder.append(" ");

        builder.append(text);
        return builder;
    }


    /**
     * 显示优惠券的抵扣金额
     */
    public static String formatCouponValue(Coupon coupon) {
        if (coupon.getType() == 2) {//满减
            // Type 2 shows the price-break amount, type 3 the discount times ten, and every other
            // type the cash amount.
            return formatAmount(coupon.getPriceBreakAmount());
        } else if ( coupon.getType() == 3) {
            //折扣
            return formatAmount(coupon.getDiscountAmount() * 10);
        } else {
            //现金券
            return formatAmount(coupon.getCashAmount());
        }
    }

    public static String formatAmount(float amount) {
        // Picks the fewest decimals that still show the first two fractional digits. 12.0 gives
        // "12". 8.5 gives 85000: tenths digit 5, hundredths 0, so "8.5". 3.25 gives 32500: tenths
        // 2, hundredths 5, so "3.25".
        int coupleNumber = (int) (amount * 10000);
        int firCoupleNum = coupleNumber %10000 / 1000;
        int secCoupleNum = coupleNumber %1000 / 100;
        String amnStr = firCoupleNum > 0 ? "%.1f" : "%.0f";
        if(secCoupleNum > 0) {
            amnStr = "%.2f";
        }
        return String.format(amnStr, amount);
    }

    @NonNull
    public static Drawable createBadgeDrawable(String text, int height, int fontSize,
                                             int bgColor1, int bgColor2,
                                             Map<String, Drawable> drawableCache) {
        // The key covers text, height and both colors but not fontSize. A later call that differs
        // only in font size returns the cached bitmap.
        String key = String.format("%s-%d-%d-%d", text, height, bgColor1, bgColor2);
        Drawable drawable = drawableCache.get(key);
        if (drawable != null) {
            return drawable;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        float textLen = paint.measureText(text);
        Rect rect = new Rect();
        // Height of one reference glyph, used below to center the text vertically.
        paint.getTextBounds("单", 0, 1, rect);

        // Width is the text width plus 3dp of padding on each side; the height gets two extra
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) (textLen + DensityUtils.dpToPx(3.0F) * 2), height + 2, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        // The gradient spans exactly the bitmap width, so the tile mode never comes into play.
        Shader s = new LinearGradient(0, 0, bitmap.getWidth(), 0,
                bgColor1, bgColor2, Shader.TileMode.MIRROR);
        paint.setShader(s);
        RectF ovalRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(ovalRect, 4, 4, paint);
        // reset drops the gradient shader, so the text is drawn in plain white.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setColor(0xffffffff);

        // The baseline is the top margin that centers the glyph box, plus the glyph height, minus
        // 2px. For example, height 42 and glyph 30 give (42-30)/2 = 6, and 6+30-2 = 34.
        int firBaseHeight = (bitmap.getHeight() -rect.height())/2;
        int secBaseHeight = rect.height();
        int baseHeight = firBaseHeight + secBaseHeight - 2;

        canvas.drawText(text, DensityUtils.dpToPx(3.0F), baseHeight, paint);

        drawable = new BitmapDrawable(com.blankj.utilcode.util.Utils.getApp().getResources(), bitmap);
        // Bounds are set to the intrinsic size so the drawable already has a size when an image
        // span uses it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawableCache.put(key, drawable);
        return drawable;
    }
}
