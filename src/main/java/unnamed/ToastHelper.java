package unnamed;

/** The same toasts as ToastUtils. */
public class ToastHelper extends ToastUtils {
}
