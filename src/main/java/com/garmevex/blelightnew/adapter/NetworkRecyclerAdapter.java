/*
 * Binds network rows, showing the name and its first character, both styled by the row's selected
 * flag, and while binding sets BleSensorConstans.currentNid to the selected network's id.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.NetWork;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.viewholder.BaseFontViewHolder;

import java.util.List;
import java.util.Map;

public class NetworkRecyclerAdapter extends BaseQuickAdapter<NetWork, BaseFontViewHolder> {

    /**
     * Selection flags keyed by layout position; keys are expected to run from 0 to the row count
     * minus one.
     */
    Map<Integer, Boolean> isSelect;

    public NetworkRecyclerAdapter(Context context, int layoutResId, @Nullable List<NetWork> data, Map<Integer, Boolean> isSelect) {
        super(layoutResId, data);
        this.isSelect = isSelect;
    }

    @Override
    protected void convert(BaseFontViewHolder helper, NetWork item) {
        String name = item.getNetworkName();
        int pos = helper.getLayoutPosition();
        // A row whose position is not below the map's size, or whose name is empty, is left
        // showing whatever the recycled view held.
        if (isSelect != null && isSelect.size() > pos) {
            boolean isSel = isSelect.get(pos);
            if (!TextUtils.isEmpty(name)) {
                String head = name.substring(0, 1);
                helper.setText(R.id.net_name, name, isSel);
                helper.setText(R.id.net_name_head, head, isSel);
                // Only the selected row sets the global current network id.
                if (isSel) {
                    BleSensorConstans.currentNid = item.getNid();
                }
            }
        }
    }

}
