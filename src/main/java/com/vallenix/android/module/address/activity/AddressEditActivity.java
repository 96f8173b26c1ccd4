/*
 * A form for one Address, with name, phone, street and three chained region spinners whose lists
 * come from PlaceQuery. onCreate first checks that district data exists. setupListeners then wires
 * the buttons and builds the spinners, and initData fills the form and restores province, city and
 * county in that order, each level's list derived from the name chosen at the level above. When
 * the user picks a region, the lower levels are rebuilt through the same restore methods, which
 * write names into the shared address object. Saving validates the text fields, copies the form
 * into address, sends it with one of two requests chosen by mode and returns the saved address to
 * the caller.
 */
package com.vallenix.android.module.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.address.api.AddressAddApi;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.address.table.Place;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AddressAddRequest;
import unnamed.AddressDetailApi;
import unnamed.AddressR;
import unnamed.DistrictSyncThread;
import unnamed.EditTextUtils;
import unnamed.PlaceQuery;
import unnamed.SimpleApiCallback;
import unnamed.StringUtils2;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;

@Route({"/user/address/edit"})
public class AddressEditActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;
    @BindView
    EditText nameView;
    @BindView
    EditText phoneView;
    @BindView
    Spinner provinceSelectView;
    @BindView
    Spinner citySelectView;
    @BindView
    Spinner countrySelectView;
    @BindView
    EditText streetView;
    @BindView
    View saveBtn;
    // Address passed in by the router. onCreate creates an empty one when none is given, so later
    // steps can read it directly.
    @RequestParam
    private Address address;
    // Mode 1 hides the title bar's right button and saves through AddressAddApi. Any other mode
    // shows the button and saves through AddressAddRequest, and only mode 2 labels the button and
    // wires it to delete.
    @RequestParam
    private int mode = 1;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> countryAdapter;
    // Places currently shown by the three spinners. collectFormData checks their types to decide
    // which region names are saved.
    private Place selectedProvince;
    private Place selectedCity;
    private Place selectedCounty;
    // Lists backing the spinners, index-aligned with the adapter entries, so a spinner position
    // indexes straight into them.
    private List<Place> provinces = new ArrayList<>();
    private List<Place> cities = new ArrayList<>();
    private List<Place> counties = new ArrayList<>();
    // True while the form is being filled. The three selection listeners ignore events until the
    // county spinner reports its first selection, which clears this flag.
    private boolean initializing = true;

    public static class DeleteDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return this.getString(AddressR.string.deleting);
        }
    }

    public static class SaveDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return this.getString(AddressR.string.saving);
        }
    }

    @Override
    public int getLayoutId() {
        return AddressR.layout.address_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.address == null) {
            this.address = new Address();
        }

        // Without synced district data the region spinners would have no places, so the screen
        // closes after a toast.
        if (!this.checkRegionsLoaded()) {
            this.finish();
        } else {
            this.setupListeners();
            this.initData();
        }
    }

    private boolean checkRegionsLoaded() {
        if (StringUtils2.isEmpty(DistrictSyncThread.getDistrictVersion())) {
            UiHelper.showToast(this.getActivity(), "获取地区列表失败");
            return false;
        } else {
            return true;
        }
    }

    private void setupListeners() {
        this.titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            public void onRightClick() {
                // Deleting is offered only in mode 2. In other modes a right click does nothing
                // here.
                if (2 == AddressEditActivity.this.mode) {
                    AddressEditActivity.this.delete();
                    Statistics2.getInstance().trackEvent(AddressEditActivity.this.getBaseContext(), "fb_address_edit_delete");
                }

            }
        });
        this.saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddressEditActivity.this.saveAddress();
                Statistics2.getInstance().trackEvent(AddressEditActivity.this.getBaseContext(), "fb_address_edit_save");
            }
        });
        // The province list is loaded now. City and county start empty and are filled by the
        // restore calls in fillForm.
        this.setupProvinceSpinner();
        this.setupCitySpinner();
        this.setupCountrySpinner();
    }

    private void initData() {
        this.updateTitleBar();
        this.fillForm();
    }

    private void fillForm() {
        if (this.address != null) {
            if (2 == this.mode) {
                this.titleBar.setRightText(this.getString(AddressR.string.delete));
                // Replaces the listener set in setupListeners, so from this point the right button
                // calls delete directly.
                this.titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                    public void onRightClick() {
                        AddressEditActivity.this.delete();
                    }
                });
            }

            this.nameView.setText(this.address.getName());
            this.phoneView.setText(this.address.getPhone());
            this.streetView.setText(this.address.getAddress());
            // The order matters: each restore reads the name that the previous one wrote into
            // address to find the parent place for the next list.
            this.restoreProvinceSelection();
            this.restoreCitySelection();
            this.restoreCountySelection();
        }
    }

    private void updateTitleBar() {
        this.titleBar.setRightVisible(1 != this.mode);
    }

    private void setupProvinceSpinner() {
        this.provinces = PlaceQuery.getInstance().queryProvinces();
        ArrayList<String> items = this.placeNames(this.provinces);
        this.provinceAdapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item);
        this.provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.provinceAdapter.addAll(items);
        this.provinceSelectView.setAdapter(this.provinceAdapter);
        this.provinceSelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A user pick stores the province name and rebuilds cities and then counties. A
                // city name not found under the new province falls back to that province's first
                // city.
                if (!AddressEditActivity.this.initializing) {
                    AddressEditActivity.this.selectedProvince = AddressEditActivity.this.provinces.get(position);
                    AddressEditActivity.this.address.setProvince(AddressEditActivity.this.selectedProvince.getName());
                    AddressEditActivity.this.restoreCitySelection();
                    AddressEditActivity.this.restoreCountySelection();
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupCitySpinner() {
        this.cities = new ArrayList<>();
        this.cityAdapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item);
        this.cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.citySelectView.setAdapter(this.cityAdapter);
        this.citySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!AddressEditActivity.this.initializing) {
                    // A city pick stores its name and rebuilds only the county list beneath it.
                    AddressEditActivity.this.selectedCity = AddressEditActivity.this.cities.get(position);
                    AddressEditActivity.this.address.setCity(AddressEditActivity.this.selectedCity.getName());
                    AddressEditActivity.this.restoreCountySelection();
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupCountrySpinner() {
        this.counties = new ArrayList<>();
        this.countryAdapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item);
        this.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.countrySelectView.setAdapter(this.countryAdapter);
        this.countrySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!AddressEditActivity.this.initializing) {
                    AddressEditActivity.this.selectedCounty = AddressEditActivity.this.counties.get(position);
                    AddressEditActivity.this.address.setCounty(AddressEditActivity.this.selectedCounty.getName());
                }

                // This runs for every county event, so the first one ends the initializing phase,
                // and all later events at every level are handled.
                AddressEditActivity.this.initializing = false;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // Selects the province named in address, or the first province when the name is empty or
    // unknown, and writes the chosen name back so address holds a listed name. This needs a
    // non-empty provinces list.
    private void restoreProvinceSelection() {
        int idx = this.indexOfPlace(this.provinces, this.address.getProvince());
        this.provinceSelectView.setSelection(idx);
        this.selectedProvince = this.provinces.get(idx);
        this.address.setProvince(this.selectedProvince.getName());
    }

    private void restoreCitySelection() {
        // findProvince resolves the current province name. If it finds nothing, the first province
        // becomes the parent.
        Place keyPlace = PlaceQuery.getInstance().findProvince(this.address.getProvince());
        if (keyPlace == null) {
            keyPlace = this.provinces.get(0);
        }

        this.cities = PlaceQuery.getInstance().queryCities(keyPlace.getId());
        if (this.cities == null) {
            this.cities = new ArrayList<>();
        }

        // A province without cities gets itself as the only city entry, so the spinner has an item
        // and the county step still has a parent.
        if (0 == this.cities.size()) {
            this.cities.add(keyPlace);
        }

        this.cityAdapter.clear();
        this.cityAdapter.addAll(this.placeNames(this.cities));
        this.cityAdapter.notifyDataSetChanged();
        // An empty or unknown city name selects index 0, for example the first city of a newly
        // picked province.
        int idx = this.indexOfPlace(this.cities, this.address.getCity());
        this.citySelectView.setSelection(idx);
        this.selectedCity = this.cities.get(idx);
        this.address.setCity(this.selectedCity.getName());
    }

    private void restoreCountySelection() {
        // Same fallback as for cities: an unknown city name makes the first entry of cities the
        // parent.
        Place keyPlace = PlaceQuery.getInstance().findCity(this.address.getCity());
        if (keyPlace == null) {
            keyPlace = this.cities.get(0);
        }

        this.counties = PlaceQuery.getInstance().queryDistricts(keyPlace.getId());
        if (this.counties == null) {
            this.counties = new ArrayList<>();
        }

        // A city without districts appears as its own only county entry.
        if (0 == this.counties.size()) {
            this.counties.add(keyPlace);
        }

        this.countryAdapter.clear();
        this.countryAdapter.addAll(this.placeNames(this.counties));
        this.countryAdapter.notifyDataSetChanged();
        int idx = this.indexOfPlace(this.counties, this.address.getCounty());
        this.countrySelectView.setSelection(idx);
        this.selectedCounty = this.counties.get(idx);
        this.address.setCounty(this.selectedCounty.getName());
    }

    // Case-insensitive name match that returns the first hit, or 0 for an empty key or no match.
    // For example, key "beijing" in [Tianjin, Beijing] gives 1.
    private int indexOfPlace(List<Place> places, String key) {
        if (!StringUtils2.isEmpty(key)) {
            for(int i = 0; i < places.size(); ++i) {
                Place place = places.get(i);
                if (place.getName().equalsIgnoreCase(key)) {
                    return i;
                }
            }
        }

        return 0;
    }

    private ArrayList<String> placeNames(List<Place> places) {
        ArrayList<String> names = new ArrayList<>();
        Iterator iterator = places.iterator();

        while(iterator.hasNext()) {
            Place place = (Place)iterator.next();
            names.add(place.getName());
        }

        return names;
    }

    // Checks name, then phone, then street, focusing the first field that fails and returning
    // false. saveAddress then shows the invalid-input toast.
    private boolean collectFormData() {
        if (!EditTextUtils.isNotEmpty(this.nameView)) {
            this.nameView.requestFocus();
            return false;
        } else if (!EditTextUtils.isValidInput(this.phoneView)) {
            this.phoneView.requestFocus();
            return false;
        } else if (!EditTextUtils.isNotEmpty(this.streetView)) {
            this.streetView.requestFocus();
            return false;
        } else {
            if (this.address == null) {
                this.address = new Address();
            }

            // Each region name is kept only when the selected place has the type for its level (1,
            // 2, 3). A fallback place carried down from the level above keeps its own type, so
            // unless that type matches, the field is cleared to null.
            if (this.selectedProvince != null && 1 == this.selectedProvince.getType()) {
                this.address.setProvince(this.selectedProvince.getName());
            } else {
                this.address.setProvince((String)null);
            }

            if (this.selectedCity != null && 2 == this.selectedCity.getType()) {
                this.address.setCity(this.selectedCity.getName());
            } else {
                this.address.setCity((String)null);
            }

            if (this.selectedCounty != null && 3 == this.selectedCounty.getType()) {
                this.address.setCounty(this.selectedCounty.getName());
            } else {
                this.address.setCounty((String)null);
            }

            // The user id comes from the current session, not from the form.
            this.address.setUserId(UserSession.getInstance().getUserId());
            this.address.setName(EditTextUtils.getText(this.nameView));
            this.address.setPhone(EditTextUtils.getText(this.phoneView));
            this.address.setAddress(EditTextUtils.getText(this.streetView));
            return true;
        }
    }

    // Shows a progress dialog and deletes by address id. On success the screen returns result code
    // 1000 and closes; on failure the dialog closes and a toast is shown.
    private void delete() {
        this.mContextDelegate.showDialog(DeleteDialog.class);
        (new AddressDetailApi(this.address.getId()) {
            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                AddressEditActivity.this.mContextDelegate.dismissDialog(DeleteDialog.class);
                AddressEditActivity.this.setResult(1000);
                AddressEditActivity.this.finish();
            }

            @Override
            public void onFailed(ApiException cause) {
                super.onFailed(cause);
                AddressEditActivity.this.mContextDelegate.dismissDialog(DeleteDialog.class);
                Toast.makeText(AddressEditActivity.this.getActivity(), AddressR.string.delete_fail, Toast.LENGTH_SHORT).show();
            }
        }).call(this.getActivity());
    }

    private void saveAddress() {
        if (!this.collectFormData()) {
            Toast.makeText(this.getActivity(), AddressR.string.address_edit_illegal, Toast.LENGTH_SHORT).show();
        } else {
            this.mContextDelegate.showDialog(AddressEditActivity.SaveDialog.class);
            // Mode 1 replaces address with the server's copy from the result, so the returned
            // extra carries that copy. A result without data shows its error message, and the
            // screen stays open.
            if (1 == this.mode) {
                new AddressAddApi(this.address, new SimpleApiCallback<AddressAddApi.ApiResult>() {
                    @Override
                    public void onResult(AddressAddApi.ApiResult apiResult) {
                        super.onResult(apiResult);
                        if (apiResult.getData() != null) {
                            AddressEditActivity.this.setAddress(apiResult.getData());
                            AddressEditActivity.this.onSaveSuccess();
                        } else {
                            AddressEditActivity.this.showToast(apiResult.getErrorMessage());
                        }
                    }

                    @Override
                    public void onApiError(ApiException cause) {
                        super.onApiError(cause);
                        AddressEditActivity.this.onSaveFailed();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The save dialog is closed here rather than in the result or error
                        // branches.
                        AddressEditActivity.this.dismissSaveDialog();
                    }
                }).call(this.getActivity());
            } else {
                // Other modes send the form's address and keep the local object as the one
                // returned.
                new AddressAddRequest(this.address, new SimpleApiCallback<Void>() {
                    @Override
                    public void onResult(Void apiResult) {
                        super.onResult(apiResult);
                        AddressEditActivity.this.onSaveSuccess();
                    }

                    @Override
                    public void onApiError(ApiException cause) {
                        super.onApiError(cause);
                        AddressEditActivity.this.onSaveFailed();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        AddressEditActivity.this.dismissSaveDialog();
                    }
                }).call(this.getActivity());
            }
        }
    }

    private void setAddress(Address address) {
        this.address = address;
    }

    private void onSaveSuccess() {
        // The save APIs call onResult on their network thread: the toast and the result belong on the main thread.
        this.runOnUiThread(() -> {
            Toast.makeText(this.getActivity(), AddressR.string.save_succ, Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            // The caller receives the saved address under the "address" extra with RESULT_OK.
            data.putExtra("address", this.address);
            this.setResult(RESULT_OK, data);
            this.finish();
        });
    }

    private void onSaveFailed() {
        this.showToast(this.getString(AddressR.string.save_fail));
    }

    private void showToast(String message) {
        // An empty server message falls back to the generic save-failure text.
        String text = StringUtils2.isEmpty(message) ? this.getString(AddressR.string.save_fail) : message;
        this.runOnUiThread(() -> Toast.makeText(this.getActivity(), text, Toast.LENGTH_SHORT).show());
    }

    private void dismissSaveDialog() {
        this.mContextDelegate.dismissDialog(AddressEditActivity.SaveDialog.class);
    }
}
