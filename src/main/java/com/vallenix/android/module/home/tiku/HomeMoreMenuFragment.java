/*
 * Shows a card's users menu entries in a cancelable dialog as a four-column grid and runs the
 * entry that is tapped. onCreate reads the card from the arguments. innerCreateDialog inflates the
 * layout, binds the views and fills the grid, or dismisses when there are no users entries. A tap
 * goes first to HomeMenuHandler's learning-menu handling, then to a local case for clearing data,
 * and otherwise shows a toast for unsupported types. Clearing data runs through ClearDataHelper
 * and its dialogs, whose button clicks come back as broadcasts that either open password reset or
 * pass the RSA-encrypted password to the helper.
 */
package com.vallenix.android.module.home.tiku;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.ui.TiHomeMenuView;
import com.vallenix.android.uni.activity.profile.ClearDataHelper;
import com.vallenix.android.uni.ui.sikao.ClearDataConfirmDialog;
import com.live.puzzle.R;

import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.DialogButtonClickIntent;
import unnamed.DialogUtils;
import unnamed.HomeMenuHandler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RsaUtils;
import unnamed.ToastUtils;

public class HomeMoreMenuFragment extends FbDialogFragment {
    @BindView RecyclerView recyclerView;

    private HomeMenuHandler actionHandler = new HomeMenuHandler();

    private Card card;
    private ClearDataHelper clearDataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null. A missing card parcel leaves card null, which
        // innerCreateDialog treats as nothing to show.
        card = getArguments().getParcelable(Card.class.getName());
    }

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        View view = LayoutInflater.from(getFbActivity())
                                  .inflate(R.layout.fb_dialog_fragment_home_more_menu, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.container_root)
              .setOnClickListener(v -> dialog.dismiss());
        // Binding has to happen before showMenuItems, which uses recyclerView.
        ButterKnife.bind(this, view);

        if (card != null && card.menuInfo != null && !CollectionUtils.isEmpty(card.menuInfo.users)) {
            showMenuItems(card.menuInfo.users);
        } else {
            // With nothing to list, the fragment is dismissed right away, but a dialog is still
            // returned because the method must return one.
            dismiss();
        }
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets up the window of the dialog that the base class returns.
        DialogUtils.setupWindow(getActivity(), dialog, false);
        return dialog;
    }

    private void showMenuItems(final List<MenuListApi.MenuItem> menuItemList) {
        // Example: seven entries fill one row of four and one row of three.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(new RecyclerView.Adapter(){
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An anonymous ViewHolder is enough, since each bind looks up its views by id.
                return new RecyclerView.ViewHolder(
                        getLayoutInflater().inflate(R.layout.fb_view_home_menu_item_user_tiku, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final MenuListApi.MenuItem item = menuItemList.get(position);
                ImageView icon = holder.itemView.findViewById(R.id.item_image);
                // Types with no entry in userMenuIcons get no image set here.
                if (TiHomeMenuView.userMenuIcons.containsKey(item.type)) {
                    Integer id = TiHomeMenuView.userMenuIcons.get(item.type);
                    icon.setImageResource(id);
                }
                TextView text = holder.itemView.findViewById(R.id.item_text);
                text.setText(item.name);
                holder.itemView.setOnClickListener(v -> {
                    // handleMenuItem returns false when no handler recognises the type, and that
                    // shows the toast.
                    boolean succ = handleMenuItem(item, card);
                    if (!succ) {
                        ToastUtils.show("不支持的类型，请升级客户端版本");
                    }
                });
                // This runs after the map lookup, so the report entry always shows this drawable,
                // even if userMenuIcons has an icon for it.
                if (TextUtils.equals(MenuListApi.MenuItem.TYPE_REPORT, item.type)) {
                    icon.setImageResource(R.drawable.shenlun_ic_me_report);
                }
            }

            @Override
            public int getItemCount() {
                return menuItemList.size();
            }
        });
    }

    private boolean handleMenuItem(MenuListApi.MenuItem item, Card menuCard) {
        // The learning-menu handler is tried first, and the local switch is checked only when it
        // declines.
        if (actionHandler.handleLearningMenu(getFbActivity(), item, menuCard)) {
            actionHandler.reportMenuClick(menuCard, item, true);
            return true;
        } else {
            // A string switch needs item.type to be non-null; a null type throws
            // NullPointerException.
            switch (item.type) {
                case MenuListApi.MenuItem.TYPE_EXERCISE_CLEAR:
                    clearData();
                    actionHandler.reportMenuClick(menuCard, item, true);
                    return true;
                default:
                    break;
            }
        }
        // Unhandled taps are reported too, so each path calls reportMenuClick exactly once.
        actionHandler.reportMenuClick(menuCard, item, true);
        return false;
    }

    private void clearData() {
        // The helper is created once and kept, so later dialog callbacks reach the instance that
        // started the flow.
        if (clearDataHelper == null) {
            clearDataHelper = new ClearDataHelper(getFbActivity());
        }
        clearDataHelper.startClearFlow();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                    .addListener("DIALOG_BUTTON_CLICKED",
                                 intent -> HomeMoreMenuFragment.this.onDialogButtonClicked(intent));
    }

    private void onDialogButtonClicked(Intent intent) {
        final DialogButtonClickIntent clickIntent = new DialogButtonClickIntent(intent);
        if (clickIntent.isDialogOf(getFbActivity(), ClearDataHelper.NoPasswordWarningDialog.class)) {
            // The no-password warning leads to the password reset route, with the simple-password
            // tip turned off.
            Router.getInstance()
                  .open(getActivity(), new RouteRequest.Builder()
                          .setUrl("/account/password/reset")
                          .addParam("isShowSimplePasswordTip", false)
                          .build());
        } else if (clickIntent.isDialogOf(getFbActivity(), ClearDataConfirmDialog.class)) {
            // The confirm dialog returns the typed password in its "password" extra.
            String password = clickIntent.getIntent().getExtras().getString("password");
            try {
                // This relies on clearData having created clearDataHelper earlier in this
                // fragment's life. Any failure in encryption or in the helper is rethrown as a
                // RuntimeException.
                clearDataHelper.clearDataWithPassword(RsaUtils.encryptRsa(password));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
