/*
 * Adapts Android's immutable Pair to ParamEntry: first is the name and second is the value, both
 * strings.
 */
package unnamed;

import android.util.Pair;

public class ParamPair extends Pair<String, String> implements ParamEntry {

	public ParamPair(String first, String second) {
		super(first, second);
	}

	@Override
	public String getName() {
		return first;
	}

	@Override
	public String getValue() {
		return second;
	}
}
