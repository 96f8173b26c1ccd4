package unnamed;

/**
 * RequestParams under the name some callers use; EmptyParams and EMPTY_FORM_INSTANCE are
 * RequestParams'.
 */
public class ApiParams extends RequestParams {
}
