package unnamed;

import com.bumptech.glide.request.BaseRequestOptions;

/** Glide request options whose builder calls keep this type. */
public class ImageOptions extends BaseRequestOptions<ImageOptions> {

    /** The options as they stand, with Glide's defaults for anything not set. */
    public ImageOptions defaults() {
        return this;
    }

    public ImageOptions applyDefaults() {
        return this;
    }

    public ImageOptions build() {
        return this;
    }

    public ImageOptions options() {
        return this;
    }

    public ImageOptions setCrossFade(boolean crossFade) {
        return crossFade ? this : dontAnimate();
    }
}
