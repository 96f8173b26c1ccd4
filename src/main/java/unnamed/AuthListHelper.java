/*
 * Fills a horizontal RecyclerView with authentication icons taken from a user, and hides the view
 * when there is no user or there are no types to show.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.user.auth.AuthType;
import com.vallenix.android.moment.user.data.UserInfo;

/**
 * 认证信息列表辅助工具
 * 提供认证类型列表的RecyclerView绑定功能
 * 与AuthIconAdapter配合使用，处理认证图标的展示
 */
public class AuthListHelper {

    /**
     * 将用户认证信息绑定到RecyclerView
     * 从UserInfo对象中获取认证类型数组并展示
     * 如果用户信息为空，则隐藏RecyclerView
     *
     * @param userInfo 用户信息，包含认证数据，可为空
     * @param recyclerView 用于展示认证图标的RecyclerView
     */
    public static void bindUserAuths(UserInfo userInfo, RecyclerView recyclerView) {
        if (userInfo == null) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        AuthType[] authTypes = userInfo.getAuthTypes();
        // Whatever array the user holds goes through the same emptiness check in bindAuthTypes,
        // which hides the view if there is nothing to show.
        bindAuthTypes(authTypes, recyclerView);
    }

    /**
     * 将认证类型数组绑定到RecyclerView
     * 如果认证类型为空，则隐藏RecyclerView
     * 使用横向布局的LinearLayoutManager，并用AuthIconAdapter展示图标
     *
     * @param authTypes 认证类型数组，包含认证信息
     * @param recyclerView 用于展示认证图标的RecyclerView
     */
    public static void bindAuthTypes(AuthType[] authTypes, RecyclerView recyclerView) {
        if (ArrayUtils.isEmpty(authTypes)) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // Visibility is restored here because an earlier call may have set the view to GONE.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Each call installs a fresh layout manager and adapter, replacing any previous ones. The
        // data is set after the adapter is attached, and notifyDataSetChanged makes the
        // RecyclerView read the new count.
        AuthIconAdapter authIconAdapter = new AuthIconAdapter();
        recyclerView.setAdapter(authIconAdapter);
        authIconAdapter.setAuthTypes(authTypes);
        authIconAdapter.notifyDataSetChanged();
    }



}
