/*
 * Runs a two-step request on its own thread. It posts a get_adjust_url call built by the host,
 * carrying the promotion key and the URL-encoded campaign and ads type. When the reply's error
 * field is 0, it issues a GET to the URL returned in data. Any failure, including running out of
 * memory, is only logged through the host, so the caller never gets a result back.
 */
package com.rallevan.appmessages;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 *	Asks the server for the Adjust URL of a promotion and requests it
 */
final class AdjustRequestThread extends Thread {

	final AppMessagesManager host;
	final String promoKey, campaign, adsType;

	AdjustRequestThread(AppMessagesManager host, String promoKey, String campaign, String adsType ) {
		super();
		this.host = host;
		this.promoKey = promoKey;
		this.campaign = campaign;
		this.adsType = adsType;
	}

	@Override
	public void run() {
		try {
			JSONObject params = this.host.buildRequestParams("get_adjust_url");
			params.put("promotion_app_sdk_key", this.promoKey);
			params.put("adjustCampaign", URLEncoder.encode(this.campaign, "UTF-8"));
			params.put("adjustAdsType", URLEncoder.encode(this.adsType, "UTF-8"));

			JSONObject data = new JSONObject(HttpRequests.postRequest(this.host, params.toString()));
			if (data.getInt("error") == 0) {
				String url = data.getString("data");
				HttpRequests.getRequest(this.host, url, false);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			this.host.log( e.toString() );
		} catch (Exception e) {
			this.host.log( e.toString() );
		}

	}
}
