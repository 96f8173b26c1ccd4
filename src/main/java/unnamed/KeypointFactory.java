/*
 * Chooses a KeypointPresenter from a card's course set prefix and converts essay categories into
 * keypoint trees. "shenlun" gets an EssayKeypointBinder, "jiaoxiao" gets a KeypointListPresenter,
 * and any other prefix gets a CourseKeypointPresenter built with that prefix.
 */
package unnamed;

import android.widget.ListView;

import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayKeypoint;
import com.vallenix.android.uni.data.Keypoint;

public class KeypointFactory {
    public static KeypointPresenter createPresenter(Card card, ListView listView) {
        String courseSetPrefix = card.getCourseSetPrefix();
        // A null prefix throws a NullPointerException from the string switch.
        switch (card.getCourseSetPrefix()) {
            case "shenlun":
                return new EssayKeypointBinder(listView);
            case "jiaoxiao":
                return new KeypointListPresenter(listView);
            default:
                return new CourseKeypointPresenter(listView, courseSetPrefix);

        }

    }

    /**
     * 把 EssayCategory 转换为 EssayKeypoint。
     *
     * @param category 申论知识点对象
     */
    public static EssayKeypoint toEssayKeypoint(EssayCategory category) {
        EssayKeypoint keypoint = new EssayKeypoint();
        keypoint.setEssayCategory(category);
        // The category type serves as both the request type and the id, so sibling categories with
        // the same type end up with the same id.
        keypoint.setRequestType(category.getType());
        keypoint.setId(category.getType());
        keypoint.setName(category.getName());
        keypoint.setAnswerCount(category.getAnswerCount());
        keypoint.setCount(category.getCount());
        //递归设置子知识点
        if (CollectionUtils.isNotEmpty(category.getChildren())) {
            Keypoint[] children = new Keypoint[category.getChildren().size()];
            for (int i = 0; i < category.getChildren().size(); i++) {
                children[i] = toEssayKeypoint(category.getChildren().get(i));
            }
            keypoint.setChildren(children);
        }

        return keypoint;
    }
}
