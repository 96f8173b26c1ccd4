/*
 * Adds a list of EpisodeComment items to DataInfo; the list is kept in a field named datas but
 * accessed through setList and getList.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.DataInfo;

import java.util.List;

public class EpisodeCommentList extends DataInfo {

    private List<EpisodeComment> datas;

    public void setList(List<EpisodeComment> datas) {
        this.datas = datas;
    }

    public List<EpisodeComment> getList() {
        return datas;
    }
}
