/*
 * Image size parameters: width, height, and strict sent as "true" or "false".
 */
package unnamed;

public class ResizeParams extends RequestParams {
	public ResizeParams(int width, int height, boolean strict) {
		addParam("width", width);
		addParam("height", height);
		addParam("strict", strict);
	}
}
