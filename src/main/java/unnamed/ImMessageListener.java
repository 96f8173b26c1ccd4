/*
 * Callback whose notifyImMessage returns a boolean to its caller.
 */
package unnamed;

public interface ImMessageListener {
    boolean notifyImMessage();
}
