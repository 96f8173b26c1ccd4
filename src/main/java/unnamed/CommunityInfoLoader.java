/*
 * Fetches the community list synchronously and returns its first entry.
 */
package unnamed;

import com.vallenix.android.moment.community.CommunityInfo;

/**
 * 社区信息加载器
 */
public class CommunityInfoLoader {

    /**
     * 获取社区信息
     * 同步请求社区列表并返回其中第一项
     *
     * @return 社区信息对象
     * @throws Exception HTTP请求或数据解析异常
     */
    public static CommunityInfo fetchCommunityInfo() throws Exception {

        RequestParams params = new RequestParams();
        params.addParam("num", 10);
        // A current timestamp in milliseconds is sent with each request, along with num set to 10.
        params.addParam("timestamp", System.currentTimeMillis());
        String url = WebAppUrlBuilder.buildUrl("/community/list");
        return (CommunityInfo) NetworkCalls.requestList(url, params, CommunityInfo.class).get(0);
    }
}
