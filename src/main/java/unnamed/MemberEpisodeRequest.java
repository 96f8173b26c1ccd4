/*
 * Requests one page of episodes for a member lecture, starting at start and holding len items, and
 * decodes each item's JSON into a MemberEpisode with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.uni.feature.member.data.MemberEpisode;

public class MemberEpisodeRequest extends PagedListApi<RequestParams.EmptyParams, MemberEpisode> {
    public MemberEpisodeRequest(int lectureId, int start, int len) {
        super(MemberUrls.lectureEpisodesUrl(lectureId, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public MemberEpisode decodeItem(String rawData) {
        return parseEpisode(rawData);
    }

    public MemberEpisode parseEpisode(String rawData) {
        return GsonHelper.getGson().fromJson(rawData, MemberEpisode.class);
    }
}
