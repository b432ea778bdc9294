/*
 * Downloads a JSON document over HTTP and keeps it in static fields shared by every instance. It
 * also offers a helper that Base64-decodes text and decrypts it with DES under the key in
 * CryptoKeys.desKey. fetch reads the whole body into rawResponse and replaces config only when
 * that body parses as JSON. fetch never calls decrypt, so callers apply it themselves to values
 * they read.
 */
package app.remote.fetch;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.security.CryptoKeys;

public class ConfigFetcher {

    /**
     * Last response that parsed as JSON; null until one does, and kept unchanged through later
     * fetches that fail to parse.
     */
    public static JSONObject config;

    /**
     * Body text of the most recent fetch, overwritten even when that fetch failed; in that case it
     * holds whatever was read before the error, possibly nothing.
     */
    public static String rawResponse = "";

    // Decrypts a Base64 DES payload; returns the input unchanged when decryption fails.
    public static String decrypt(String str) {
        try {
            // DESKeySpec takes the first eight bytes of the key's UTF-8 encoding and throws
            // InvalidKeyException if there are fewer.
            DESKeySpec keySpec = new DESKeySpec(CryptoKeys.desKey.getBytes("UTF8"));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            // Flag 0 is Base64.DEFAULT.
            byte[] encrypedPwdBytes = Base64.decode(str, 0);
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE; the bare "DES" transformation uses the provider's
            // default block mode and padding.
            cipher.init(2, key);
            // The decrypted bytes become text through the platform default charset.
            return new String(cipher.doFinal(encrypedPwdBytes));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (InvalidKeySpecException e3) {
            e3.printStackTrace();
        } catch (NoSuchAlgorithmException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        } catch (NoSuchPaddingException e6) {
            e6.printStackTrace();
        } catch (IllegalBlockSizeException e7) {
            e7.printStackTrace();
        }
        return str;
    }

    public JSONObject fetch(String url) {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream())));
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so the lines of the body are joined with no
                // separator.
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on success and on failure, so the connection is released either way.
                urlConnection.disconnect();
            }
        }
        rawResponse = builder.toString();
        try {
            config = new JSONObject(rawResponse);
        } catch (JSONException e) {
            // Keeps the previous config when the response is not valid JSON.
        }
        // Returns null if no fetch has parsed yet.
        return config;
    }
}
