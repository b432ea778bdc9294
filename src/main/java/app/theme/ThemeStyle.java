package app.theme;

/***************
 * Frame styles of the slideshow.
 ***************/
public enum ThemeStyle {
    Shine
}
