package unnamed;

/**
 * The same toast, empty-view and dp helpers as UiHelper, under the name some callers use.
 */
public class DensityUtil extends UiHelper {
}
