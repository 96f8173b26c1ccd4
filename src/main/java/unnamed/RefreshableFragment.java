package unnamed;

/**
 * A page whose pull-to-refresh its pager turns on and off.
 */
public interface RefreshableFragment {

    void setRefreshEnabled(boolean enabled);
}
