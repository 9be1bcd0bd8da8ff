// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; 1.x is not on Maven Central).
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /** Pulled up past the threshold at the end of the content. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
