package unnamed;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;

import java.sql.SQLException;

/**
 * Looks up the current user's download row of an episode in a course set.
 */
public class EpisodeDownloadQuery {

    /**
     * The row matching episode, user and course set, or null when there is none or the query
     * fails. A user who is not logged in reads as uid 0, the uid such rows are stored with.
     */
    public static EpisodeDownloadBean find(RuntimeExceptionDao dao, long episodeId, String courseSet) {
        int uid = UserSession.getInstance().getUserId();
        try {
            return (EpisodeDownloadBean) dao.queryBuilder().where()
                    .eq("episodeId", episodeId)
                    .and().eq("uid", uid)
                    .and().eq("course_set", courseSet)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
