/*
 * Downloads the body at a URL with HttpURLConnection, joins it into one string and parses that as
 * a JSONObject. The raw text and the parsed object are also stored in two static fields that every
 * instance shares, so each call overwrites what the previous call left there. A network failure or
 * a parse failure both give null.
 */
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
     * Shared by all instances and rewritten only once a body has been fully read.
     */
    public static String jsonResponsestring = "";
    public static JSONObject jObj = null;

    public JsonFetcher() {

    }

    public JSONObject fetchJson(String urlString) {

        URL url;
        HttpURLConnection connection = null;
        StringBuilder response=new StringBuilder();
        try {

            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with nothing between them;
                // for JSON those breaks were only whitespace between tokens.
                response.append(line);
            }
        } catch (Exception e) {
            // A failed request gives null, so the caller loads nothing.
            e.printStackTrace();
            return null;
        } finally {
            // connection stays null if the URL is malformed or openConnection throws, hence the
            // check; disconnect runs after both success and failure.
            if (connection != null) {
                connection.disconnect();
            }

        }
        // An empty body leaves an empty string, which JSONObject rejects, so the result is then
        // null.
        jsonResponsestring = response.toString();
        try {
            jObj = new JSONObject(jsonResponsestring);
        } catch (JSONException e) {
            jObj = null;
            Log.e("JsonParser.java", CommonUtils.startBuilder("Error parsing data ").append(e.toString()).toString());
        }

        // On a parse error this returns null, not the object of an earlier call.
        return jObj;
    }
}
