package unnamed;

import java.util.List;

/** A route table: the router registers every one in the build. */
public interface RouteProvider {
    List<? extends RouteInfo> routeList();
}
