/*
 * Shows a user's auth icons in a horizontal RecyclerView, hiding the view when the user has none.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.feed.model.AuthTypeRet;
import com.vallenix.android.module.feed.model.UserInfo;

public class AuthTypeBinder {

    public static void bindAuthTypes(UserInfo userInfo, RecyclerView authIconsView) {
        // A null user leaves the view's visibility and adapter untouched.
        if (userInfo == null) {
            return;
        }

        AuthTypeRet[] types = userInfo.getAuthTypeRets();
        if (CollectionUtils2.isEmpty(types)) {
            authIconsView.setVisibility(View.GONE);
            return;
        }

        authIconsView.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are set on every call, replacing any earlier ones.
        authIconsView.setLayoutManager(new LinearLayoutManager(authIconsView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        AuthTypeAdapter adapter = new AuthTypeAdapter();
        authIconsView.setAdapter(adapter);
        adapter.setAuthTypes(types);
        adapter.notifyDataSetChanged();
    }
}
