/*
 * Stores downloaded bitmaps as PNG files in an "image" folder under the per-user app directory,
 * naming each file from its URL's hash code, and reloads them through ImageUtils. contains,
 * getFileForUrl and save all derive the same file name, so a URL saved once is found by the
 * others. trimCache keeps the folder under a size limit that is fixed at class load from the
 * storage state. It does this by deleting files with the oldest modification time first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.vallenix.android.common.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class BitmapCache extends FileCache {

	@Override
	protected boolean isInternal() {
		return true;
	}

	@Override
	protected String getDirName() {
		return "image";
	}

	// cache size equals 20M if using internal storage
	public static long maxCacheSize;

	static {
		// Evaluated once when the class loads: 100 << 20 is 104,857,600 bytes and 20 << 20 is
		// 20,971,520 bytes.
		if (EnvironmentInfo.getInstance().isExternalStorageMounted()) {
			BitmapCache.maxCacheSize = 100 << 20;
		} else {
			BitmapCache.maxCacheSize = 20 << 20;
		}
	}

	public boolean contains(String url) {
		String fileName = toFileName(url);
		// exists looks in the internal cache dir, which matches getCacheDir here because
		// isInternal is true.
		return exists(fileName);
	}

	public Bitmap loadBitmap(String url, int pixels) {
		File file = getFileForUrl(url);
		return ImageUtils.decodeBitmap(Uri.fromFile(file), pixels);
	}

	public File save(String url, Bitmap bitmap) throws IOException {
		return saveToFile(getCacheDir(), url, bitmap);
	}

	public File getFileForUrl(String url) {
		File cacheDir = getCacheDir();
		return new File(cacheDir, toFileName(url));
	}

	private File saveToFile(File dir, String url, Bitmap bitmap) throws IOException {
		String fileName = toFileName(url);
		File file = new File(dir, fileName);
		// Removes any earlier file for the same URL so the new image replaces it.
		file.delete();

		FileUtils2.prepareFile(file);

		FileOutputStream fos = new FileOutputStream(file);
		// If compress throws, written stays false, and the finally block closes the stream,
		// deletes the partial file and lets the exception propagate.
		boolean written = false;
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			written = true;
		} finally {
			fos.close();
			if (!written) {
				file.delete();
			}
		}
		return file;
	}

	/**
	 * For example, a URL whose hashCode is -42 maps to "-42.png".
	 */
	private String toFileName(String url) {
		StringBuilder sb = new StringBuilder();
		sb.append(url.hashCode());
		sb.append(".png");
		return sb.toString();
	}

	public void trimCache() {
		File cacheDir = getCacheDir();
		File[] files = cacheDir.listFiles();

		// Sums the sizes of every entry in the folder before deciding whether to trim.
		long cacheSize = 0;
		for (File file : files) {
			cacheSize += file.length();
		}

		if (cacheSize > maxCacheSize) {
			LogUtils.debug(this, "image cache size = " + cacheSize);
			// The set is sorted oldest lastModified first; because the comparator never returns 0,
			// files with equal times are all kept in the set.
			Set<File> fileSet = new TreeSet<File>(fileComparator);
			for (File file : files) {
				fileSet.add(file);
			}

			// delete the oldest files until the cache fits
			while (fileSet.size() > 0 && cacheSize > maxCacheSize) {
				Iterator<File> it = fileSet.iterator();
				if (it.hasNext()) {
					File smallestFile = it.next();
					// Each deleted file's length is subtracted, so the loop stops once the
					// remaining total is at or under maxCacheSize.
					cacheSize -= smallestFile.length();
					it.remove();
					smallestFile.delete();
					LogUtils.debug(this, "delete image : " + smallestFile);
				}
			}
		}
	}

	private static Comparator<File> fileComparator = new Comparator<File>() {
		@Override
		public int compare(File object1, File object2) {
			return compareByModified(object1, object2);
		}

		public int compareByModified(File object1, File object2) {
			return object1.lastModified() < object2.lastModified() ? -1 : 1;
		}
	};
}
