package unnamed;

/**
 * The pull-to-refresh container as its header and listeners see it.
 */
public interface RefreshLayout {
}
