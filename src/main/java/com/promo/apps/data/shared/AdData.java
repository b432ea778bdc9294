package com.promo.apps.data.shared;

import java.util.ArrayList;

/***************
 * Cross-promoted apps of the drawer-header list and the gift grid, index-aligned per feed, with
 * the row last clicked and its store address.
 ***************/
public class AdData {

    public static ArrayList<String> listIcons = new ArrayList<>();
    public static ArrayList<String> listNames = new ArrayList<>();
    public static ArrayList<String> listPackages = new ArrayList<>();
    public static int listPosition;
    public static String listMarketUrl;

    public static ArrayList<String> gridIcons = new ArrayList<>();
    public static ArrayList<String> gridNames = new ArrayList<>();
    public static ArrayList<String> gridPackages = new ArrayList<>();
    public static int gridPosition;
    public static String gridMarketUrl;
}
