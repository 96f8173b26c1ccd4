/*
 * Loads pen strokes as a paged list and decodes each item into a Stroke. Each item is a JSON
 * envelope whose "content" field is itself a JSON string that holds a "points" array of point
 * objects.
 */
package unnamed;

import org.json.JSONArray;

import com.vallenix.android.module.video.data.Point;
import com.vallenix.android.module.video.data.Stroke;

import java.util.ArrayList;
import java.util.List;

public class StrokeRequest extends PagedListApi {
    public StrokeRequest(String url) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String content) {
        return parseStroke(content);
    }

    /**
     * This method never throws: any failure is printed and the Stroke is returned. setPoints runs
     * only after every point has parsed, so missing content, missing points or any bad element
     * leaves the points unset. An item like {"content":"{\"points\":[{..},{..}]}"} yields a Stroke
     * with two points.
     */
    public Stroke parseStroke(String content) {
        Stroke ret = new Stroke();
        try {
            HttpResponse response = new HttpResponse(content);
            // The cast expects "content" to be a string; any other type throws ClassCastException,
            // which the catch below swallows.
            String data = (String) response.get("content");
            if (data == null) {
                return ret;
            }
            response = new HttpResponse(data);
            JSONArray pArray = (JSONArray) response.get("points");
            if (null == pArray) {
                return ret;
            }
            List<Point> points = new ArrayList<>();
            for (int i = 0; i < pArray.length(); i++) {
                // Each array element is cast to HttpResponse before Gson maps it to a Point; an
                // element of another type ends parsing with an empty stroke.
                response = (HttpResponse) pArray.get(i);
                Point point = GsonHelper.fromJsonBuffer(response, Point.class);
                points.add(point);
            }
            ret.setPoints(points.toArray(new Point[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
