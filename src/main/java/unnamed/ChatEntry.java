/*
 * Contract for a chat list entry: avatar resource, name, identifier and click handling.
 */
package unnamed;

import android.content.Context;

public interface ChatEntry {

	int getAvatarRes();

	String getName();

	String getIdentify();

	void onClick(Context context);
}
