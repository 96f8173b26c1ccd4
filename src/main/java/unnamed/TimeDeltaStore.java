/*
 * Store that reads and writes the server time delta by forwarding to the session's
 * ServerTimeDelta.
 */
package unnamed;

public class TimeDeltaStore extends StoreBase {
	protected static TimeDeltaStore instance;

	protected TimeDeltaStore() {
	}

	public long getTimeDelta() {
		return getServerTimeDelta().getTimeDelta();
	}

	public void setTimeDelta(long timeDelta) {
		getServerTimeDelta().setTimeDelta(timeDelta);
	}

}
