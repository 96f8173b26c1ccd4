package com.vallenix.android.module.pk.data;

import java.util.List;

/** State of one PK: ids, status code and the two users. */
public class PkInfo extends PkRspInfo {

    public int pkId;
    public int pkType;
    public int status;
    public int sheetId;
    public int exerciseId;
    public long positionId;
    public List<PKUser> users;
}
