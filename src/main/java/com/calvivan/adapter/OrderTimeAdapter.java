/*
 * Filter list where each tap flips that item between "1" and "0" on its own, so several can be
 * selected at once. After the flip, every item's state goes to the FlushCallBack, then to the
 * ordinary click listener.
 */
package com.calvivan.adapter;

import android.content.Context;

import com.calvivan.bean.FiltrateBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单时间列表：点击切换选中，回调每一项的选中状态
 */
public class OrderTimeAdapter extends BaseSelectAdapter<FiltrateBean.Children> {
    private FlushCallBack mFlushCallBack;

    public OrderTimeAdapter(Context context) {
        super(context);
    }

    public void setFlushCallBack(FlushCallBack flushCallBack) {
        mFlushCallBack = flushCallBack;
    }

    @Override
    protected void onItemClick(int position) {
        FiltrateBean.Children item = mList.get(position);
        item.selected = "1".equals(item.selected) ? "0" : "1";
        notifyItemChanged(position);
        // Keys are positions and values the raw selected strings; with rows "0","0","1", tapping
        // row 0 reports {0="1", 1="0", 2="1"}.
        Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, mList.get(i).selected);
        }
        if (mFlushCallBack != null) {
            mFlushCallBack.flushCallBack(map);
        }
        super.onItemClick(position);
    }

    public interface FlushCallBack {
        void flushCallBack(Map<Integer, String> map);
    }
}
