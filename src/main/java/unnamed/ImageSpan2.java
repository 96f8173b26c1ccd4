/*
 * Holds an inline image's resource id or URL; ParagraphLayout hands it to the bitmap provider,
 * which returns the bitmap a BitmapSpan draws.
 */
package unnamed;

public class ImageSpan2 extends ParagraphModel {

    private String imageUrl;
    private int resourceId;

    public ImageSpan2() {
    }

    public ImageSpan2(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getResourceId() {
        return resourceId;
    }
}
