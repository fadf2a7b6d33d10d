/*
 * Shows a video column's picture, name and brief above a paged list of its items, and plays a
 * tapped item where the picture was. The column's id and bean come from the three-argument
 * constructor or, after recreation, from the saved state in onCreate. getContentView fills the
 * header from mbean and gives the list a ModMixMediaStyle5VodDetailAdapter whose goVodPalyer hook
 * calls play. This fragment is the list's load listener: onLoadMore requests the "vod" API with
 * count, column_id and offset, then appends the parsed VodBeans. mbean must be set before the view
 * is built, because the header reads it without a null check.
 */
package com.zenbefen.android.factory.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle5VodDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * The column's video detail: the column's picture, name and brief over its items, two to a row,
 * loaded page by page; a tapped item plays in the VideoView in place of the picture.
 */
public class ModMixMediaStyle5VodDetailVideoFragment extends BaseSimpleFragment implements DataLoadListener {
    /**
     * id_2 and mbean are written in onSaveInstanceState and read back in onCreate, because the
     * no-argument constructor leaves both null.
     */
    private String id_2;
    private VodBean mbean;
    /**
     * image and videoView fill the same spot; play hides image so that the video shows in its
     * place.
     */
    private ImageView image;
    private VideoView videoView;

    /**
     * For the system, which recreates the fragment (after a rotation, say) with this constructor;
     * onCreate takes id_2 and the bean back from the saved state.
     */
    public ModMixMediaStyle5VodDetailVideoFragment() {
    }

    /**
     * id_2 is the column's id, sent as column_id for its items; bean is the column.
     */
    public ModMixMediaStyle5VodDetailVideoFragment(String sign, String id_2, VodBean bean) {
        super();
        // sign is not declared here, so it comes from BaseSimpleFragment.
        this.sign = sign;
        this.id_2 = id_2;
        this.mbean = bean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first creation has no saved state, so the constructor's values stay; a recreation
        // replaces them with the saved ones.
        if (savedInstanceState != null) {
            id_2 = savedInstanceState.getString("id_2");
            // The bean comes back through getSerializable and is cast to VodBean.
            mbean = (VodBean) savedInstanceState.getSerializable("mbean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id_2", id_2);
        outState.putSerializable("mbean", mbean);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mixmedia5_vod_detail_video_layout, null);
        image = (ImageView) view.findViewById(R.id.mixmedia5_vod_detail_image);
        videoView = (VideoView) view.findViewById(R.id.mixmedia5_vod_detail_video);
        // The column's picture loads with default_logo_50 as the placeholder, and Variable.WIDTH
        // and 200 dp are passed as its size.
        ImageLoaderUtil.loadingImg(mContext, mbean.getIndexpic(), image, R.drawable.default_logo_50,
                Variable.WIDTH, Util.toDip(200.0F));
        Util.setText((TextView) view.findViewById(R.id.mixmedia5_vod_detail_name), mbean.getName());
        Util.setText((TextView) view.findViewById(R.id.mixmedia5_vod_detail_brief), mbean.getBrief());
        ListViewLayout listViewLayout = (ListViewLayout) view.findViewById(R.id.listview);
        // The list background is the module's attrs/listBackground colour, or #f0eff4 when none is
        // set.
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f0eff4"));
        // FOCUS_BLOCK_DESCENDANTS keeps the focusable views inside a row from taking focus away
        // from the row.
        listViewLayout.getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The anonymous subclass sends the adapter's request to play an item to this page's play
        // method.
        listViewLayout.setAdapter(new ModMixMediaStyle5VodDetailAdapter(mContext, module_data) {
            @Override
            protected void goVodPalyer(VodBean tag) {
                play(tag);
            }
        });
        // This fragment is registered as the list's load listener, so the list's page loads arrive
        // at onLoadMore.
        listViewLayout.setListLoadCall(this);
        listViewLayout.firstLoad();
        return view;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.detail_title));
        actionBar.setBackView(com.zenbefen.android.factory.compbase.R.drawable.nav_back_selector);
    }

    /**
     * Plays the item's video in place of the column's picture.
     */
    private void play(VodBean item) {
        // An item with no video URL is ignored, and the column's picture stays shown.
        if (item == null || TextUtils.isEmpty(item.getVideo())) {
            return;
        }
        image.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(item.getVideo()));
        videoView.start();
    }

    /**
     * A page of the column's items from offset, the number of items shown (a refresh starts at 0);
     * more pages are asked for while a page comes full.
     */
    @Override
    public void onLoadMore(final DataListView listView, final boolean isRefresh) {
        final DataListAdapter adapter = listView.getAdapter();
        // The offset counts the items already shown. For example, if DEFAULT_COUNT is 10 and 20
        // items are listed, a load-more sends offset=20; a refresh always sends offset=0.
        String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + Variable.DEFAULT_COUNT + "&column_id=" + id_2
                + "&offset=" + (isRefresh ? 0 : adapter.getSize());
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<VodBean> data = MixMediaJsonParse.getVodList(response);
                // A refresh clears the old rows before it appends, so they are not shown twice. An
                // empty load-more shows the no_more_data toast instead.
                if (isRefresh) {
                    adapter.clearData();
                    listView.updateRefreshTime();
                } else if (data.isEmpty()) {
                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                }
                adapter.appendData(data);
                listView.showData(true);
                // Only a full page turns pull-to-load on again. With a count of 10, a page of 7
                // items turns it off.
                listView.setPullLoadEnable(data.size() >= Variable.DEFAULT_COUNT);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a request error the list shows its failure state and keeps the rows it
                // already has.
                listView.showFailure();
            }
        });
    }
}
