package app.ui;

import android.util.Log;

import app.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetcher {

    /**
     * These statics are shared by every instance, so concurrent fetches overwrite each other's
     * results.
     */
    public static String jsonResponsestring = "";
    public static JSONObject jObj = null;

    public JsonFetcher() {

    }

    public JSONObject fetchJson(String urlString) {

        URL url2;
        HttpURLConnection h1 = null;
        // If the request fails, this stays empty and parsing below fails on the empty text.
        StringBuilder response=new StringBuilder();
        try {

            url2 = new URL(urlString);
            h1 = (HttpURLConnection) url2.openConnection();
            BufferedInputStream in = new BufferedInputStream(h1.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            // readLine drops line breaks, so the lines are joined with nothing between them.
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
        } catch (Exception e) {
            // Network errors are swallowed; the method still goes on to parse whatever text was
            // read.
            e.printStackTrace();
        } finally {
            if (h1 != null) {
                h1.disconnect();
            }

        }
        jsonResponsestring = response.toString();
        try {
            jObj = new JSONObject(jsonResponsestring);
        } catch (JSONException e) {
            Log.e("JsonParser.java", CommonUtils.startBuilder("Error parsing data ").append(e.toString()).toString());
        }

        // On a parse error this returns the object from the previous successful call, or null if
        // there has been none.
        return jObj;
    }
}
