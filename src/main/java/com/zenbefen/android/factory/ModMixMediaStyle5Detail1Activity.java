/*
 * Loads the column named by the bundle's "id" from the module's "column" API and shows it in a
 * detail fragment. While the request runs, the loading view covers root_view. An invalid response
 * or an empty list shows the failure view. Otherwise the first parsed VodBean is handed to
 * ModMixMediaStyle5Detail1Fragment, which replaces the content of root_view. A network error shows
 * the failure view, which retries the whole load when tapped.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5Detail1Fragment;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * Hosts the column detail fragment in root_view, built from the column that the "column" request
 * returns for the bundle's "id"; the fragment receives the activity bundle as its arguments.
 */
public class ModMixMediaStyle5Detail1Activity extends BaseActivity {
    private RelativeLayout root_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia5_vod_detail_layout);
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        // initBaseViews finds the loading and failure layouts that the show calls toggle, so it
        // has to run before loadColumn.
        initBaseViews();
        loadColumn();
    }

    private void loadColumn() {
        final String id = bundle.getString("id");
        showProgressView(false, root_view);
        // The id is appended as it is, so a missing id becomes "&id=null" through string
        // concatenation.
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "column") + "&id=" + id, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<VodBean> beans = MixMediaJsonParse.getVodList(response);
                if (!ValidateHelper.isValidData(mContext, response) || beans.isEmpty()) {
                    showLoadingFailureContainer(false, root_view);
                    return;
                }
                showContentView(false, root_view);
                // Only the first bean of the list is used.
                BaseSimpleFragment fragment = new ModMixMediaStyle5Detail1Fragment(sign, id, beans.get(0));
                // The fragment gets the activity's own extras as its arguments, so it sees the
                // same sign and id.
                fragment.setArguments(bundle);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.root_view, fragment);
                // commitAllowingStateLoss lets the replace go through even if the response arrives
                // after the activity has saved its state, where commit would throw.
                ft.commitAllowingStateLoss();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A toast appears only while connected; when offline, the failure view alone is
                // shown.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                showLoadingFailureContainer(false, root_view);
                // The retry listener is set again on each error and replaces the previous one; a
                // tap runs the whole load again.
                mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadColumn();
                    }
                });
            }
        });
    }
}
