package com.vallenix.android.module.address.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A province (type 1), city (2) or district (3). The id encodes the hierarchy: a province is a
 * multiple of 10000, a city of 100 within its province, a district within its city.
 */
@DatabaseTable(tableName = "place")
public class Place {

    public static final int TYPE_PROVINCE = 1;

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private int type;

    public Place() {
    }

    public Place(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /** Whether the id is a province's: a multiple of 10000. */
    public static boolean isProvince(int id) {
        return id % 10000 == 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
