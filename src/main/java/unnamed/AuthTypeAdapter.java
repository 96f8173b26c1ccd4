/*
 * RecyclerView adapter that shows one icon per AuthTypeRet: each row inflates feed_auth_item, and
 * binding loads the entry's icon into its auth_icon ImageView through ImageLoader. The array is
 * supplied from outside and its length is the item count, zero while unset, so callers must notify
 * the adapter after setAuthTypes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.feed.model.AuthTypeRet;

public class AuthTypeAdapter extends RecyclerView.Adapter {

    private AuthTypeRet[] authTypes;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AuthTypeViewHolder.
        bindAuthViewHolder((AuthTypeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAuthViewHolder(parent, viewType);
    }

    public void setAuthTypes(AuthTypeRet[] authTypes) {
        // Only stores the array; the list is not refreshed until the caller notifies the adapter.
        this.authTypes = authTypes;
    }

    @NonNull
    public AuthTypeViewHolder createAuthViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_auth_item, parent, false);

        return new AuthTypeViewHolder(view);
    }

    public void bindAuthViewHolder(@NonNull AuthTypeViewHolder holder, int position) {
        // position must be below the array length, and a null entry would fail here.
        AuthTypeRet authType = this.authTypes[position];
        ImageLoader.with(holder.iconView.getContext())
                .load(authType.getAuthIcon())
                .into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return authTypes != null ? authTypes.length : 0;
    }

    /**
     * Caches the icon view once per row so binding skips findViewById.
     */
    public class AuthTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        public AuthTypeViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.auth_icon);
        }
    }
}
