/*
 * Shows one authentication icon per row of a RecyclerView. The caller supplies the array through
 * setAuthTypes, each row inflates a small item layout, and binding loads that type's icon into the
 * holder's image view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.user.auth.AuthType;

public class AuthIconAdapter extends RecyclerView.Adapter<AuthIconAdapter.IconViewHolder> {
    /**
     * Stays null until setAuthTypes is called, and getItemCount reports zero rows until then.
     */
    private AuthType[] authTypes;

    /**
     * Stores the array without notifying observers, so the caller must refresh the list
     * afterwards, as AuthListHelper does.
     */
    public void setAuthTypes(AuthType[] authTypes) {
        this.authTypes = authTypes;
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        // 加载对应认证类型的图标
        AuthType authType = authTypes[position];
        ImageLoader.withContext(holder.icon.getContext()).load(authType.getAuthIcon()).into(holder.icon);
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_auth_item, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // 空值安全处理
        return authTypes != null ? authTypes.length : 0;
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        // 图标项的ViewHolder，只包含认证图标ImageView

        ImageView icon;

        public IconViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused on every later bind.
            icon = itemView.findViewById(R.id.auth_icon);
        }
    }
}
