/*
 * Builds the visuals and text for coupon cards: per-type gradient color pairs, amounts converted
 * from hundredths to short decimal strings, and a rounded gradient badge bitmap holding the type
 * name, placed as an image span before a subtitle. Badges are cached in a map owned by the caller
 * and keyed by text, height and colors, so repeated binds reuse one bitmap. It also maps a
 * UserCoupon into the ExchangeCoupon shape that the cards render.
 */
package com.live.puzzle.feature.exchange;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.live.puzzle.feature.exchange.data.ExchangeCoupon;
import com.live.puzzle.feature.exchange.data.UserCoupon;

import java.util.HashMap;
import java.util.Map;

import unnamed.DensityUtils;
import android.util.Pair;
import unnamed.VerticalCenterImageSpan;

public class CouponUtils {

    /**
     * Maps a coupon type to its start and end gradient colors; types outside 1 to 3 have no entry.
     */
    private static final Map<Integer, Pair<Integer, Integer>> typeColors = new HashMap<Integer, Pair<Integer, Integer>>() {
        {
            put(1, new Pair<>(0xFFD960C2, 0xFFC756E6));
            put(2, new Pair<>(0xFFF75B5C, 0xFFFC9564));
            put(3, new Pair<>(0xFF5EA1FF, 0xFF626FF7));
        }
    };

    public static int[] getCouponColors(int type) {
        // The fallback equals type 1's pair, and a fresh array is returned on each call, so
        // callers may overwrite its entries.
        int[] colors = new int[]{0xFFD960C2, 0xFFC756E6};
        Pair<Integer, Integer> couponColor = typeColors.get(type);
        if (couponColor != null) {
            colors[0] = couponColor.first;
            colors[1] = couponColor.second;
        }
        return colors;
    }


    public static CharSequence getTitle(int type, String subTitle, int textHeight, int textSize, int[] colors, Map<String, Drawable> typeIconCache) {
        String text = ExchangeCoupon.getTypeName(type);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        Drawable drawable = createTypeDrawable(text, textHeight, textSize, colors[0], colors[1], typeIconCache);
        // A single space is the placeholder that the image span replaces; the span covers just
        // that character.
        spannableStringBuilder.append(" ");
        spannableStringBuilder.setSpan(new VerticalCenterImageSpan(drawable), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second space separates the badge from the subtitle text.
        spannableStringBuilder.append(" ").append(subTitle);
        return spannableStringBuilder;
    }

    public static String getCouponValue(ExchangeCoupon coupon) {
        // Amount is in hundredths: 1250 gives 12.5f, which formatFloat renders as "12.5".
        float v = coupon.getAmount() * 1.f / 100;
        return formatFloat(v);
    }

    /**
     * The decimal count depends on the first two fractional digits after truncating v*10000 to
     * int. For example, 12.5 gives 125000, tenths=5, hundredths=0, so "12.5"; 0.05 gives 500, hundredths=5, so "0.05";
     * 3.0 gives "3". Digits past the second decimal never add places.
     */
    public static String formatFloat(float v) {
        int d = 10000;
        int value = (int) (v * d);
        int tenths = value % d / 1000;
        int hundredths = value % 1000 / 100;
        if (hundredths > 0) {
            return String.format("%.2f", v);
        } else {
            if (tenths > 0) {
                return String.format("%.1f", v);
            }
            return String.format("%.0f", v);
        }
    }

    @NonNull
    public static Drawable createTypeDrawable(String text, int textHeight, int textSize, int fromColor, int endColor, Map<String, Drawable> typeIconCache) {
        // The cache key joins text, height and the two colors, and the same combination returns
        // the stored drawable.
        String key = String.format("%s-%d-%d-%d", text, textHeight, fromColor, endColor);
        Drawable drawable = typeIconCache.get(key);
        if (drawable == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            Rect rect = new Rect();
            // The bounds of one CJK glyph give the visible text height, used below to centre the
            // baseline.
            paint.getTextBounds("单", 0, 1, rect);
            int padding = (int) DensityUtils.dpToPx(3);
            // Width is the measured text plus 3dp padding on each side; height is textHeight plus
            // 2px.
            Bitmap bitmap = Bitmap.createBitmap((int) (textWidth + padding * 2), textHeight + 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Shader shader = new LinearGradient(0, 0, bitmap.getWidth(), 0, fromColor, endColor, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 4, 4, paint);
            // reset drops the gradient shader, so the text is drawn in plain white rather than in
            // the gradient.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            // Centres the glyph box and lifts it 2px: with bitmap height 22 and glyph height 18,
            // baseline = (22 - 18) / 2 + 18 - 2 = 18.
            int baseline = (bitmap.getHeight() - rect.height()) / 2 + rect.height() - 2;
            canvas.drawText(text, DensityUtils.dpToPx(3), baseline, paint);

            drawable = new BitmapDrawable(Utils.getApp().getResources(), bitmap);
            // The span needs bounds to size and draw the drawable; here they match the bitmap's
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            typeIconCache.put(key, drawable);
        }
        return drawable;
    }

    public static ExchangeCoupon convertExchangeCoupon(UserCoupon userCoupon) {
        ExchangeCoupon coupon = new ExchangeCoupon();
        coupon.setId(userCoupon.getId());
        coupon.setAmount(userCoupon.getAmount());
        // Coupons converted here are marked not exchangeable, and the discount amount is
        // multiplied by 10, so 8 becomes 80.
        coupon.setCanExchanged(false);
        coupon.setContentType(userCoupon.getContentType());
        coupon.setStartTime(userCoupon.getUserCoupon().getValidStartTime());
        coupon.setEndTime(userCoupon.getUserCoupon().getValidEndTime());
        coupon.setUserCouponTemplate(userCoupon.getUserCoupon().getCouponTemplate());
        coupon.setDiscountAmount(userCoupon.getUserCoupon().getDiscountAmount() * 10);
        return coupon;
    }

}
