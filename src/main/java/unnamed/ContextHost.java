/*
 * Implemented by delegate hosts to supply the BroadcastRegistry that ContextDelegate registers.
 */
package unnamed;

public interface ContextHost {

	BroadcastRegistry onCreateBroadcastConfig();
}
