/*
 * Holds one PK entry of the home page as decoded from the server: its type, main and sub titles,
 * and a position with a rank and a total. All fields are read-only; only the static type-name map
 * can change.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.account.data.PKPositionInfo;

import java.util.HashMap;
import java.util.Map;

/** One PK entry on the home page: type 1 is random PK, type 2 position PK. */
public class PkPortal extends BaseData {

    /**
     * Maps PK type codes to display names, so a type other than 1 or 2 gets null from get. The map
     * is static and mutable, and it is filled once when the class loads.
     */
    public static final Map<Integer, String> PK_TYPE_NAME = new HashMap<>();

    static {
        PK_TYPE_NAME.put(1, "随机PK");
        PK_TYPE_NAME.put(2, "职位PK");
    }

    private int pkType;
    private String mainTitle;
    private String subTitle;
    private PKPositionInfo positionVO;
    private int positionRank;
    private int positionTotal;

    public int getPkType() {
        return pkType;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public PKPositionInfo getPositionVO() {
        return positionVO;
    }

    public int getPositionRank() {
        return positionRank;
    }

    public int getPositionTotal() {
        return positionTotal;
    }
}
