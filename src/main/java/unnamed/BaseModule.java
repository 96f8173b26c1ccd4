/*
 * Adds nothing to `AppComponent`; it only marks its subclasses as modules.
 */
package unnamed;

public abstract class BaseModule extends AppComponent {
}
