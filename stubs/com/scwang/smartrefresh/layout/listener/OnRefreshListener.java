// Stand-in for SmartRefreshLayout's OnRefreshListener.
package com.scwang.smartrefresh.layout.listener;

import unnamed.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
