/*
 * Turns a Goods into the strings and lists a goods row shows. fromGoods picks the content summary
 * matching the goods' content type and passes it to one builder per type; each builder fills every
 * field and formats price and signup texts through the shared helpers. A missing summary or an
 * unknown type yields null rather than an empty object.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.GuideContentSummary;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.LectureSPUSummary;
import com.vallenix.android.ke.data.LectureSet;

import java.util.List;

/**
 * The texts, teachers and highlight tags a goods row shows, taken from whichever kind of content
 * the goods holds (lecture, lecture set, guide content or lecture SPU).
 */
public class GoodsDisplayInfo {
    /**
     * Fields are set only by the builders; there are no setters.
     */
    private String title;
    private String subtitle;
    private String priceInfo;
    private String saleInfo;
    private List<Teacher> teachers;
    private List<Highlight> highlights;

    /**
     * Null when the goods holds no content of its type.
     */
    public static GoodsDisplayInfo fromGoods(Goods goods) {
        if (goods == null) {
            return null;
        }
        switch (goods.getContentType()) {
            case Goods.KE:
                return fromLecture(goods.getLectureSummary());
            case Goods.KE_SET:
                return fromLectureSet(goods.getLectureSetSummary());
            case Goods.NAV_CONTENT:
                return fromGuideContent(goods.getGuideContentSummary());
            case Goods.KE_LECTURE_SPU:
                return fromLectureSpu(goods.getLectureSPUSummary());
            // An unknown content type gives null, like a missing summary.
            default:
                return null;
        }
    }

    public static GoodsDisplayInfo fromLecture(Goods.ContentLecture lecture) {
        if (lecture == null) {
            return null;
        }
        GoodsDisplayInfo info = new GoodsDisplayInfo();
        info.title = lecture.getTitle();
        info.subtitle = lecture.getExplanation();
        // A positive promotion price wins; e.g. pay 199 and promotion 99 shows ¥99, while
        // promotion 0 falls back to the pay price 199.
        float price = lecture.getPromotionPrice() > 0 ? lecture.getPromotionPrice() : lecture.getPayPrice();
        info.priceInfo = formatPrice(price);
        info.saleInfo = formatSale(lecture.getStudentCount(), lecture.getStudentLimit());
        info.teachers = lecture.getTeachers();
        info.highlights = lecture.getContentHighlights();
        return info;
    }

    private static GoodsDisplayInfo fromLectureSet(LectureSet set) {
        if (set == null) {
            return null;
        }
        GoodsDisplayInfo info = new GoodsDisplayInfo();
        info.title = set.getTitle();
        info.subtitle = set.getExplanation();
        // Sets and SPUs carry a price span instead of one price.
        info.priceInfo = formatPriceRange(set.getFloorPrice(), set.getTopPrice());
        info.saleInfo = formatSale(set.getStudentCount(), set.getStudentLimit());
        info.teachers = set.getTeachers();
        info.highlights = set.getContentHighlights();
        return info;
    }

    private static GoodsDisplayInfo fromGuideContent(GuideContentSummary content) {
        if (content == null) {
            return null;
        }
        GoodsDisplayInfo info = new GoodsDisplayInfo();
        info.title = content.getTitle();
        // The brief stands in only when the explanation is null; an empty explanation is kept.
        info.subtitle = content.getExplanation() != null ? content.getExplanation() : content.getBrief();
        info.priceInfo = formatPrice(content.getPayPrice());
        info.saleInfo = formatSale(content.getStudentCount(), content.getStudentLimit());
        // Guide content takes its teachers from getMockTeachers.
        info.teachers = content.getMockTeachers();
        info.highlights = content.getContentHighlights();
        return info;
    }

    private static GoodsDisplayInfo fromLectureSpu(LectureSPUSummary spu) {
        if (spu == null) {
            return null;
        }
        GoodsDisplayInfo info = new GoodsDisplayInfo();
        info.title = spu.getTitle();
        info.subtitle = spu.getExplanation();
        info.priceInfo = formatPriceRange(spu.getFloorPrice(), spu.getTopPrice());
        info.saleInfo = formatSale(spu.getStudentCount(), spu.getStudentLimit());
        info.teachers = spu.getTeachers();
        info.highlights = spu.getContentHighlights();
        return info;
    }

    /**
     * "免费" for 0, else e.g. "¥99" or "¥99.5".
     */
    private static String formatPrice(float price) {
        // Zero and negative prices both give the free text.
        return price <= 0 ? "免费" : "¥" + ViewUtils.formatDouble(price);
    }

    /**
     * One price when floor and top agree, else "¥floor-top".
     */
    private static String formatPriceRange(float floor, float top) {
        // A top at or below the floor, such as 99 and 99 or 199 and 99, falls back to
        // formatPrice(floor), so a free floor shows the free text; only a real span gets the range
        // form, which has no free-text case.
        if (top <= floor) {
            return formatPrice(floor);
        }
        return "¥" + ViewUtils.formatDouble(floor) + "-" + ViewUtils.formatDouble(top);
    }

    /**
     * E.g. "120人已报名" or, with a limit, "120/200人已报名".
     */
    private static String formatSale(int count, int limit) {
        // A limit of 0 or less means no cap, so only the count is shown.
        return limit > 0 ? String.format("%d/%d人已报名", count, limit) : String.format("%d人已报名", count);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getSaleInfo() {
        return saleInfo;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }
}
