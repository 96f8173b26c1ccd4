package unnamed;

/** Host addresses of the web pages; the same as ImageUrls. */
public class HostConfig extends ImageUrls {
}
