/*
 * Deprecated access point for app settings stored in SharedPreferences. It is a lazily created
 * singleton that hands out named preference files directly. Its typed getters and setters go
 * through PreferenceStore with a file name, a key and a default. Most typed values live in
 * "preference.common", and the theme lives in "preference.user".
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.theme.ThemePlugin;

@Deprecated
public class AppPreferences extends AppComponent {
	/**
	 * Volatile, together with the double-checked locking in getInstance, so the instance is
	 * created once and every thread sees it fully built.
	 */
	protected static volatile AppPreferences instance;

	public static AppPreferences getInstance() {
		if (instance == null) {
			synchronized (AppPreferences.class) {
				if (instance == null) {
					instance = new AppPreferences();
				}
			}
		}
		return instance;
	}

	/** key为"preference.user" */
	@Deprecated
	public SharedPreferences getUserPreferences() {
		// MODE_PRIVATE keeps each of these files readable only by this app; each call fetches the
		// file by name from the Application.
		return getApplication().getSharedPreferences("preference.user", Context.MODE_PRIVATE);
	}

	/** key为"preference.common" */
	@Deprecated
	public SharedPreferences getCommonPreferences() {
		return getApplication().getSharedPreferences("preference.common", Context.MODE_PRIVATE);
	}

	/** key为 "CookiePrefsFile" */
	@Deprecated
	public SharedPreferences getCookiePreferences() {
		return getApplication().getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
	}

	/** key为"preference.user.info" */
	@Deprecated
	protected SharedPreferences getUserInfoPreferences() {
		return getApplication().getSharedPreferences("preference.user.info", Context.MODE_PRIVATE);
	}


	/** key为"preference.setting" */
	@Deprecated
	protected SharedPreferences getSettingPreferences() {
		return getApplication().getSharedPreferences("preference.setting", Context.MODE_PRIVATE);
	}

	/**
	 * key为"mem.cache.persistence"
	 * */
	@Deprecated
	protected SharedPreferences getMemCachePreferences() {
		return getApplication().getSharedPreferences("mem.cache.persistence", Context.MODE_PRIVATE);
	}

	/**
	 * These defaults are returned until a value is stored: width 400, height 600 and status bar
	 * height 75.
	 */
	public int getScreenWidth() {
		return PreferenceStore.get("preference.common", "screen.width", 400);
	}

	public void setScreenWidth(int width) {
		PreferenceStore.put("preference.common", "screen.width", width);
	}

	public int getScreenHeight() {
		return PreferenceStore.get("preference.common", "screen.height", 600);
	}

	public void setScreenHeight(int height) {
		PreferenceStore.put("preference.common", "screen.height", height);
	}

	public int getStatusBarHeight() {
		return PreferenceStore.get("preference.common", "status.bar.height", 75);
	}

	public void setStatusBarHeight(int height) {
		PreferenceStore.put("preference.common", "status.bar.height", height);
	}

	/**
	 * Stores the enum constant's name, which getTheme turns back into a constant with valueOf.
	 */
	public void setTheme(ThemePlugin.THEME theme) {
		PreferenceStore.put("preference.user", "window.theme", theme.name());
	}

	/**
	 * Falls back to DAY when nothing is stored; a stored name that matches no THEME constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	public ThemePlugin.THEME getTheme() {
		return ThemePlugin.THEME.valueOf(PreferenceStore.get("preference.user", "window.theme", ThemePlugin.THEME.DAY.name()));
	}

	public void setFontSize(int index) {
		PreferenceStore.put("preference.common", "font.size", index);
	}

	/**
	 * The default 0 is outside the levels 1 to 3 that FontScaleManager accepts, so that class maps
	 * it to level 2.
	 */
	public int getFontSize() {
		return PreferenceStore.get("preference.common", "font.size", 0);
	}

	/**
	 * 0 doubles as "unset": ServerTimeDelta keeps re-reading this value until it is nonzero.
	 */
	public long getTimeDelta() {
		return PreferenceStore.get("preference.common", "time.delta", 0l);
	}

	public void setTimeDelta(long timeDelta) {
		PreferenceStore.put("preference.common", "time.delta", timeDelta);
	}

	public String getMacAddress() {
		return PreferenceStore.get("preference.common", "mac.address", "");
	}

	public void setMacAddress(String macAddress) {
		PreferenceStore.put("preference.common", "mac.address", macAddress);
	}

	public String getDeviceId() {
		return PreferenceStore.get("preference.common", "device.id", "");
	}

	public void setDeviceId(String deviceId) {
		PreferenceStore.put("preference.common", "device.id", deviceId);
	}

	public void setLastTimeHighlightColor(int color) {
		PreferenceStore.put("preference.common", "last.time.highlight.color", color);
	}

	/**
	 * Defaults to the value of the BLUE highlight colour.
	 */
	public int getLastTimeHighlightColor() {
		return PreferenceStore.get("preference.common", "last.time.highlight.color", UbbSelectorPair.HighlightColor.BLUE.value());
	}

	public void setCancelUpdateClientVersion(String cancelUpdateClientVersion) {
		PreferenceStore.put("preference.common", "cancel.update.client.version", cancelUpdateClientVersion);
	}

	public String getCancelUpdateClientVersion() {
		return PreferenceStore.get("preference.common", "cancel.update.client.version", "");
	}

	@Override
	protected Application getApplication() {
		return AppRuntime.getInstance().getApplication();
	}

}
