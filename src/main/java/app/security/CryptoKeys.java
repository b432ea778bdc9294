package app.security;

/***************
 * Key of the feed address. The real key is not part of this source: this placeholder decrypts
 * nothing, so ConfigFetcher.decrypt hands its input back.
 ***************/
public class CryptoKeys {

    public static String desKey = "placeholder";
}
