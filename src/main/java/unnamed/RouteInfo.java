package unnamed;

/** One entry of a route table: a path pattern ("/{kePrefix}/lecture/mine"), its priority and the screen it opens. */
public class RouteInfo {
    private final String path;
    private final int priority;
    private final Class<?> target;

    public RouteInfo(String path, int priority, Class<?> target) {
        this.path = path;
        this.priority = priority;
        this.target = target;
    }

    public String getPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public Class<?> getTarget() {
        return target;
    }
}
