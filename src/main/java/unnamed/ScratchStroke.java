package unnamed;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One saved scratch stroke: its x and y coordinates. A stroke without coordinates is an erase
 * mark.
 */
public class ScratchStroke extends BaseData {
    private float[] xs;
    private float[] ys;

    public float[] getXs() {
        return xs;
    }

    public void setXs(List<Float> xs) {
        this.xs = toArray(xs);
    }

    public float[] getYs() {
        return ys;
    }

    public void setYs(List<Float> ys) {
        this.ys = toArray(ys);
    }

    private static float[] toArray(List<Float> values) {
        if (values == null) {
            return null;
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
