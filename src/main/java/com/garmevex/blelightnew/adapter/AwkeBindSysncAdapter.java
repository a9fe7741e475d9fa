/*
 * Row adapter for bind/sync entries built on BaseQuickAdapter. convert binds no fields, so each
 * row shows only the layout given by layoutResId.
 */
package com.garmevex.blelightnew.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.bean.BindSyncBean;

import java.util.List;

/**
 * 绑定列表
 */

public class AwkeBindSysncAdapter extends BaseQuickAdapter<BindSyncBean,BaseViewHolder> {

    public AwkeBindSysncAdapter(int layoutResId, @Nullable List<BindSyncBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BindSyncBean item) {

    }
}
