package unnamed;

/** RouteInfo under the name that some route tables use. */
public class Route extends RouteInfo {
    public Route(String path, int priority, Class<?> target) {
        super(path, priority, target);
    }
}
