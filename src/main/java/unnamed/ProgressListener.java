/*
 * Declares one callback that receives a progress value as a long.
 */
package unnamed;

public interface ProgressListener {
    void onProgressChanged(long progress);
}
