/*
 * Sets an ImageView's VIP badge from an icon type: types 2, 3 and 4 each map to a drawable, and
 * any other value clears the image with a null bitmap.
 */
package unnamed;

import android.widget.ImageView;

public class VipIconBinder {

    public static void setVipIcon(ImageView ivVip, int iconType) {
        switch (iconType) {
            case 2:
                ivVip.setImageResource(AppResources2.DrawableRes2.moment_vip_official);
                break;
            case 3:
                ivVip.setImageResource(AppResources2.DrawableRes2.moment_vip_teacher);
                break;
            case 4:
                ivVip.setImageResource(AppResources2.DrawableRes2.moment_vip_core);
                break;
            default:
                ivVip.setImageBitmap(null);
        }
    }

}
