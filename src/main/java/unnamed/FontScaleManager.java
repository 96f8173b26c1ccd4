/*
 * Singleton holding the font size level (1, 2 or 3), mapped to the scale factors 0.88, 1.0 and
 * 1.16. The level starts from the stored font size preference. setLevel normalizes the level, then
 * persists it and notifies registered listeners only when the level actually changes.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontScaleManager {
	private static volatile FontScaleManager instance;

	public static FontScaleManager getInstance() {
		if (instance == null) {
			synchronized (FontScaleManager.class) {
				if (instance == null) {
					instance = new FontScaleManager();
				}
			}
		}
		return instance;
	}

	private static Map<Integer, Float> scales = new HashMap<Integer, Float>();

	static {
		scales.put(1, 0.88f);
		scales.put(2, 1.0f);
		scales.put(3, 1.16f);
	}

	/**
	 * Copy-on-write, so listeners can add or remove themselves during notification without
	 * breaking the loop.
	 */
	private List<ScaleListener> listeners = new CopyOnWriteArrayList<ScaleListener>();
	/**
	 * Read when the singleton is built; the stored default of 0 normalizes to level 2.
	 */
	private int scale = normalizeLevel(RuntimeProvider.getInstance().getPreferenceStore().getFontSize());

	public interface ScaleListener {
		void onScaleChanged(int scale);
	}

	public float getScale() {
		if (!scales.containsKey(scale)) {
			return 1.0f;
		}
		return scales.get(scale);
	}

	public int getLevel() {
		return scale;
	}

	public void setLevel(int scale) {
		int oldScale = this.scale;
		this.scale = normalizeLevel(scale);
		// For example, at level 2, setLevel(7) normalizes to 2 and returns without persisting or
		// notifying.
		if (oldScale == this.scale) {
			return;
		}

		RuntimeProvider.getInstance().getPreferenceStore().setFontSize(this.scale);
		for (ScaleListener l : listeners) {
			l.onScaleChanged(this.scale);
		}
	}

	public void addListener(ScaleListener l) {
		listeners.add(l);
	}

	public void removeListener(ScaleListener l) {
		listeners.remove(l);
	}

	private int normalizeLevel(int scale) {
		// Any value other than 1, 2 or 3 becomes the middle level, 2.
		if (scale != 1 && scale != 2 && scale != 3) {
			return 2;
		}
		return scale;
	}
}
