/*
 * Reads provinces, cities and districts from the place table that DistrictSyncThread fills,
 * relying on its numbering: a province owns the codes up to the next 10000, a city those up to the
 * next 100. Each query prints a SQLException and returns null, and AddressDbHelper must already be
 * initialised.
 */
package unnamed;

import com.vallenix.android.module.address.table.Place;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public class PlaceQuery {

    private static volatile PlaceQuery instance;

    public static PlaceQuery getInstance() {
        if (instance == null) {
            synchronized (PlaceQuery.class) {
                if (instance == null) {
                    instance = new PlaceQuery();
                }
            }
        }
        return instance;
    }

    public List<Place> queryProvinces() {
        RuntimeExceptionDao<Place, Integer> dao = AddressDbHelper.getInstance().getRuntimeExceptionDao(Place.class);
        try {
            List<Place> places = dao.queryBuilder().where().eq("type", 1).query();
            return places;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * BETWEEN includes both ends, so province 110000 matches ids 110000 to 120000, and the type
     * filter keeps only cities such as 110100 and 110200.
     */
    public List<Place> queryCities(int provinceId) {
        RuntimeExceptionDao<Place, Integer> dao = AddressDbHelper.getInstance().getRuntimeExceptionDao(Place.class);
        try {
            List<Place> places = dao.queryBuilder().where()
                    .between("id", provinceId, provinceId + 10000).and()
                    .eq("type", 2).query();
            return places;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Place> queryDistricts(int provinceCityId) {
        RuntimeExceptionDao<Place, Integer> dao = AddressDbHelper.getInstance().getRuntimeExceptionDao(Place.class);
        try {
            // A province id widens the range to its whole block, giving the districts of all its
            // cities; a city id such as 110100 gives 110100 to 110200, of which type 3 keeps
            // 110101 to 110199.
            int range = Place.isProvince(provinceCityId) ? 10000 : 100;
            List<Place> places = dao.queryBuilder().where()
                    .between("id", provinceCityId, provinceCityId + range).and()
                    .eq("type", 3).query();
            return places;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Place findPlace(int placeType, String name) {
        if (StringUtils2.isEmpty(name)) {
            return null;
        }
        RuntimeExceptionDao<Place, Integer> dao = AddressDbHelper.getInstance().getRuntimeExceptionDao(Place.class);
        try {
            // The name is passed to LIKE unchanged, so without wildcards it has to match a whole
            // name; queryForFirst returns the first match or null.
            Place place = dao.queryBuilder().where().eq("type", placeType).and()
                    .like("name", name).queryForFirst();
            return place;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Place findProvince(String name) {
        return findPlace(1, name);
    }

    public Place findCity(String name) {
        return findPlace(2, name);
    }

}
