/*
 * Decodes SVGA animation bytes into plain fields that SvgaDrawable reads: the view box size, frame
 * count, decoded bitmaps by key, and sprites with a layout and transform for each frame. parse
 * chooses the format from the first bytes. A zip is unpacked into memory, and its movie.binary
 * (protobuf, read without inflating) or movie.spec (JSON) is parsed; anything else is
 * zlib-inflated and read as protobuf. Images are decoded during parsing, and a key whose image
 * fails to decode is left out of images. Protobuf reading goes through ProtoReader, which bounds
 * each nested message to its own byte range.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A parsed SVGA animation: the view box, frame rate, frame count, the bitmaps by key and the
 * sprites, each a bitmap key with its alpha, layout and transform for every frame.
 * Reads SVGA 2 files (zlib-deflated protobuf MovieEntity) and SVGA 1 zip files (movie.binary or
 * movie.spec JSON, with the images as PNG entries). Vector shapes, clip paths and mattes are not
 * drawn.
 */
public class SvgaEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * These stay 0 when the source gives no view box, and SvgaDrawable then draws nothing.
     */
    float viewBoxWidth;
    float viewBoxHeight;
    /**
     * Stays at 20 when neither format gives a frame rate.
     */
    int fps = 20;
    /**
     * Frame count from the movie params; SvgaDrawable maps its level across 0 to frames-1.
     */
    int frames;
    /**
     * Holds only bitmaps that decoded, keyed by the same strings the sprites use as imageKey.
     */
    final Map<String, Bitmap> images = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    static class Frame {
        /**
         * Opacity from 0 to 1; a frame with no alpha field stays at 0 and is not drawn.
         */
        float alpha;
        /**
         * Layout rectangle in view box units, before the transform is applied.
         */
        float x, y, width, height;
        // Affine transform: x' = a*x + c*y + tx, y' = b*x + d*y + ty.
        float a = 1, b, c, d = 1, tx, ty;
    }

    /**
     * One drawable layer: which bitmap it uses, and its state at each frame index.
     */
    static class Sprite {
        String imageKey;
        final List<Frame> frames = new ArrayList<>();
    }

    /** Parses the bytes of an .svga file; throws IOException when they are not SVGA. */
    static SvgaEntity parse(byte[] data) throws IOException {
        SvgaEntity entity = new SvgaEntity();
        // The bytes P, K, 3, 4 are the zip local file header signature, marking a zip container.
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            entity.parseZip(data);
        } else {
            // Non-zip data is a zlib-deflated MovieEntity with the images inline, so no zip
            // entries are passed.
            entity.parseMovie(inflate(data), null);
        }
        return entity;
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // The capacity is only a first guess; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // No output while the inflater wants more input means the data ended before the
                // deflate stream did. Without this throw the loop would spin forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA data");
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            // Data that is not zlib-deflated fails here and is reported as not SVGA.
            throw new IOException("not an SVGA file", e);
        } finally {
            // end releases the inflater's native memory on every path, including the throws above.
            inflater.end();
        }
        return out.toByteArray();
    }

    private void parseZip(byte[] data) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        try {
            ZipEntry entry;
            // Every file entry is read fully into memory by name; if a name repeats, the later
            // data replaces the earlier.
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    entries.put(entry.getName(), readAll(zip));
                }
            }
        } finally {
            zip.close();
        }
        // movie.binary is used when both files are present. It is protobuf but, unlike a bare
        // file, is not deflated.
        if (entries.containsKey("movie.binary")) {
            parseMovie(entries.get("movie.binary"), entries);
        } else if (entries.containsKey("movie.spec")) {
            parseSpec(new String(entries.get("movie.spec"), UTF_8), entries);
        } else {
            throw new IOException("SVGA zip without movie");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An image value is PNG data, or (in zip files) the name of the PNG entry. */
    private void putImage(String key, byte[] value, Map<String, byte[]> zipEntries) {
        // The value is tried first as image bytes, which is how inline SVGA 2 images decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
        if (bitmap == null && zipEntries != null) {
            // Otherwise the value is text naming a zip entry. The code tries the name, then the
            // name plus ".png", then the key plus ".png", so key "a" with value "a" finds entry
            // "a.png".
            String name = new String(value, UTF_8);
            byte[] file = zipEntries.get(name);
            if (file == null) {
                file = zipEntries.get(name + ".png");
            }
            if (file == null) {
                file = zipEntries.get(key + ".png");
            }
            if (file != null) {
                bitmap = BitmapFactory.decodeByteArray(file, 0, file.length);
            }
        }
        // A failed decode adds no entry, so a later lookup by this key returns null.
        if (bitmap != null) {
            images.put(key, bitmap);
        }
    }

    // --- SVGA 2: protobuf MovieEntity ---

    private void parseMovie(byte[] data, Map<String, byte[]> zipEntries) throws IOException {
        // MovieEntity fields read here are 2 for params, 3 for image map entries and 4 for
        // sprites; any other field is skipped by wire type.
        ProtoReader reader = new ProtoReader(data, 0, data.length);
        while (reader.hasMore()) {
            int tag = reader.readTag();
            // A tag is field << 3 | wire type: 0x1A (26) is field 3 with wire type 2
            // (length-delimited).
            int field = tag >>> 3;
            if (field == 2 && (tag & 7) == 2) {
                parseParams(reader.readMessage());
            } else if (field == 3 && (tag & 7) == 2) {
                ProtoReader entry = reader.readMessage();
                String key = null;
                byte[] value = null;
                // Each map entry is a nested message with the key in field 1 and the value in
                // field 2, in either order.
                while (entry.hasMore()) {
                    int t = entry.readTag();
                    if ((t >>> 3) == 1 && (t & 7) == 2) {
                        key = new String(entry.readBytes(), UTF_8);
                    } else if ((t >>> 3) == 2 && (t & 7) == 2) {
                        value = entry.readBytes();
                    } else {
                        entry.skip(t);
                    }
                }
                // An entry lacking a key or a value is dropped.
                if (key != null && value != null) {
                    putImage(key, value, zipEntries);
                }
            } else if (field == 4 && (tag & 7) == 2) {
                sprites.add(parseSprite(reader.readMessage()));
            } else {
                reader.skip(tag);
            }
        }
    }

    private void parseParams(ProtoReader reader) throws IOException {
        while (reader.hasMore()) {
            int tag = reader.readTag();
            switch (tag >>> 3) {
                case 1:
                    // Width and height arrive as 32-bit floats; readFloat returns 0 for a field of
                    // another wire type.
                    viewBoxWidth = reader.readFloat(tag);
                    break;
                case 2:
                    viewBoxHeight = reader.readFloat(tag);
                    break;
                case 3:
                    // fps and frame count are varints, narrowed to int.
                    fps = (int) reader.readVarint();
                    break;
                case 4:
                    frames = (int) reader.readVarint();
                    break;
                default:
                    reader.skip(tag);
            }
        }
    }

    private static Sprite parseSprite(ProtoReader reader) throws IOException {
        Sprite sprite = new Sprite();
        while (reader.hasMore()) {
            int tag = reader.readTag();
            if ((tag >>> 3) == 1 && (tag & 7) == 2) {
                // Field 1 is the image key. Field 2 repeats once per frame in order, so the list
                // index equals the frame index.
                sprite.imageKey = new String(reader.readBytes(), UTF_8);
            } else if ((tag >>> 3) == 2 && (tag & 7) == 2) {
                sprite.frames.add(parseFrame(reader.readMessage()));
            } else {
                reader.skip(tag);
            }
        }
        return sprite;
    }

    private static Frame parseFrame(ProtoReader reader) throws IOException {
        Frame frame = new Frame();
        while (reader.hasMore()) {
            int tag = reader.readTag();
            switch (tag >>> 3) {
                case 1:
                    frame.alpha = reader.readFloat(tag);
                    break;
                // Layout x, y, width and height are fields 1 to 4.
                case 2: {
                    ProtoReader layout = reader.readMessage();
                    while (layout.hasMore()) {
                        int t = layout.readTag();
                        switch (t >>> 3) {
                            case 1: frame.x = layout.readFloat(t); break;
                            case 2: frame.y = layout.readFloat(t); break;
                            case 3: frame.width = layout.readFloat(t); break;
                            case 4: frame.height = layout.readFloat(t); break;
                            default: layout.skip(t);
                        }
                    }
                    break;
                }
                case 3: {
                    ProtoReader transform = reader.readMessage();
                    // A present transform starts from zeros, as protobuf leaves unset floats at 0.
                    frame.a = 0;
                    frame.d = 0;
                    // b, c, tx and ty need no reset because they start at 0. A frame with no
                    // transform field keeps the identity a = d = 1.
                    while (transform.hasMore()) {
                        int t = transform.readTag();
                        switch (t >>> 3) {
                            case 1: frame.a = transform.readFloat(t); break;
                            case 2: frame.b = transform.readFloat(t); break;
                            case 3: frame.c = transform.readFloat(t); break;
                            case 4: frame.d = transform.readFloat(t); break;
                            case 5: frame.tx = transform.readFloat(t); break;
                            case 6: frame.ty = transform.readFloat(t); break;
                            default: transform.skip(t);
                        }
                    }
                    break;
                }
                default:
                    reader.skip(tag);
            }
        }
        return frame;
    }

    // --- SVGA 1: movie.spec JSON ---

    private void parseSpec(String json, Map<String, byte[]> zipEntries) throws IOException {
        try {
            JSONObject root = new JSONObject(json);
            // Missing JSON sections leave the fields at their defaults rather than failing.
            JSONObject movie = root.optJSONObject("movie");
            if (movie != null) {
                JSONObject viewBox = movie.optJSONObject("viewBox");
                if (viewBox != null) {
                    viewBoxWidth = (float) viewBox.optDouble("width", 0);
                    viewBoxHeight = (float) viewBox.optDouble("height", 0);
                }
                fps = movie.optInt("fps", 20);
                frames = movie.optInt("frames", 0);
            }
            JSONObject imageMap = root.optJSONObject("images");
            if (imageMap != null) {
                Iterator<String> keys = imageMap.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSON image values are strings, passed as UTF-8 bytes so putImage can try
                    // them as image data and then as entry names.
                    putImage(key, imageMap.optString(key).getBytes(UTF_8), zipEntries);
                }
            }
            JSONArray spriteArray = root.optJSONArray("sprites");
            if (spriteArray != null) {
                for (int i = 0; i < spriteArray.length(); i++) {
                    // getJSONObject throws for a non-object element, and the catch below turns
                    // that into an IOException.
                    JSONObject spriteJson = spriteArray.getJSONObject(i);
                    Sprite sprite = new Sprite();
                    sprite.imageKey = spriteJson.optString("imageKey");
                    JSONArray frameArray = spriteJson.optJSONArray("frames");
                    if (frameArray != null) {
                        for (int j = 0; j < frameArray.length(); j++) {
                            JSONObject frameJson = frameArray.getJSONObject(j);
                            Frame frame = new Frame();
                            // A missing alpha means 0, which SvgaDrawable treats as hidden, the
                            // same as in the protobuf path.
                            frame.alpha = (float) frameJson.optDouble("alpha", 0);
                            JSONObject layout = frameJson.optJSONObject("layout");
                            if (layout != null) {
                                frame.x = (float) layout.optDouble("x", 0);
                                frame.y = (float) layout.optDouble("y", 0);
                                frame.width = (float) layout.optDouble("width", 0);
                                frame.height = (float) layout.optDouble("height", 0);
                            }
                            JSONObject transform = frameJson.optJSONObject("transform");
                            if (transform != null) {
                                // Unlike the protobuf path, missing transform keys default to
                                // identity, with a and d set to 1.
                                frame.a = (float) transform.optDouble("a", 1);
                                frame.b = (float) transform.optDouble("b", 0);
                                frame.c = (float) transform.optDouble("c", 0);
                                frame.d = (float) transform.optDouble("d", 1);
                                frame.tx = (float) transform.optDouble("tx", 0);
                                frame.ty = (float) transform.optDouble("ty", 0);
                            }
                            sprite.frames.add(frame);
                        }
                    }
                    sprites.add(sprite);
                }
            }
        } catch (org.json.JSONException e) {
            // Callers see a single exception type for every malformed input.
            throw new IOException("bad movie.spec", e);
        }
    }

    /** Minimal protobuf wire-format reader over a byte range. */
    private static class ProtoReader {
        /**
         * The backing array is shared; a nested reader only narrows pos and end.
         */
        private final byte[] data;
        private int pos;
        private final int end;

        ProtoReader(byte[] data, int start, int end) {
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean hasMore() {
            // end is exclusive.
            return pos < end;
        }

        int readTag() throws IOException {
            return (int) readVarint();
        }

        /**
         * A varint is base-128 little-endian, 7 low bits per byte, with the high bit marking that
         * more bytes follow: 0xAC 0x02 gives 0x2C | 0x02 << 7 = 300.
         */
        long readVarint() throws IOException {
            long result = 0;
            int shift = 0;
            // Shifts of 0, 7, … 63 allow at most 10 bytes, the longest 64-bit varint; a longer run
            // is malformed.
            while (shift < 64) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
                shift += 7;
            }
            throw new IOException("malformed varint");
        }

        float readFloat(int tag) throws IOException {
            // Wire type 5 is a fixed 32-bit field; any other type is skipped and reads as 0.
            if ((tag & 7) != 5) {
                skip(tag);
                return 0;
            }
            if (pos + 4 > end) {
                throw new IOException("truncated float");
            }
            // The four bytes are read in little-endian order and then reinterpreted as IEEE 754
            // float bits.
            int bits = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8
                    | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        private int readLength() throws IOException {
            long length = readVarint();
            // Rejects a length that is negative after the long read, or that runs past this
            // reader's end.
            if (length < 0 || pos + length > end) {
                throw new IOException("bad length");
            }
            return (int) length;
        }

        byte[] readBytes() throws IOException {
            int length = readLength();
            byte[] bytes = new byte[length];
            System.arraycopy(data, pos, bytes, 0, length);
            pos += length;
            return bytes;
        }

        ProtoReader readMessage() throws IOException {
            int length = readLength();
            // The child covers exactly the message bytes and this reader jumps past them, so
            // nested parsing cannot run over.
            ProtoReader message = new ProtoReader(data, pos, pos + length);
            pos += length;
            return message;
        }

        void skip(int tag) throws IOException {
            // Wire types are 0 varint, 1 fixed 64-bit, 2 length-delimited and 5 fixed 32-bit;
            // group types 3 and 4 throw.
            switch (tag & 7) {
                case 0:
                    readVarint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    pos += readLength();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unsupported wire type " + (tag & 7));
            }
            // Fixed-size skips are checked only after moving, so a truncated field fails here.
            if (pos > end) {
                throw new IOException("truncated field");
            }
        }
    }
}
