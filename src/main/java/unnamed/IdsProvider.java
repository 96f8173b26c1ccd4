package unnamed;

import java.util.List;

/**
 * A screen that knows the ids (e.g. question ids) of what it shows, in order, so caches can
 * load their entries ahead.
 */
public interface IdsProvider {
    List<Long> getIds();
}
