/*
 * Exposes a page's RequestManager and destroyed state, and shows or dismisses dialogs by class.
 */
package unnamed;

public interface LifecyclePage {

    RequestManager getRequestManager();

    boolean isPageDestroyed();

    void dismissDialog(Class clazz);

    void showDialog(Class clazz);

}
