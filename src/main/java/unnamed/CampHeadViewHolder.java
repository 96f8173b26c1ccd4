/*
 * Builds the header row of the camp summary list from a CampSummary. The constructor inflates the
 * layout once, fills the greeting with the user name and the welcome message, and sets up the
 * embedded video player. pause and resume forward to that player, which the constructor stores in
 * a field.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.training_camp.summary.CampSummary;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.Locale;

class CampHeadViewHolder extends RecyclerView.ViewHolder {
    private FbVideoPlayerView player;

    public CampHeadViewHolder(ViewGroup parent, CampSummary summary) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.camp_summary_head, parent, false));
        // Locale.CHINESE only affects formatting here; the greeting keeps its full-width comma and
        // the user name is inserted as is.
        setTextById(R.id.hello, String.format(Locale.CHINESE, "Hi，%s", summary.getUserName()));
        setTextById(R.id.text, summary.getWelcomeMsg());

        player = itemView.findViewById(R.id.player);
        // A null or empty welcome-video URL hides the whole player, so no cover or video is set on
        // it.
        if (TextUtils.isEmpty(summary.getWelVideo())) {
            player.setVisibility(View.GONE);
        } else {
            player.setVisibility(View.VISIBLE);
            player.getCoverView().setImageResource(R.drawable.camp_intro_cover);
            player.setVideo(summary.getName(), summary.getWelVideo(), null);
        }
    }

    private void setTextById(@IdRes int viewId, CharSequence text) {
        TextView textView = itemView.findViewById(viewId);
        textView.setText(text);
    }

    void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.release();
        }
    }
}
