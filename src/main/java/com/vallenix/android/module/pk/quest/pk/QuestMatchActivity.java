/*
 * Specializes the generic PK matching screen for one quest. It sends a match request over the
 * socket that also carries the quest id from the route, and it opens the quest question page
 * through the router once a match is to start.
 */
package com.vallenix.android.module.pk.quest.pk;

import com.vallenix.android.module.pk.activity.PKMatchActivity;
import com.vallenix.android.module.pk.data.PkMatchReqMsg;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.google.gson.annotations.SerializedName;

import unnamed.ApiRequest;
import unnamed.PkR;
import unnamed.PkSocketManager;
import unnamed.Router;
import unnamed.UserSession;

@Route("/{course}/quest/{questId}/pk/match")
public class QuestMatchActivity extends PKMatchActivity {
    /**
     * Bound by the router from the {questId} segment of the route above; as an int field it stays
     * 0 until that happens.
     */
    @PathVariable
    private int questId;

    @Override
    public void sendMatchReq(PkSocketManager socketManager, int score, String level) {
        // The user id comes from the shared session, while score and level come from the caller;
        // questId travels as the extra field of QuestMatchReqMsg.
        socketManager.send(new QuestMatchReqMsg(UserSession.getInstance().getUserId(), score, level, questId));
    }

    @Override
    public void gotoQuestion(String course, int pkType, int pkId, int sheetId, int exerciseId) {
        // The URL is course-scoped; for example, course "math" gives "/math/quest/pk/question",
        // with pkId, sheetId and pkType as parameters.
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/quest/pk/question", course))
                .addParam("pkId", pkId)
                .addParam("sheetId", sheetId)
                .addParam("pkType", pkType);

        // exerciseId is added only when positive, so 0 or a negative value leaves the parameter
        // out of the request.
        if (exerciseId > 0) {
            builder.addParam("exerciseId", exerciseId);
        }
        Router.getInstance().openRequest(getActivity(), builder.build());
    }

    static class QuestMatchReqMsg extends PkMatchReqMsg {
        /**
         * Serialized under the JSON key "positionId", so the quest id reaches the server under
         * that name next to the base message's fields.
         */
        @SerializedName("positionId")
        private final int questId;

        public QuestMatchReqMsg(int userId, int score, String level, int questId) {
            super(userId, score, level);
            this.questId = questId;
        }
    }

    @Override
    public int getLayoutId() {
        return PkR.layout.quest_pk_match_activity;
    }
}
