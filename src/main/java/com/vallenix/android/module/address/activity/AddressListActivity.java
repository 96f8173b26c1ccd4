/*
 * Shows the user's saved addresses in one list that works in two modes: manage (1), where tapping
 * a row opens the edit page and a long-press menu deletes it, and select (2), where tapping a row
 * picks that address and closes the screen with it as the result. onCreate fixes the entry mode
 * and the preselected id from the route params. setupViews wires the list, the menu and the title
 * bar, and every onResume redraws the title and reloads the list from AddressListApi. The fields
 * currentMode and selectedAddressId are shared by all handlers: updateSelection pushes them into
 * the adapter, and onBackPressed turns them into the activity result.
 */
package com.vallenix.android.module.address.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.module.address.api.AddressListApi;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.address.view.AddressItemView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;

import unnamed.AddressDetailApi;
import unnamed.ApiRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.R;
import unnamed.Router;
import unnamed.Statistics2;

@Route({"/user/address/list"})
public class AddressListActivity extends BaseActivity {
    private AddressListActivity.AddressAdapter adapter;
    private int currentMode = 1; // 1管理 2选择
    private int initialMode = 1; // 1管理模式 2选择模式，通过mode配置进入
    private int defaultAddressId = -1; // 默认地址ID
    // Starts equal to defaultAddressId (-1) and is replaced by the addressId route param in
    // onCreate.
    private int selectedAddressId = defaultAddressId; // 被选中的地址ID
    @RequestParam
    private int mode;
    @RequestParam
    private int addressId;
    @BindView
    TitleBar titleBar;
    @BindView
    ProfileItem addAdressView;
    @BindView
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The route params are copied after super.onCreate; initialMode never changes after this,
        // so it decides for the whole screen whether the title bar's right button can switch
        // modes.
        initialMode = mode;
        currentMode = mode;
        selectedAddressId = addressId;
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the edit page, so an added or edited
        // address shows up here; the list is replaced wholesale each time.
        updateTitleBar(); // 更新标题
        loadAddresses(); // 拉取地址
    }

    private void setupViews() {
        if (initialMode == 1) {
            titleBar.setRightVisible(false); // 隐藏
        }
        // The list starts empty, so a back press before the first load finishes finds no items.
        adapter = new AddressListActivity.AddressAdapter(getBaseContext());
        adapter.setItems(new ArrayList<Address>()); // 适配器
        listView.setAdapter(adapter); // 设置适配器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Address address = adapter.getItem(position); // 找到点击列表上的数据
                if (1 == currentMode) { // 如果是管理地址，则跳到地址编辑页面
                    // The tapped Address object goes to the edit page with mode 2; the add button
                    // below sends mode 1 and no address.
                    Router.getInstance().navigate(getActivity(), new ApiRequest.Builder().setUrl("/user/address/edit").addParam("address", address)
                            .addParam("mode", 2).setType(10).build()); // 编辑已有地址
                    Statistics2.getInstance().trackEvent(getBaseContext(), "fb_address_edit");
                } else { // 如果是是选择地址，点击则选中此地址，并标记数据，当用户点击back键返回数据
                    // The id comes from a listed item, so the onBackPressed call right after
                    // returns RESULT_OK with this address.
                    selectedAddressId = address.getId();
                    updateSelection(); // 选中某个地址
                    onBackPressed(); // 点击回去
                }
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() { // 上下文菜单，用于删除地址
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (1 == currentMode) { // 管理模式下可删除地址
                    // Item id 6 is the one onContextItemSelected checks for; nothing is added in
                    // select mode, so no delete option appears there.
                    menu.add(Menu.NONE, 6, Menu.NONE, R.string.delete); // 6: 删除菜单项
                }
            }
        });
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() { // 右侧按钮切换模式
            @Override
            public void onRightClick() {
                // The toggle only works for screens entered in select mode: entering with mode 2,
                // the first tap goes to manage (1) and the next goes back to select (2). With
                // initialMode 1 the button is hidden and neither branch matches.
                if (currentMode == 2) { // 如果是地址选择模式
                    currentMode = 1; // 切换成地址管理模式
                    refresh();
                    Statistics2.getInstance().trackEvent(getBaseContext(), "address_manage"); // 管理地址
                } else if (2 == initialMode && 1 == currentMode) { // 如果目前是管理模式并且选择模式进入，就切回选择模式
                    currentMode = 2;
                    refresh();
                    Statistics2.getInstance().trackEvent(getBaseContext(), "fb_address_manage_select"); // 地址选择管理
                }
            }
        });
        addAdressView.setOnClickListener(new View.OnClickListener() { // 点击新增按钮跳转至地址编辑页
            @Override
            public void onClick(View v) {
                Router.getInstance().navigate(getActivity(), new ApiRequest.Builder().setUrl("/user/address/edit").addParam("mode", 1)
                        .setType(10).build()); // 新增地址
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_address_manage_new"); // 添加地址
            }
        });
    }

    /**
     * 菜单点击
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position comes from the long-pressed row; a position at or past listView.getCount()
        // is ignored and false is returned.
        int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position; // 菜单点击位置
        if (pos >= listView.getCount()) { // 位置超出列表时不处理
            return false;
        }
        final Address address = adapter.getItem(pos); // 得到菜单位置上的地址
        if (item.getItemId() == 6) { // 如果点击删除则删除地址
            // Returning true marks the menu click as handled, so the superclass never sees it.
            delete(address.getId());
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Address address = null; // 选中的数据
        boolean isOutOfRangeAddressSelected = true;
        // There is no break, so both checks see the whole list; if two items share the selected
        // id, the later one is returned.
        for (final Address addr: adapter.getItems()) { // 遍历当前所有地址
            if (selectedAddressId == addr.getId()) { // 当前被选中的地址ID，相等即为返回时选择的地址
                address = addr; // 选中该地址
            }
            if (defaultAddressId == addr.getId()) { // 列表中存在默认地址ID时为false
                isOutOfRangeAddressSelected = false;
            }
        }
        // Result rules: RESULT_OK with the address when the selected id is in the list. Otherwise
        // 1000 when no item has defaultAddressId, else RESULT_CANCELED.
        if (null != address) { // 如果选择了一个地址那么返回这个地址
            final Intent data = new Intent();
            data.putExtra("address", address);
            setResult(RESULT_OK, data);
        } else if (isOutOfRangeAddressSelected) {
            setResult(1000);
        } else {
            setResult(RESULT_CANCELED);
        }
        // finish follows in every case, so both the back key and a selection tap close the screen.
        finish();
    }

    private void refresh() {
        // Title first, then rows, so a mode switch redraws both the header and the list in the new
        // mode.
        updateTitleBar();
        updateSelection();
    }

    private void updateTitleBar() {
        // With initialMode 1 the method returns before any text is set, so no title text is set
        // here.
        if (initialMode == 1) { // 如果是管理模式进入隐藏右邊按钮
            titleBar.setRightVisible(false);
            return;
        }
        if (2 == currentMode) { // 如果目前是选择模式
            titleBar.setTitle(getString(R.string.address_select_title)); // 请选择地址
            titleBar.setRightText(getString(R.string.address_manager)); // 管理地址
            titleBar.setBackable(true); // 可返回
        } else { // 否则是地址管理模式
            titleBar.setTitle(getString(R.string.address_manager_title)); // 地址管理
            titleBar.setRightText(getString(R.string.address_manager_cancel)); // 取消
            titleBar.setBackable(false);
        }
    }

    private void updateSelection() {
        // The mode must reach the adapter before notifyDataSetChanged, because bindItemView reads
        // it when rows are redrawn.
        adapter.toDataIndex(currentMode); // 设置显示模式
        for (int i = 0; i < adapter.getDataCount(); i++) { // 遍历数据
            // Every item is set true or false on each pass, so an older highlight is cleared; when
            // the selected id is not in the list, every item ends up unselected.
            if (adapter.getItem(i).getId() == selectedAddressId) { // 判断选中的是哪个数据并让其选中
                adapter.getItem(i).setIsSelected(true);
            } else {
                adapter.getItem(i).setIsSelected(false);
            }
        }
        adapter.notifyDataSetChanged(); // 数据刷新
    }

    /**
     * 加载地址列表
     */
    private void loadAddresses() {
        // This dialog is closed in onFinish, not in the success handler, so closing does not
        // depend on handleResult.
        mContextDelegate.showDialog(LoadingDataDialog.class); // 转圈圈动画
        new AddressListApi() {
            @Override
            public void onSuccess(Object o) {
                handleResult((ApiResult)o); // 处理列表数据
            }

            protected void handleResult(ApiResult result) {
                super.onSuccess(result);
                // Items are cleared before adding, so each load replaces the list instead of
                // appending; updateSelection then reapplies the highlight to the new objects.
                adapter.clearItems();
                adapter.addItems(result.getAddresses());
                updateSelection();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDataDialog.class); // 关闭转圈圈动画
            }
        }.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.address_list;
    }

    private void delete(final int id) {
        // Unlike loading, delete closes its dialog in both onSuccess and onFailed.
        mContextDelegate.showDialog(DeleteDialog.class); // 转圈
        new AddressDetailApi(id) {
            @Override
            public void onSuccess(Void o) {
                handleDeleteResult(o);
            }

            protected void handleDeleteResult(Void ret) {
                super.onSuccess(ret);
                mContextDelegate.dismissDialog(DeleteDialog.class); // 关闭动画
                // Only the first item with this id is removed, and the break stops the loop right
                // after the list changes; the list is not reloaded from the server.
                for (final Address address: adapter.getItems()) {
                    if (address.getId() == id) {
                        adapter.removeItem(address); // 移除当前数据
                        break;
                    }
                }
                // If the deleted address was the selected one, no row stays highlighted, and
                // onBackPressed then falls to the 1000 or RESULT_CANCELED case.
                updateSelection(); // 更新选择状态
            }

            @Override
            public void onFailed(ApiException ex) {
                super.onFailed(ex);
                mContextDelegate.dismissDialog(DeleteDialog.class); // 关闭动画
                // On failure the list stays as it was and only a short toast is shown.
                Toast.makeText(getActivity(), R.string.delete_fail, Toast.LENGTH_SHORT).show(); // 删除失败
            }

        }.call(getActivity());
    }

    // Progress dialog shown while a delete call runs; its text comes from R.string.deleting.
    public static class DeleteDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.deleting);
        }
    }

    // Adapter for the Address rows; it keeps the current display mode and passes it with each
    // address to AddressItemView when a row is bound.
    public static class AddressAdapter extends HeaderFooterAdapter<Address> {

        public AddressAdapter(Context context) {
            super(context);
        }

        /**
         * Holds 0 until toDataIndex is first called, which updateSelection does before every
         * refresh.
         */
        private int mode;

        public void toDataIndex(int mode) { // 修改切换模式
            this.mode = mode;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new AddressItemView(context);
        }

        @Override
        public void bindItemView(int position, View view) { // 绑定数据
            ((AddressItemView)view).bindAddress(getItem(position), mode);
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }

    }
}
