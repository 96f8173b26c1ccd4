/*
 * Builds a JSON object through chained put calls that each return the same instance, then
 * serializes it with toJson.
 */
package unnamed;

import com.google.gson.JsonObject;

public class ActionInfo {
    private JsonObject json = new JsonObject();

    public ActionInfo putNumber(String name, Number value) {
        json.addProperty(name, value);

        return this;
    }

    public ActionInfo putString(String name, String value) {
        json.addProperty(name, value);

        return this;
    }

    /**
     * Stores the other instance's object under the fixed key actionInfo, and a second call
     * replaces the earlier value.
     */
    public ActionInfo putAction(ActionInfo actionInfo) {
        json.add("actionInfo", actionInfo.json);

        return this;
    }

    public String toJson() {
        return json.toString();
    }
}
