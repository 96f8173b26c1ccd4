/*
 * Refreshes the local place table from the server on a background thread. run asks
 * GetDistrictUrlApi for a string that serves both as the stored version key and as the URL the
 * district tree is loaded from. When it differs from the stored one, old rows are deleted, the
 * tree is flattened into numbered Place rows saved in batches, and the new string is stored. A
 * failure or an empty result clears the stored version.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.address.api.GetDistrictUrlApi;
import com.vallenix.android.module.address.data.District;
import com.vallenix.android.module.address.table.Place;
import com.vallenix.android.network.exception.ApiException;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DistrictSyncThread extends Thread{
    private Context context;
    /**
     * Set from the list response just before buildPlaces, which reads it.
     */
    private List<District> districts;
    private String districtVersion;

    public DistrictSyncThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        fetchDistrictVersion();
    }

    private void clearPlaces() {
        // 清空旧的地址数据
        RuntimeExceptionDao dao = AddressDbHelper.getInstance().getRuntimeExceptionDao(Place.class);
        // Deletes every row, so codes from an older tree cannot stay beside the new ones.
        dao.executeRawNoArgs(String.format("delete from %s", "place"));
    }

    private void fetchDistrictVersion() {
        new GetDistrictUrlApi() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                GetDistrictUrlApi.ApiResult result = (GetDistrictUrlApi.ApiResult) data;
                districtVersion = result.getData();
                if (StringUtils2.isEmpty(districtVersion)) {
                    saveDistrictVersion(null);
                    return;
                }
                String storedVersion = getDistrictVersion();
                // Only a missing or different stored version triggers a download; an equal one
                // leaves the table untouched.
                if (StringUtils2.isEmpty(storedVersion) ||
                        !storedVersion.equals(districtVersion)) {
                    fetchDistricts(districtVersion);
                }
            }

            @Override
            public void onFailed(ApiException ex) {
                super.onFailed(ex);
                saveDistrictVersion(null);
            }
        }.call(null);
    }

    private void fetchDistricts(final String version) {
        new DistrictApi(version) {
            @Override
            public void onSuccess(List<District> districts) {
                super.onSuccess(districts);
                if (CollectionUtils2.isEmpty(districts)) {
                    saveDistrictVersion(null);
                } else {
                    // The new version is stored only after every place has been saved.
                    clearPlaces();
                    DistrictSyncThread.this.districts = districts;
                    buildPlaces();
                    saveDistrictVersion(version);
                }
            }

            @Override
            public void onFailed(ApiException ex) {
                super.onFailed(ex);
                saveDistrictVersion(null);
            }
        }.call(null);
    }


    private void buildPlaces() {
        // Codes have six digits: each province takes a block of 10000, each city a block of 100
        // inside it, and districts count up from the city code. From 100000, the first province
        // gets 110000, its first city 110100, that city's districts 110101 and 110102, and the
        // next city 110102 - 2 + 100 = 110200.
        int index = 100000;
        ArrayList<Place> places = new ArrayList<>();

        for (District district : districts) {
            // 处理省
            index = index / 10000 + 1;
            index *= 10000;
            addPlace(index, district.getValue().getName(), 1, places);

            // 处理市
            for (District districtCity : district.getChildren()) {
                // Clears the district digits and adds 100, so a city has room for 99 district
                // codes before reaching the next city's.
                index = index - index % 100 + 100;
                addPlace(index, districtCity.getValue().getName(), 2, places);

                // 处理区
                for (District districtDistrict : districtCity.getChildren()) {
                    index++;
                    addPlace(index, districtDistrict.getValue().getName(), 3, places);

                }
            }
        }
        savePlaces(places);
    }

    private void addPlace(int index, String name, int type, ArrayList<Place> places) {
        // 创建Place对象
        Place place = new Place(index, name, type);
        places.add(place);
        // Every 1000 places the batch is saved and the list emptied, so it never grows past 1000;
        // buildPlaces saves the remainder at the end.
        if (places.size() == 1000) {
            savePlaces(places);
            places.clear();
        }
    }

    public static void savePlaces(final ArrayList<Place> places) {
        // Null or empty lists return without touching the database.
        if (places == null || places.size() == 0) {
            return;
        }

        final RuntimeExceptionDao dao = AddressDbHelper.getInstance().getRuntimeExceptionDao(Place.class);
        // 批量处理数据
        dao.callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (Place place : places) {
                    dao.createOrUpdate(place);
                }
                return null;
            }
        });
    }

    private static void saveDistrictVersion(String version) {
        PreferenceStore.put("module.address", "district.list.version2", version);
    }

    public static String getDistrictVersion() {
        return PreferenceStore.get("module.address", "district.list.version2", "");
    }
}
