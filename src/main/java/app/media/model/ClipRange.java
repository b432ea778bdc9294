/*
 * Serializable record of a labelled time span, in milliseconds, within a source file.
 */
package app.media.model;

import java.io.Serializable;

public class ClipRange implements Serializable {
    public long endMs;
    public String label;
    public String sourcePath;
    public long startMs;
}
