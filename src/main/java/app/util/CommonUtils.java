/*
 * Static helpers, mostly for building strings, plus a Paint factory, a linear formula and a map
 * insertion with checks. Several take a capacity that only presizes the StringBuilder and never
 * limits the result. The methods keep no state, so they can be called in any order.
 */
package app.util;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ErrorReporter;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

    /**
     * inMax acts as the scale factor and outMax as the added offset: value 5, inMin 1, inMax 2,
     * outMax 3 gives (5-1)*2+3 = 11.
     */
    public static float mapValue(float value, float inMin, float inMax, float outMax) {
        return (value - inMin) * inMax + outMax;
    }

    public static int sumLength(String value, int initial) {
        // String.valueOf turns null into "null", so null counts as 4; "abc" with initial 2 gives
        // 5.
        return String.valueOf(value).length() + initial;
    }

    public static Paint createPaint(int color, boolean antiAlias) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(antiAlias);
        return paint;
    }

    /**
     * Logs through ErrorReporter, then returns, not throws, a new RemoteException with no message
     * or cause, so the caller must throw it.
     */
    public static RemoteException logRemoteException(String message, Throwable error) {
        ErrorReporter.logError(message, error);
        return new RemoteException();
    }

    public static String buildString(int length, String prefix, int number) {
        // buildString(0, "id", 7) still returns "id7", since the capacity grows as needed.
        StringBuilder sb = new StringBuilder(length);
        sb.append(prefix);
        sb.append(number);
        return sb.toString();
    }

    public static String concatStrings(int length, String first, String second, String third) {
        StringBuilder sb = new StringBuilder(length);
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    public static String concatUri(String prefix, Uri uri) {
        // Uses the Uri's toString; a null uri yields prefix + "null".
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Returns the builder's whole text, including anything appended before this call, not just the
     * two new parts.
     */
    public static String appendBoth(StringBuilder sb, String api, String part) {
        sb.append(api);
        sb.append(part);
        return sb.toString();
    }

    /**
     * Puts the parser's position text before errorMsg, so a message reads as location then reason.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String errorMsg) {
        sb.append(parser.getPositionDescription());
        sb.append(errorMsg);
        return sb.toString();
    }

    /**
     * Returns the builder itself so callers can keep appending.
     */
    public static StringBuilder newStringBuilder(int capacity, String part1, String part2, String part3, String part4) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        sb.append(part4);
        return sb;
    }

    /**
     * Starts append chains such as JsonFetcher's parse-error log text.
     */
    public static StringBuilder startBuilder(String initial) {
        StringBuilder sb = new StringBuilder();
        sb.append(initial);
        return sb;
    }

    /**
     * The two checked pairs are separate from the key and value inserted. Both checks run before
     * the put, so if either one throws, the map stays unchanged.
     */
    public static void putValidated(String keyMsg, String keySource, Object result, String valueMsg, LinkedHashMap map, String key, Object value) {
        ErrorReporter.checkNotNull(keyMsg, keySource);
        ErrorReporter.checkNotNull(result, valueMsg);
        map.put(key, value);
    }

    public static String concatInt(String prefix, int number) {
        return prefix + number;
    }
}
