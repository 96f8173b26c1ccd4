package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class VideoR {
    public static final class layout {
        public static final int adapter_mic_queue_item = unnamed.R.layout.adapter_mic_queue_item;
        public static final int adapter_mic_queue_item_land = unnamed.R.layout.adapter_mic_queue_item_land;
    }
}
