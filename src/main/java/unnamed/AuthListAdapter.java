/*
 * Lists authentication types, each with an icon and a description, optionally followed by one
 * footer row. Tapping a row or the footer opens the same authentication web page through the
 * in-app browser route. getItemViewType picks the footer for the last position, onCreateViewHolder
 * inflates by view type, and onBindViewHolder dispatches on the holder class, so these three must
 * agree on where the footer sits.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.user.auth.AuthType;

public class AuthListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer view type. Ordinary rows get RecyclerView's default type, which is 0, so the two
     * never collide.
     */
    private final int viewTypeFooter = 1;
    private Context context;
    private AuthType[] authTypes;
    private boolean showFooter;

    public AuthListAdapter(Context context, AuthType[] authTypes, boolean showFooter) {
        this.context = context;
        this.authTypes = authTypes;
        this.showFooter = showFooter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypeFooter) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_auth_to, parent, false);
            return new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_auth_user_page_item, parent, false);
            return new AuthItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        if (h instanceof AuthItemHolder) {
            // Item positions map one to one onto array indices, because the footer, when present,
            // is always the last position.
            AuthType authType = authTypes[position];
            AuthItemHolder holder = (AuthItemHolder) h;
            ImageLoader.withContext(holder.icon.getContext()).load(authType.getAuthIcon()).into(holder.icon);
            holder.nameView.setText(authType.getAuthDesc());
            holder.container.setOnClickListener(this::onMoreClick);
        } else if (h instanceof FooterHolder) {
            ((FooterHolder) h).container.setOnClickListener(this::onBrowseClick);
        }
    }

    /**
     * openAuthPage logs one event and this method then logs a second, so a row tap records two
     * events while a footer tap records one.
     */
    private void onMoreClick(View view) {
        openAuthPage(this.context);
        Statistics2.logEventWithId(30040518L);
    }

    private void onBrowseClick(View view) {
        openAuthPage(this.context);
    }

    private void openAuthPage(Context context) {
        Statistics2.logEventWithId(30040516L);
        // The page address is the depot base URL with a fixed path appended, opened with no title
        // bar, a floating bar and light mode.
        String url = ImageUrls.getDepotUrl() + "/vallenix-auth/index.html";
        ApiRequest request = new ApiRequest.Builder().setUrl("/browser")
                .addParam("hasTitleBar", false)
                .addParam("isFloatBar", true)
                .addParam("isLightMode", true)
                .addParam("url", url)
                .build();
        Router.getInstance().route(context, request);
    }

    @Override
    public int getItemViewType(int position) {
        // With showFooter set, the last position is the footer: for 3 types getItemCount is 4, so
        // position 3 gets the footer type.
        if (position == getItemCount() - 1 && showFooter) {
            return viewTypeFooter;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so with showFooter set the list shows only the footer.
        int count = authTypes != null ? authTypes.length : 0;
        if (showFooter) {
            count += 1;
        }
        return count;
    }

    public class AuthItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        ViewGroup container;

        AuthItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.auth_icon);
            nameView = itemView.findViewById(R.id.auth_name);
            container = itemView.findViewById(R.id.main_container);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        ViewGroup container;

        FooterHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main_container);
        }
    }
}
