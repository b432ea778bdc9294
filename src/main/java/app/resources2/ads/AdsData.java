package app.resources2.ads;

import java.util.ArrayList;

/***************
 * Cross-promoted apps of the home grid (start feed) and the exit screen (exit feed), index-aligned
 * per feed, with the row last clicked and its store address.
 ***************/
public class AdsData {

    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> packageNames = new ArrayList<>();

    public static ArrayList<String> icons = new ArrayList<>();
    public static ArrayList<String> names = new ArrayList<>();
    public static ArrayList<String> packages = new ArrayList<>();

    public static int selectedIndex;
    public static String marketUrl;
}
