/*
 * Prepares a picked image for upload. Files under the size threshold pass through with their
 * guessed MIME type. Larger ones are decoded and re-encoded into one output file at falling
 * quality until the result fits the limit. The returned pair holds the path to upload and the MIME
 * type of the encoding actually used, and JPEG output gets the source's EXIF orientation copied
 * over.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;

/**
 * 帖子图片压缩工具类
 * 提供图片压缩功能，确保图片满足上传要求
 * 主要功能：
 * 1. 大小检测和压缩决策（超过512KB需要压缩）
 * 2. 质量压缩（逐次降低质量）
 * 3. 非JPEG格式压缩不足时改用JPEG
 * 4. EXIF方向信息保留
 */
public class PostImageCompressor {

    /** 帖子图片压缩目录路径 */
    private static final String postImageDir = FilePaths.getBitmapCompressDir() + "/post_image";

    /**
     * 压缩图片，返回压缩后的路径和MIME类型
     * 根据图片大小和格式决定是否压缩
     *
     * @param image 原始图片对象
     * @return Pair<String, MediaType> 文件路径和MIME类型的键值对
     * @throws IOException IO异常，当文件操作失败时抛出
     *
     * 压缩规则：
     * 1. 不超过512KB：不压缩，直接返回原路径
     * 2. 超过512KB且非GIF：压缩
     * 3. GIF：超过2MB才压缩
     */
    public static Pair<String, MediaType> compressImage(Image image) throws IOException {
        // 获取MIME类型
        String mineType = guessMimeType(image.getPath());
        // If the extension maps to no known MIME type, image/jpeg is assumed.
        MediaType media = MediaType.parse(TextUtils.isEmpty(mineType) ? "image/jpeg" : mineType);

        // 检查是否需要压缩
        if (!needsCompression(image)) {
            // Files that need no compression keep their original path and guessed type, and
            // nothing is written.
            return new Pair<>(image.getPath(), media);
        }

        // 读取原始图片
        Bitmap src = BitmapFactory.decodeFile(image.getPath());
        if (src == null) {
            throw new IOException("Unable to decode image: " + image.getPath());
        }
        // Every call writes to this same path, so it overwrites the previous result.
        File to = new File(postImageDir);
        Bitmap.CompressFormat format = detectFormat(image);
        // Quality halves after each oversized round: 60, 30, 15, 7, 3, 1, 0. MAX_SIZE is 1,024,000
        // bytes, about twice the 524,288-byte threshold for compressing at all.
        int quality = 60;
        final long MAX_SIZE = 1024000L;

        FileUtils.getFileExtension(image.getPath());

        // 多轮压缩，直到文件大小不超过上限
        while (true) {
            // This is recomputed each round so the returned type follows a switch to JPEG.
            media = mimeTypeOf(format);
            FileOutputStream fos = new FileOutputStream(to);
            src.compress(format, quality, fos);
            fos.flush();
            fos.close();

            if (to.length() <= MAX_SIZE) {
                // 保留原图方向信息
                copyExifOrientation(image, to.getAbsolutePath());
                return new Pair<>(to.getAbsolutePath(), media);
            }

            // 策略调整：质量已很低仍超限且非JPEG时，改用JPEG并重置质量
            if (quality < 5 && to.length() > MAX_SIZE && format != Bitmap.CompressFormat.JPEG) {
                // Bitmap.compress ignores quality for PNG, so PNG output does not shrink across
                // rounds. Once quality reaches 3, the format falls back to JPEG at quality 60 and
                // the halving starts again.
                format = Bitmap.CompressFormat.JPEG;
                quality = 60; // 重置质量参数
                continue;
            }

            // Only JPEG gets here at quality 0, because other formats switch at 3. If the round at
            // 0 still exceeds the limit, an IOException ends the loop.
            if (quality == 0) {
                throw new IOException("Image still exceeds size limit at lowest quality");
            }
            quality = quality / 2; // 质量减半，继续尝试
        }

    }

    /**
     * 压缩判断逻辑
     * 根据文件大小和格式决定是否需要压缩
     *
     * @param image 待判断的图片对象
     * @return true-需要压缩，false-不需要压缩
     */
    private static boolean needsCompression(Image image) {
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            return false;
        }

        long fileSize = FileUtils.getFileSize(image.getPath());
        final long NEED_COMPRESS = 512 * 1024; // 512KB门槛
        // A file of exactly 524,288 bytes is left alone. GIFs up to 2,097,152 bytes also pass
        // through, while larger ones are re-encoded as JPEG, because detectFormat maps .gif to
        // JPEG.
        if (fileSize <= NEED_COMPRESS) {
            return false; // 不超过512KB不压缩
        }

        // GIF超过2MB才压缩
        return !image.getPath().endsWith(".gif") || fileSize > 2 * 1024 * 1024;
    }

    /**
     * 复制EXIF方向信息
     * 仅对JPEG格式生效，保留原图的方向数据
     *
     * @param src 原始图片
     * @param target 目标文件路径
     */
    private static void copyExifOrientation(Image src,String target) {
        // This checks the source extension, so any source that is not png or webp counts as JPEG
        // here.
        if (detectFormat(src) != Bitmap.CompressFormat.JPEG) {
            return;
        }
        // Any EXIF read or write failure is ignored, and the compressed file is still returned,
        // without orientation.
        try {
            String srcPath = src.getPath();
            ExifInterface exifInterface = new ExifInterface(srcPath);
            ExifInterface targetExif = new ExifInterface(target);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only a meaningful orientation is copied, and the raw attribute string is reused so
            // the value is carried over unchanged.
            if (orientation != ExifInterface.ORIENTATION_NORMAL &&
                    orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                targetExif.setAttribute(ExifInterface.TAG_ORIENTATION, exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
            }
            targetExif.saveAttributes();
        } catch (Exception ignored) {

        }
    }

    /**
     * 根据压缩格式获取对应MIME类型
     * 为上传时提供正确的Content-Type头部信息
     *
     * @param format 压缩格式
     * @return 对应的MediaType对象
     */
    private static MediaType mimeTypeOf(Bitmap.CompressFormat format) {
        switch (format) {
            case PNG:
                return MediaType.parse("image/png");
            case WEBP:
                return MediaType.parse("image/webp");
            default:
                return MediaType.parse("image/jpeg");
        }
    }

    /**
     * 检测原文件的编码格式
     * 通过扩展名判断图片的编码格式
     *
     * @param image 图片对象
     * @return 检测到的压缩格式，默认JPEG
     *
     * 检测规则：
     * 1. PNG格式 -> 返回PNG
     * 2. WebP格式 -> 返回WebP
     * 3. 其他格式 -> 返回JPEG
     */
    private static Bitmap.CompressFormat detectFormat(Image image) {
        String format = FileUtils.getFileExtension(image.getPath());
        if (TextUtils.equals("png", format)) {
            return Bitmap.CompressFormat.PNG;
        } else if (TextUtils.equals("webp", format)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * 根据文件路径猜测MIME类型
     * 通过文件扩展名推断图片格式
     *
     * @param path 文件路径
     * @return MIME类型字符串，如"image/jpeg"
     */
    private static String guessMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // getFileExtensionFromUrl reads the extension from a URL-style path, and an unknown
        // extension leaves the type null.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(path);
        String type = null;
        if (extension != null) {
            type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
