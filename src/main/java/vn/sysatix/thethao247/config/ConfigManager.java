/*
 * Holds one process-wide configuration object: a lazily created single instance keeps a current
 * and a new ConfigObject, and the three host getters read only the new one, returning built-in
 * addresses when it or the asked-for field is null. Configs persist as JSON text under the
 * internal-storage name "config": saveToFile writes the object's own JSON form, and
 * getCurrentConfigInFile reads that text back through parseConfigObject.
 */
package vn.sysatix.thethao247.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import vn.sysatix.constants.INetConstants;
import vn.sysatix.object.ConfigObject;
import vn.sysatix.utils.IOUtility;

public class ConfigManager implements INetConstants {

	private static ConfigManager mConfigManager;
	
	private ConfigObject mCurrentConfig;
	private ConfigObject mNewConfig;
	
	public ConfigObject getCurrentConfig() {
		return mCurrentConfig;
	}

	public void setCurrentConfig(ConfigObject mCurrentConfig) {
		this.mCurrentConfig = mCurrentConfig;
	}

	public ConfigObject getNewConfig() {
		return mNewConfig;
	}

	public void setNewConfig(ConfigObject mNewConfig) {
		this.mNewConfig = mNewConfig;
	}

	protected ConfigManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares one current and one new config.
	 */
	public static ConfigManager getInstance() {
		if (mConfigManager == null) {
			mConfigManager = new ConfigManager();
		}
		return mConfigManager;
	}

	/**
	 * Only mNewConfig is checked; setting mCurrentConfig alone leaves the default endpoint in use.
	 */
	public String getServiceEndpoint() {
		if (mNewConfig != null) {
			String result = mNewConfig.getServiceHost();
			if (result != null) {
				return result;
			}
		}
		return "http://api.sportsnews.example/";
	}

	public String getPushHost() {
		if (mNewConfig != null) {
			String result = mNewConfig.getPushHost();
			if (result != null) {
				return result;
			}
		}
		return "http://services.appsvc.example/apps/";
	}
	
	public String getFeedBackHost() {
		if (mNewConfig != null) {
			String result = mNewConfig.getFeedBackHost();
			if (result != null) {
				return result;
			}
		}
		return "http://services.appsvc.example/mailer/fb.php?";
	}

	/**
	 * Nothing is written when toStringJsonObject returns null, so a previously saved file stays as
	 * it was.
	 */
	public void saveToFile(Context context, ConfigObject currentConfig) {
		String _strData = currentConfig.toStringJsonObject();
		if (_strData != null) {
			IOUtility.writeStrToInternalMemory(context, _strData,
					"config");
		}
	}

	public ConfigObject getCurrentConfigInFile(Context context) {
		String _config = IOUtility.readStrFromInternalMemory(context,
				"config");
		return parseConfigObject(_config);
	}

	/**
	 * Returns null for null or empty input and for any parse failure, including any of the seven
	 * keys being absent, since JSONObject.getString throws for a missing key; a partly filled
	 * ConfigObject is never built.
	 */
	public ConfigObject parseConfigObject(String strConfigObj) {
		ConfigObject result = null;
		try {
			if (strConfigObj != null && strConfigObj.length() > 0) {
				JSONObject object = new JSONObject(strConfigObj);
				String serviceHost = object.getString("service_host");
				String pushHost = object.getString("push_host");
				String feedBackHost = object.getString("fb_host");
				String version = object.getString("version");
				String turnAdsOn = object.getString("turn_ads_on");
				String ads = object.getString("custom_ad");
				String adUrl = object.getString("custom_ad_url");
				result = new ConfigObject(serviceHost, pushHost, feedBackHost, version, turnAdsOn, ads, adUrl);
			}
		} catch (Exception e) {
			Log.e("parseConfigObject", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
