package unnamed;

import com.google.gson.JsonObject;

/**
 * Reports a live-episode event (for example a failed keynote download address) to the log collector.
 */
public class EpisodeLogApi {

    public static class Request extends RawJsonPostApi<Void> {

        private Request(String content) {
            super(EpisodeUrlBuilder.logCollectorUrl(), content);
        }

        /**
         * type says what happened (2: a keynote address failed, 3: a material address failed); extra is the item
         * concerned (keynote id or material key) and url the address involved.
         */
        public static Request create(int type, long episodeId, String extra, String url) {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("episodeId", episodeId);
            json.addProperty("extra", extra);
            json.addProperty("url", url);
            return new Request(json.toString());
        }
    }
}
