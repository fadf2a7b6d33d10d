package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * What a loader does to the list it fills.
 */
public interface DataListView {
    DataListAdapter getAdapter();

    void setPullLoadEnable(boolean enable);

    void setRefreshTime(String saveTime);

    void showData(boolean stopRefresh);

    void showFailure();

    void updateRefreshTime();

    void showRefreshProgress(int height);

    boolean isLocal();
}
