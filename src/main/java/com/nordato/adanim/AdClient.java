/*
 * Fetches ad lists and sends state feedback to one endpoint, through a singleton bound to the
 * application context. Both public methods write the given ad state into the shared
 * RequestProperties and serialize it to JSON. They encode it with Kode.a, POST it through
 * postRequest to the URL from buildUrl, and pass the whole response body through Kode.e in
 * readResponse before parsing. requestAds also records failures, the ads-enabled flag and app or
 * game counts through DisplayUtil.
 */
package com.nordato.adanim;

import android.content.Context;
import android.util.Log;

import com.android.kode_k.Kode;
import com.nordato.appkz.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class AdClient {
	private Context context;

	private RequestProperties config;

	/**
	 * Created by the first getInstance call and reused by every later call.
	 */
	private static AdClient instance = null;

	private AdClient(Context ct) {
		this.context = ct;
		config = new RequestProperties(ct);

		Log.d("kuzai__log", "k cooId --- " + config.cooId);
		Log.d("kuzai__log", "k channelId --- " + config.channelId);
		if (config.projectId != 100061) {
			Log.d("kuzai__log", "k projectId --- " + config.projectId);
		}
	}

	/**
	 * The application context is wrapped instead of the caller's context, so the singleton does
	 * not hold an Activity. Once the instance exists, the argument of later calls is ignored.
	 */
	public static AdClient getInstance(Context ct) {
		if (instance == null) {
			instance = new AdClient(ct.getApplicationContext());
		}

		return instance;
	}

	/**
	 * Returns null in three cases: assets/k_res is empty or missing, the POST yields no stream, or
	 * the body cannot be read. Otherwise the same JSON text is parsed three times: as ApiResult,
	 * as AdHeader and as an AdBody array. The array is returned. requestId 2 and 3 select the app
	 * and game count handling; other ids skip it.
	 */
	public AdBody[] requestAds(int requestId, int appCount, String advertState) {
		try {
			// An IOException while listing assets is only printed, and the request then goes
			// ahead.
			String[] resources = context.getAssets().list("k_res");
			if (resources == null || resources.length == 0) {
				Log.d("kuzai__log", "App has not resource picture under assets director , cancel request Ad!!!!!!!");
				return null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Parameters go into a HashMap, so their order in the query string is not fixed.
		HashMap<String, String> paramKey = new HashMap<String, String>();
		paramKey.put("requestId", requestId + "");
		paramKey.put("appCount", appCount + "");

		// Set before toJson is called, so both the logged JSON and the posted JSON carry this
		// state.
		config.advertState = advertState;
		if (requestId == 2) {
			Logger.log(requestId + " has got app Count --> " + appCount + " all app count " + DisplayUtil.getAllAppCount(context));
		}
		else if (requestId == 3) {
			Logger.log(requestId + " has got game Count --> " + appCount + " all game count " + DisplayUtil.getAllGameCount(context));
		}

		Logger.log(requestId + " rp --> " + config.toJson().toString());

		InputStream responseStream = postRequest(buildUrl(paramKey), config.toJson().toString());
		if (responseStream == null) {
			// The failure is stored under the advertState key in the state store, the same as for
			// an unreadable body or an unparsable result.
			DisplayUtil.saveFailedState(DisplayUtil.getStateStore(context), advertState);
			return null;
		}

		String json = readResponse(responseStream);
		if (json == null) {
			DisplayUtil.saveFailedState(DisplayUtil.getStateStore(context), advertState);
			return null;
		}

		Logger.log("list ad json -->" + json);
		Logger.log("list json length -->" + json.length());

		// A negative resultCode turns ads off and recycles KAM; zero or above turns them on. A
		// null result records a failure but does not return, so the header and body are still
		// parsed from the same JSON.
		ApiResult result = JsonBeanParser.parseObject(ApiResult.class, json);
		if (result != null) {
			if (result.resultCode < 0) {
				Log.d("kuzai__log", "b result code -- " + result.resultCode);

				DisplayUtil.setAdEnabled(context, false);
				KAM.getInstance().recycle(context);
			}
			else {
				DisplayUtil.setAdEnabled(context, true);
			}
		}
		else {
			DisplayUtil.saveFailedState(DisplayUtil.getStateStore(context), advertState);
		}
		if (result != null) {
			Logger.log("list result -->" + result.toString());
		}

		AdHeader header = JsonBeanParser.parseObject(AdHeader.class, json);
		if (header != null) {
			Logger.log("list adHeader -->" + header.toString());
		}

		// The header's appCount is saved as the app count for id 2 and as the game count for id 3.
		if (header != null) {
			if (requestId == 2) {
				DisplayUtil.saveAppCount(context, header.appCount);
			}
			else if (requestId == 3) {
				DisplayUtil.saveGameCount(context, header.appCount);
			}
		}

		return JsonBeanParser.parseArray(AdBody.class, json);
	}

	/**
	 * Uses the fixed requestId 5. Returns the parsed ApiResult, or null when posting or reading
	 * fails. Unlike requestAds, it records no failure state and leaves the enabled flag alone.
	 */
	public ApiResult requestFeedback(String advertState) {
		HashMap<String, String> paramKey = new HashMap<String, String>();
		paramKey.put("requestId", "5");

		String url = buildUrl(paramKey);

		config.advertState = advertState;
		Logger.log("feedback rp --> " + config.toJson().toString());

		InputStream responseStream = postRequest(url, config.toJson().toString());
		if (responseStream == null) {
			return null;

		}

		String json = readResponse(responseStream);
		if (json == null) {
			return null;
		}

		Logger.log("state feedback json --> " + json);

		return JsonBeanParser.parseObject(ApiResult.class, json);
	}

	/**
	 * Returns null for null content or when no HttpClient is available. The body is the Kode.a
	 * output, converted to bytes with the platform default charset. The returned stream is the
	 * live response content, so the caller must read and close it; readResponse does both.
	 */
	private InputStream postRequest(String url, String content) {
		if (content == null) {
			return null;
		}

		HttpClient httpClient = AppInfoHelper.createHttpClient(context);
		if (httpClient == null) {
			return null;
		}

		String zippedContent = Kode.a(content);
		byte[] entity = zippedContent.getBytes();

		Logger.log("req url is " + url);

		HttpPost httppost = new HttpPost(url);
		if (entity != null) {
			httppost.setEntity(new ByteArrayEntity(entity));
		}

		// two attempts; only a 2xx response is handed back
		for (int i = 0; i < 2; i++) {
			try {
				HttpResponse httpResponse = httpClient.execute(httppost);

				int stateCode = httpResponse.getStatusLine().getStatusCode();
				Log.d("kuzai__log", "k statue == " + stateCode);
				// Only the first digit of the status is checked, so 200–299 are accepted. Any
				// other status, its body consumed to free the connection, or an IOException or
				// OutOfMemoryError, moves on to the next attempt.
				if (!String.valueOf(stateCode).startsWith("2")) {
					EntityUtils.consume(httpResponse.getEntity());
					continue;
				}
				return httpResponse.getEntity().getContent();
			}
			catch (OutOfMemoryError e) {
				Logger.log(e.getMessage());
				continue;
			}
			catch (ClientProtocolException e) {
				Logger.log(e.getMessage());
				continue;
			}
			catch (IOException e) {
				Logger.log(e.getMessage());
				continue;
			}
		}

		return null;
	}

	/**
	 * Lines are joined with no separator, so newlines in the body are dropped before Kode.e
	 * decodes it. Any exception while reading or decoding is swallowed and yields null. The reader
	 * and the stream are closed in every case.
	 */
	private String readResponse(InputStream responseStream) {
		if (responseStream == null) {
			return null;
		}

		String json = null;
		BufferedReader buffer = null;
		StringBuilder builder = new StringBuilder();
		try {
			buffer = new BufferedReader(new InputStreamReader(responseStream));
			for (String s = buffer.readLine(); s != null; s = buffer.readLine()) {
				builder.append(s);
			}

			String originalJson = builder.toString();
			json = Kode.e(originalJson);
		}
		catch (Exception e) {
		}
		finally {
			if (buffer != null) {
				try {
					buffer.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (responseStream != null) {
				try {
					responseStream.close();
				}
				catch (IOException e) {
				}
			}
		}

		return json;
	}

	/**
	 * Both callers pass at least one entry, so the first pair gets "?" and the rest get "&".
	 * Values are appended as given, without URL encoding; for example, {requestId=5} becomes base
	 * + "?requestId=5".
	 */
	private String buildUrl(HashMap<String, String> params) {
		// The base address is stored encoded and decoded through DisplayUtil.decodeString on each
		// call.
		String url = DisplayUtil.decodeString("%223%235%235%158%157%158%158%210%234%233%143%204%157%208%230%230%222%163%210%157%210%214%226%158%145%210%222%212%236%230%222%165%146%219%216%218%233%161%92%196%210%225%224%230%229");
		if (params != null) {
			StringBuffer urlParams = null;
			for (String key : params.keySet()) {
				String value = params.get(key);
				if (urlParams == null) {
					urlParams = new StringBuffer();
					urlParams.append("?");
				}
				else {
					urlParams.append("&");
				}
				urlParams.append(key);
				urlParams.append("=");
				urlParams.append(value);
			}

			url += urlParams.toString();
		}

		return url;
	}
}
