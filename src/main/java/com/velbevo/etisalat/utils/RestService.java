/*
 * Runs one HTTP request off the UI thread and hands the parsed JSON to a listener on the UI
 * thread. The constructor fixes the URL, the response type (1 reads a JSON object, 0 reads an
 * array wrapped under "vehicles") and the request type (1 sends a POST with param[0] as the JSON
 * body, anything else a GET). Any exception during the request or parsing makes the result null,
 * which is passed to the listener just like a real result. As with any AsyncTask, an instance can
 * be executed only once.
 */
package com.velbevo.etisalat.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestService extends AsyncTask<JSONObject, Void, JSONObject> {

    /**
     * Inside this interface, JSONObject is a type variable, not org.json.JSONObject.
     */
    public interface AsyncTaskCompleteListener<JSONObject> {
        void onTaskComplete(JSONObject result);
    }

    private final static String TAG = RestService.class.getName();
    private String url = null;
    private AsyncTaskCompleteListener<JSONObject> callback = null;
	 int 				type;
	 int 				restType;
	
	private static HttpGet getrequest;	

    public RestService(AsyncTaskCompleteListener<JSONObject> cb, String _url, int _type,int _restType) {
        this.callback = cb;
        this.url = _url;
        this.type 	= _type;
        this.restType = _restType;
    }
    
	public static HttpGet getGetrequest() {
		return getrequest;
	}
	public static void setGetrequest(HttpGet getrequest) {
		RestService.getrequest = getrequest;
	}
    
    protected void onPostExecute(JSONObject result) {
        // Both branches pass the result through unchanged, null included. Any exception thrown by
        // the listener is caught and dropped here.
        try {
            if (result!= null) {
                 if(callback != null) {
             		callback.onTaskComplete(result);	
             	}
            } else {
            	if(callback != null) {
            		callback.onTaskComplete(null);	
            	}
            }
            super.onPostExecute(result);
        } catch (Exception e) {
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();        
    }

    /**
     * Stays null when the response type is neither 0 nor 1, so doInBackground then returns null.
     */
    org.json.JSONObject responseJson;
    
	@Override
	protected JSONObject doInBackground(JSONObject... param) {
		StringBuilder builder = new StringBuilder();
		JSONObject json = null;
		HttpGet httpGet = new HttpGet(this.url);
		HttpPost httpPost = new HttpPost(this.url);

		// Making HTTP request
		try {
			// defaultHttpClient
			HttpParams httpParameters = new BasicHttpParams();
			// Connecting and reading each time out after 8 s. A timeout throws and ends in a null
			// result.
			int timeoutConnection = 8000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpResponse httpResponse;

			if (this.restType == 1) {

				StringEntity se;
				// A POST needs a non-null param[0]. Otherwise the exception is caught below and
				// null is returned. A GET ignores the parameters, which is why callers pass null.
				se = new StringEntity(param[0].toString(), "UTF-8");

				// Set HTTPPost Entity
				httpPost.setEntity(se);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				httpResponse = httpClient.execute(httpPost);
			} else {
				httpGet.setHeader("Accept", "*/*");
				httpGet.setHeader("Content-type", "text/plain; charset=utf-8");
				httpResponse = httpClient.execute(httpGet);
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));

			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line is rejoined with "\n". This does not affect JSON parsing.
				builder.append(line + "\n");
			}
			reader.close();
			// The connections are released only on this success path.
			httpClient.getConnectionManager().shutdown();

			// Parse the String to a JSON Object
			if (this.type == 1) {
				responseJson = new org.json.JSONObject(builder.toString());
			} else if (this.type == 0) {
				// The array is wrapped so the listener still receives a JSONObject. For example,
				// [{…},{…}] becomes {"vehicles":[{…},{…}]}, which MutlipleMapActivity reads back
				// by that key.
				JSONArray mArray = new JSONArray(builder.toString());
				responseJson = new org.json.JSONObject();
				responseJson.put("vehicles", mArray);
			}

		} catch (Exception e) {
			// json is still null here, so any failure reaches the listener as null.
			return json;
		}

		// Return JSON Object
		json = responseJson;
		return json;
	}

}
