/*
 * Looks up accessories in an Accessory array, either by label among LabelContentAccessory items or
 * by numeric type, and builds a translation lookup on the type search. Null arrays and null
 * elements are skipped, and a miss returns null.
 */
package unnamed;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationAccessory;

public class AccessoryUtils {

    public static LabelContentAccessory getLabelAccessory(Accessory[] accessorys, String label) {
        if (accessorys == null) {
            return null;
        }

        for (Accessory item : accessorys) {
            if (item != null && item instanceof LabelContentAccessory) {
                LabelContentAccessory accessory = (LabelContentAccessory) item;
                // The label is dereferenced here, so it must be non-null; the first match in array
                // order wins.
                if (label.equals(accessory.getLabel())) {
                    return accessory;
                }
            }
        }

        return null;
    }

    public static Accessory getAccessoryByType(Accessory[] accessorys, int type) {
        if (accessorys == null) {
            return null;
        }

        for (Accessory item : accessorys) {
            // The first element whose getType equals type is returned, even when later elements
            // match too.
            if (item != null && item.getType() == type) {
                return item;
            }
        }

        return null;
    }

    public static TranslationAccessory getTranslationAccessory(Material material) {
        if (material == null) return null;
        Accessory accessory = AccessoryUtils.getAccessoryByType(material.accessories, 151);
        if (accessory == null) {
            return null;
        }
        // The cast assumes any accessory of type 151 is a TranslationAccessory; any other class
        // there throws ClassCastException.
        return (TranslationAccessory) accessory;
    }
}
