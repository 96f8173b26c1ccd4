/*
 * An ImageView showing the done icon; PathDecoration inserts a path stop for each one.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

class DoneIconView extends ImageView {
    public DoneIconView(Context context) {
        super(context);
        setImageResource(R.drawable.camp_ic_done);
    }
}
