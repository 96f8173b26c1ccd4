package unnamed;

/**
 * The refresh container's handle given to a header when it is attached.
 */
public interface RefreshKernel {
}
