// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; 1.x is not on Maven Central).
package com.scwang.smartrefresh.layout.api;

/** What refresh and load-more listeners get to finish with. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
