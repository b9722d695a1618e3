/*
 * Holds the server hosts, a version string and three ad settings, all as plain strings, and can
 * write them out as one JSON text. The constructor sets every field, setters replace single values
 * later, and toStringJsonObject reads whatever values are current when it is called.
 */
package vn.sysatix.object;

import org.json.JSONException;
import org.json.JSONObject;

import vn.sysatix.constants.INetConstants;

public class ConfigObject implements INetConstants {

	private String serviceHost;

	private String pushHost;

	private String feedBackHost;

	private String version;

	/**
	 * Ad settings stay raw strings: nothing here turns turnAdsOn into a boolean or checks that
	 * customAdUrl is a URL.
	 */
	private String turnAdsOn, customAd, customAdUrl;

	public ConfigObject(String serviceHost, String pushHost, String feedBackHost, String version, String turnAdsOn, String customAd, String customAdUrl) {
		this.serviceHost = serviceHost;
		this.pushHost = pushHost;
		this.feedBackHost = feedBackHost;
		this.version = version;
		this.turnAdsOn = turnAdsOn;
		this.customAd = customAd;
		this.customAdUrl = customAdUrl;
	}

	/**
	 * Builds a new JSONObject on each call and returns its compact text, e.g.
	 * {"service_host":"a","push_host":"b",...}. Version has no key here, and org.json drops a key
	 * whose value is null, so unset fields are simply absent; if put fails, the trace is printed
	 * and the keys put so far are still returned.
	 */
	public String toStringJsonObject() {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("service_host", serviceHost);
			mJsonObject.put("push_host", pushHost);
			mJsonObject.put("fb_host", feedBackHost);
			mJsonObject.put("turn_ads_on", turnAdsOn);
			mJsonObject.put("custom_ad", customAd);
			mJsonObject.put("custom_ad_url", customAdUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	public String getServiceHost() {
		return serviceHost;
	}

	public void setServiceHost(String serviceHost) {
		this.serviceHost = serviceHost;
	}

	public String getPushHost() {
		return pushHost;
	}

	public void setPushHost(String pushHost) {
		this.pushHost = pushHost;
	}

	public String getFeedBackHost() {
		return feedBackHost;
	}

	public void setFeedBackHost(String feedBackHost) {
		this.feedBackHost = feedBackHost;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTurnAdsOn() {
		return turnAdsOn;
	}

	public void setTurnAdsOn(String turnAdsOn) {
		this.turnAdsOn = turnAdsOn;
	}

	public String getCustomAd() {
		return customAd;
	}

	public void setCustomAd(String customAd) {
		this.customAd = customAd;
	}

	public String getCustomAdUrl() {
		return customAdUrl;
	}

	public void setCustomAdUrl(String customAdUrl) {
		this.customAdUrl = customAdUrl;
	}
}
