package com.tencent.qqpinyin.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import org.json.JSONException;
import org.json.JSONObject;

/** Facts about the device, the installed version, the network and the operator. */
public final class DeviceInfo {

	private static Context appContext;

	private DeviceInfo() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The id this install reports itself under (kept by ConfigSettings). */
	public static String getGuid(Context context) {
		init(context);
		return ConfigSettings.getInstance().getOrCreateGuid();
	}

	/** The phone's IMEI, else the ANDROID_ID; null when neither can be read. */
	public static String getDeviceId(Context context) {
		init(context);
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (SecurityException e) {
			id = null;
		} catch (UnsupportedOperationException e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** The key that ties locally stored secrets to this device. */
	public static String getDeviceKey(Context context) {
		return getDeviceId(context);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static int getDeviceVersion(Context context) {
		return getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	public static String getPlatformVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/** The operator name of the SIM, "" when there is none. */
	public static String getNetSupplier(Context context) {
		init(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	/** The install channel (R.integer.install_source); "" before init. */
	public static String getChannelName() {
		if (appContext == null) {
			return "";
		}
		return appContext.getString(R.integer.install_source);
	}

	/** Device facts as JSON text. */
	public static String getDeviceReport(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("GUID", getGuid(context));
			json.put("Brand", Build.MODEL);
			json.put("Manufacturer", getManufacturer());
			json.put("PlatformVer", getPlatformVersion());
			json.put("Version", getVersionName(context));
			json.put("NetSupplier", getNetSupplier(context));
			json.put("InstallSource", getChannelName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static PackageInfo getPackageInfo(Context context) {
		init(context);
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
