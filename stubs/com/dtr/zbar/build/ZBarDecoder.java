// Stand-in for the ZBar native QR decoder: no decoder is bundled, so no frame yields a code.
package com.dtr.zbar.build;

public class ZBarDecoder {

    /**
     * Returns the text of a code found in the crop of the given luminance frame, or null when none
     * is found. Without the native decoder nothing is ever found.
     */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        return null;
    }
}
