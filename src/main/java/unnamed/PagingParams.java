/*
 * Sends one page number under both toPage and page, plus pageSize.
 */
package unnamed;

public class PagingParams extends RequestParams {

	public PagingParams(int page, int pagesize) {
		super();
		addParam("toPage", page);
        addParam("page", page);
		addParam("pageSize", pagesize);
	}
}
