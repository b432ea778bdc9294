/*
 * Callback for a chosen position, a chosen path and a changed step.
 */
package app.rater;

public interface MediaCallback {

     void onItemSelected(int position);

     void onPathSelected(String path);

     void onStepChanged(int step);
}
