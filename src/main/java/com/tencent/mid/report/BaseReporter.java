/*
 * Base for report builders: fillJson writes the subclass's event type under "et", then calls
 * fillFields to add the rest. A null argument gets a new object; otherwise the same object is
 * filled and returned.
 */
package com.tencent.mid.report;

import android.content.Context;

import org.json.JSONException;

import unnamed.HttpResponse;

/**
 * BaseReport基类
 */
public abstract class BaseReporter {
    protected Context context = null;

    protected BaseReporter(Context c) {
        // Keeps the application context, so a reporter does not hold on to the context it was
        // built with.
        this.context = c.getApplicationContext();
    }

    public HttpResponse fillJson(HttpResponse json) throws JSONException {
        if (json == null) {
            json = new HttpResponse();
        }
        json.put("et", getEventType());
        fillFields(json);
        return json;
    }

    protected abstract int getEventType();

    protected abstract void fillFields(HttpResponse json) throws JSONException;

}
