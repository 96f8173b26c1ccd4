/*
 * Quest variant of the PK result screen. It supplies the quest layout, picks the result icon from
 * the status code and logs statistics events when the screen opens, when a new match is started
 * and when a solution is opened. After the base class renders a result, it wires the start button
 * to close the screen with result code 1, and it shows the action button only for status 2001.
 */
package com.vallenix.android.module.pk.quest.pk;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.module.pk.activity.result.PKResultActivity;
import com.vallenix.android.module.pk.data.PKResult;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;
import java.util.Map;

import unnamed.PkR;
import unnamed.Statistics2;

@Route("/{course}/quest/pk/result")
public class QuestResultActivity extends PKResultActivity {

    /**
     * Double-brace initialization makes an anonymous HashMap subclass filled once when the class
     * loads; statuses not listed here are handled by the fallback in getResultIcon.
     */
    private static Map<Integer, Integer> iconByStatus = new HashMap<Integer, Integer>() {{
        put(2002, PkR.drawable.quest_pk_result_icon_victory);
        put(2003, PkR.drawable.quest_pk_result_icon_defeat);
        put(2005, PkR.drawable.quest_pk_result_icon_deuce);
        put(2001, PkR.drawable.quest_pk_result_icon_wait);
    }};

    @Override
    public int getLayoutId() {
        return PkR.layout.quest_pk_result_activity;
    }

    @Override
    public int getResultIcon(int status) {
        Integer drawable = iconByStatus.get(status);
        // An unlisted status, such as 2004, gets the wait icon, the same one 2001 maps to.
        return drawable != null ? drawable : PkR.drawable.quest_pk_result_icon_wait;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Statistics2.logEventWithId(10013221);
    }

    @Override
    public void renderResult(PKResult result) {
        super.renderResult(result);

        findViewById(PkR.id.start_pk_btn).setOnClickListener(this::onStartClick);
        // The action button is visible only for status 2001, the status that maps to the wait
        // icon, and hidden for every other status.
        findViewById(PkR.id.action_btn)
                .setVisibility(result.getStatus() == 2001 ? View.VISIBLE : View.GONE);
    }

    private void onStartClick(View view) {
        Statistics2.logEventWithId(10013223);
        // Result code 1 is handed back to the screen that launched this one before it closes.
        setResult(1);
        finish();
    }

    @Override
    public void openSolution(int score, int destScore, int status, int rank, String level) {
        super.openSolution(score, destScore, status, rank, level);
        // Status 1 logs one event id and any other status logs the other, after the base class has
        // opened the solution.
        Statistics2.logEventWithId(status == 1 ? 10013224 : 10013225);
    }

    @Override
    public String buildResultUrl(String level, int requestCode, int pkId, int pkType, int rank) {
        return null;
    }
}
