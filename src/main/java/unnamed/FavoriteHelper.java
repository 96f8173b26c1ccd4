package unnamed;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

/**
 * Binds the favorite button of a solution pager to the question on the current page: the button
 * shows the cached state (selected = favorite) and a tap flips it on the server.
 */
public class FavoriteHelper {

    public static void bind(final FavoriteCache cache, final ImageView favoriteView, final long questionId,
                            FragmentActivity activity) {
        // The view remembers which question it shows, so a late load for an earlier page is ignored.
        favoriteView.setTag(questionId);
        LiveSubject<Boolean> loader = cache.getLoader(questionId);
        loader.removeObservers(activity);
        loader.observe(activity, favorite -> render(favoriteView, questionId, favorite));
        if (cache.contains(questionId)) {
            render(favoriteView, questionId, cache.getValue(questionId));
        } else {
            favoriteView.setEnabled(false);
            cache.preload(questionId);
        }
        favoriteView.setOnClickListener(v -> {
            if (Boolean.TRUE.equals(cache.getValue(questionId))) {
                cache.unfavorite(questionId);
            } else {
                cache.favorite(questionId);
            }
        });
    }

    private static void render(ImageView favoriteView, long questionId, Boolean favorite) {
        if (!Long.valueOf(questionId).equals(favoriteView.getTag())) {
            return;
        }
        favoriteView.setEnabled(true);
        favoriteView.setSelected(Boolean.TRUE.equals(favorite));
    }
}
