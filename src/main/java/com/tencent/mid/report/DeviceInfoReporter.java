/*
 * Builds the type-2 report: mid, imei, imsi and mac, with "-" for empty values, plus a timestamp
 * in seconds, "mid_new", and whatever DeviceInfoCollector adds.
 */
package com.tencent.mid.report;

import android.content.Context;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.store.MidStorage;
import com.tencent.mid.util.DeviceInfoCollector;
import com.tencent.mid.util.Util;

import org.json.JSONException;

import unnamed.HttpResponse;

public class DeviceInfoReporter extends BaseReporter {
    protected DeviceInfoReporter(Context c) {
        super(c);
    }

    @Override
    protected int getEventType() {
        return 2;
    }


    @Override
    protected void fillFields(HttpResponse json) throws JSONException {

        // Starts as "0" and is replaced below only when MidProvider returns an entity whose mid is
        // valid.
        json.putObject("mid", (Object) "0");
        json.putObject("imei", (Object) emptyToDash(Util.getImei(context)));
        json.putObject("imsi", (Object) emptyToDash(Util.getImsi(context)));
        json.putObject("mac", (Object) emptyToDash(Util.getWifiMacAddress(context)));
        // Whole seconds since the epoch, for example 1500000000123 ms gives 1500000000.
        json.put("ts", System.currentTimeMillis() / 1000);

        MidEntity midInternal = MidProvider.getMidEntity(context);
        if (midInternal != null && midInternal.isMidValid()) {
            json.putObject("mid", (Object) midInternal.getMid());
        }
        String mid_new = MidStorage.getInstance(context).getMid();
        // mid_new is "0" unless storage holds a value that Util.isMidValid accepts.
        if (Util.isMidValid(mid_new)) {
            json.putObject("mid_new", (Object) mid_new);
        } else {
            json.putObject("mid_new", (Object) "0");
        }
        // Any Throwable from collecting is caught, so the fields already put stay in the report.
        try {
            DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
            deviceInfoCollector.collect(json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String emptyToDash(String value) {
        return Util.isEmpty(value) ? "-" : value;
    }

}
