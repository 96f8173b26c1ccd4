/*
 * Interface for any object that returns a FontMetricsInfo through a single no-argument method.
 */
package unnamed;

public interface MetricsProvider {
    FontMetricsInfo getMetrics();
}
