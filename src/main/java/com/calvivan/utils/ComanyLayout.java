/*
 * A native company picker made of a RecyclerView of CompanyData rows, a letter side bar, and reset
 * and confirm buttons. setCompanyData replaces the list and rebuilds the side bar's letters. Row
 * taps, reset and confirm all change or read that same list. Each of them reports through send,
 * which forwards an action name and JSON strings to ScreenLayout.onReceiveNativeEvent for this
 * view.
 */
package com.calvivan.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivan.R;
import com.calvivan.adapter.CompanyAdapter;
import com.calvivan.bean.CompanyData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司列表（LMRNListView）：按字母索引，点击选中，重置与确定
 */
public class ComanyLayout extends LinearLayout {
    List<CompanyData> list = new ArrayList<>();
    CompanyAdapter adapter;
    LinearLayoutManager layoutManager;
    SideBar sideBar;

    public ComanyLayout(Context context) {
        super(context);
        View view = inflate(context, R.layout.comany_layout, this);
        RecyclerView recycler = view.findViewById(R.id.company_recycler);
        layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
        adapter = new CompanyAdapter(context);
        recycler.setAdapter(adapter);
        // A tap toggles selected: "1" becomes "0", and anything else, null included, becomes "1".
        // The whole list is then sent as onDataChanged.
        adapter.setOnItemClickListener(position -> {
            CompanyData item = list.get(position);
            item.selected = "1".equals(item.selected) ? "0" : "1";
            adapter.notifyItemChanged(position);
            send("onDataChanged", getData(), null);
        });
        sideBar = view.findViewById(R.id.company_side_bar);
        // Scrolls to the first row whose letter matches the touched index and places it at the
        // top; an index that matches no row does nothing.
        sideBar.setIndexChangeListener(index -> {
            for (int i = 0; i < list.size(); i++) {
                if (index.equals(list.get(i).letter)) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        });
        view.findViewById(R.id.company_reset).setOnClickListener(v -> {
            for (CompanyData item : list) {
                item.selected = "0";
            }
            adapter.notifyDataSetChanged();
            send("onClickReset", null, null);
        });
        view.findViewById(R.id.company_ok).setOnClickListener(v -> {
            List<CompanyData> selected = new ArrayList<>();
            for (CompanyData item : list) {
                if ("1".equals(item.selected)) {
                    selected.add(item);
                }
            }
            // Confirm sends the selected rows as datas and the whole list as allData.
            send("onClickConfirm", new Gson().toJson(selected), getData());
        });
    }

    public void setCompanyData(List<CompanyData> data) {
        // A null argument becomes an empty list, so later taps, resets and getData do not meet a
        // null list.
        list = data != null ? data : new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (CompanyData item : list) {
            // Collects distinct, non-null letters in first-seen order; for example A, A, B, null
            // gives [A, B].
            if (item.letter != null && !letters.contains(item.letter)) {
                letters.add(item.letter);
            }
        }
        if (!letters.isEmpty()) {
            sideBar.setIndexStr(letters);
        }
        sideBar.setVisibility(letters.isEmpty() ? GONE : VISIBLE);
        adapter.setList(list);
    }

    public String getData() {
        return new Gson().toJson(list);
    }

    private void send(String action, String datas, String allData) {
        ScreenLayout.onReceiveNativeEvent(this, action, datas, allData);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each layout request also posts ScreenLayout.showMeasure for this view, so it runs after
        // the current call returns.
        post(() -> ScreenLayout.showMeasure(this));
    }
}
