package unnamed;

/** Version-prefixed API base paths; the same as ServerUrls. */
public class ApiPaths extends ServerUrls {
}
