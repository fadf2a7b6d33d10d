package com.zenbefen.android.factory.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle5LiveProgramAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

import java.util.List;

/**
 * A channel's programme schedule, scrolled to the programme on the air, which is marked; without an
 * action bar of its own. canSeeBack (the module's attrs/canSeeBack) shows the programmes already
 * past as still to be seen, apart from those to come.
 */
public class ModMixMediaStyle5LiveProgramFragment extends BaseSimpleFragment {
    public static boolean canSeeBack;
    private List<PlayBean> programs;
    private int livePosition;

    /**
     * For the system, which recreates the schedule (after a rotation, say) empty; its page then
     * shows the schedule again.
     */
    public ModMixMediaStyle5LiveProgramFragment() {
        this(null, -1);
    }

    /**
     * livePosition is the programme on the air, -1 for none.
     */
    public ModMixMediaStyle5LiveProgramFragment(List<PlayBean> programs, int livePosition) {
        super();
        this.programs = programs;
        this.livePosition = livePosition;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        canSeeBack = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/canSeeBack", "0"));
        ListView listView = new ListView(mContext);
        DataListAdapter adapter = new ModMixMediaStyle5LiveProgramAdapter(mContext, programs, module_data, true);
        adapter.setSelected(livePosition);
        listView.setAdapter(adapter);
        listView.setSelection(Math.max(livePosition, 0));
        return listView;
    }

    @Override
    protected void initActionBar() {
        actionBar.setHide_actionBar(true);
    }
}
