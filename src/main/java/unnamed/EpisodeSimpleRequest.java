/*
 * Paged Episode request whose URL depends on the constructor used: with cate it uses
 * getLiveCatFavoriteEpisodesUrl, and without it getFavoriteEpisodesUrl.
 */
package unnamed;

public  class EpisodeSimpleRequest extends EpisodeItemRequest {
    public EpisodeSimpleRequest(String token, int cate, int page, int leafCatId) {
        super(KeApiUrls.getLiveCatFavoriteEpisodesUrl(token, cate, page, leafCatId));
    }

    public EpisodeSimpleRequest(String token, int page, int leafCatId) {
        super(KeApiUrls.getFavoriteEpisodesUrl(token, page, leafCatId));
    }

}
