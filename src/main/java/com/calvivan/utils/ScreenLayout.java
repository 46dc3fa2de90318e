/*
 * A filter panel shown inside React Native, with a list of filter categories on the left and one
 * detail panel per category on the right. setShowData keeps the caller's FiltrateBean list, shares
 * the same bean objects with the left adapter, and sends each item by its type to a panel (time,
 * first and later two_level_filter, index_group_filter, card_type). It records each item's list
 * index in one to five so panel callbacks can mark the matching left row through flushLeft. Panel
 * callbacks change the shared beans in place and send the full JSON as onDataChanged, while
 * confirm sends a pruned deep copy. Selection is kept as the strings "1" and "0" throughout.
 */
package com.calvivan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.calvivan.R;
import com.calvivan.adapter.FiveAdapter;
import com.calvivan.adapter.LeftAdapter;
import com.calvivan.adapter.OrderTimeAdapter;
import com.calvivan.bean.FiltrateBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScreenLayout extends LinearLayout {

    /**
     * zero is the index of the item whose isLastSelected is "1", or -1 if none. one to five hold
     * the list index of each panel's item and are used as left-row positions; they default to 0
     * when a type is absent.
     */
    int zero = -1, one, two, three, four, five;
    Context mContext;
    /**
     * The same list object the caller passed in, and leftList holds the same beans, so edits
     * through either show up in getData's JSON.
     */
    List<FiltrateBean> list; // 原始数据
    List<FiltrateBean> leftList = new ArrayList<>();
    /**
     * Panels in the order their types appear in the data, and initLayout indexes this list by
     * position.
     */
    List<LinearLayout> layoutList = new ArrayList<>(); // 装所有的布局
    List<FiltrateBean.Children> timeList = new ArrayList<>();
    List<FiltrateBean.Children> fiveList = new ArrayList<>();
    FiveAdapter fiveAdapter;
    LeftAdapter leftAdapter;
    OrderTimeAdapter orderTimeAdapter;
    /**
     * twoLayout gets the first two_level_filter item, and threeLayout gets every later one, so the
     * last of them is what it keeps.
     */
    SelectLayout twoLayout, threeLayout; // 2级3级自定义布局；4级专属自定义布局；5级显示布局
    FourLayout fourLayout;
    LinearLayout oneLayout, fiveLayout;
    TextView fiveAll;
    /**
     * Whether the "all" option of the card type panel is shown as active; only selectFive changes
     * it, by toggling.
     */
    boolean fiveBool = false;
    ImageView fiveImg;
    /**
     * The card_type item, which stays null until setShowData meets one; the panel five click
     * handlers read it.
     */
    FiltrateBean fiveBean;

    public ScreenLayout(Context context) {
        super(context);
        initView(context);
    }

    public ScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Serializes the whole current list, unselected entries included; this is what goes out as
     * allData.
     */
    public String getData() {
        return new Gson().toJson(list);
    }

    /**
     * Every panel callback calls this after changing the shared beans, so JS always receives the
     * full current state.
     */
    public void changeOnClick() {
        onReceiveNativeEvent("onDataChanged", getData(), null);
    }

    public void setShowData(List<FiltrateBean> datas) {
        this.list = datas;
        if (list != null) {
            try {
                leftList.clear();
                leftList.addAll(this.list);
                if (leftAdapter != null) {
                    leftAdapter.setList(leftList);
                }
                layoutList.clear();
                timeList.clear();
                fiveList.clear();
                // Indices and derived lists are reset so values from earlier data cannot carry
                // over into the new data.
                one = two = three = four = five = 0;
                zero = -1;
                // Separates the first two_level_filter item, which goes to twoLayout, from any
                // later ones.
                boolean isSet = false;
                for (int i = 0; i < this.list.size(); i++) {
                    FiltrateBean item = this.list.get(i);
                    // If several items are marked, the last marked index wins.
                    if ("1".equals(item.isLastSelected)) {
                        zero = i;
                    }
                    if ("time".equals(item.getType())) {
                        one = i;
                        if (oneLayout != null) {
                            layoutList.add(oneLayout);
                        }
                        // The item's children must be non-null; if they are null, the exception is
                        // caught below, which leaves the lists partly built.
                        timeList.addAll(item.children);
                        if (orderTimeAdapter != null) {
                            orderTimeAdapter.setList(timeList);
                        }
                    } else if ("two_level_filter".equals(item.getType())) {
                        if (!isSet) {
                            isSet = true;
                            two = i;
                            if (twoLayout != null) {
                                layoutList.add(twoLayout);
                                twoLayout.setData(item);
                            }
                        } else {
                            three = i;
                            if (threeLayout != null) {
                                layoutList.add(threeLayout);
                                threeLayout.setData(item);
                            }
                        }
                    } else if ("index_group_filter".equals(item.getType())) {
                        four = i;
                        if (fourLayout != null) {
                            layoutList.add(fourLayout);
                            fourLayout.setFourData(item);
                        }
                    } else if ("card_type".equals(item.getType())) {
                        five = i;
                        if (fiveLayout != null) {
                            layoutList.add(fiveLayout);
                        }
                        fiveList.addAll(item.children);
                        fiveBean = item;
                        // If the earlier data left "all" active, this toggle turns it off first.
                        // For example, with fiveBool true and allChildren "1", it goes true to
                        // false here and then back to true at the selectFive just below.
                        if (fiveBool) {
                            selectFive(); // 先复原“全部”的显示，再按数据显示
                        }
                        if ("1".equals(fiveBean.allChildren)) {
                            flushLeft(five, "1");
                            selectFive();
                        } else {
                            // 重新计算一遍
                            boolean isAll = false;
                            for (FiltrateBean.Children it : fiveList) {
                                if ("1".equals(it.selected)) {
                                    isAll = true;
                                    it.selected = "1";
                                }
                            }
                            flushLeft(five, isAll ? "1" : "0");
                        }
                        if (fiveAdapter != null) {
                            fiveAdapter.setList(fiveList);
                        }
                    }
                }
                // Shows the panel at index zero of layoutList, so the last-opened category stays
                // in view after new data arrives.
                if (zero >= 0) {
                    initLayout(zero);
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            }

        }
    }

    /**
     * Inflation must come before the findViewById calls, and the adapters made here exist before
     * any setShowData call can use them.
     */
    private void initView(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.screen_layout, this);
        initLeft(view);
        layoutList.clear();
        initOne(view);
        initOther(view);

        TextView reset = view.findViewById(R.id.screen_reset);
        TextView ok = view.findViewById(R.id.screen_ok);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onReceiveNativeEvent("onClickReset", null, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The deep copy lets removeItem prune without touching list, so the event
                    // carries the pruned copy as data and the untouched full list as allData.
                    List<FiltrateBean> beanList = DeepCopy.deepCopy(list);
                    removeItem(beanList);
                    String str = new Gson().toJson(beanList);
                    onReceiveNativeEvent("onClickConfirm", str, getData());
                } catch (Exception ec) {
                    QBLog.d("screenOkbug", "vvvvvvvvvvvvvvvv");
                    ec.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Prunes the given list in place across three levels. Top-level items not selected are
     * dropped, and an item with allChildren "1" loses all its children to mean the whole category.
     * Otherwise each child with allChildren "1" loses its own children, a selected child keeps
     * only its selected children, and an unselected child is removed. For example, a selected A
     * with children B (selected, children x selected and y not) and C (unselected) becomes A
     * containing only B with x.
     */
    public void removeItem(List<FiltrateBean> beanList) {
        beanList.removeIf(it -> !"1".equals(it.selected));
        for (FiltrateBean selectNode : beanList) {
            if ("1".equals(selectNode.allChildren)) {
                selectNode.getChildren().clear();
                continue;
            }
            // Removal goes through the iterator so the list can shrink while it is traversed
            // without a ConcurrentModificationException.
            Iterator<FiltrateBean.Children> iterator = selectNode.getChildren().iterator();
            while (iterator.hasNext()) {
                FiltrateBean.Children child = iterator.next();
                if ("1".equals(child.allChildren)) {
                    // 不显示孩子了
                    child.getChildren().clear();
                } else {
                    if ("1".equals(child.selected)) {
                        child.getChildren().removeIf((company) -> !"1".equals(company.selected));
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void initLeft(View view) {
        RecyclerView recylerView = view.findViewById(R.id.list_left_recycler);
        recylerView.setLayoutManager(new LinearLayoutManager(mContext));
        leftAdapter = new LeftAdapter(mContext);
        recylerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new LeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showLeft(position);
            }
        });
    }

    /**
     * Marks the tapped item as last selected and clears the flag on all the others, refreshing the
     * adapter only when the flag changed; the panel at the same position is shown in every case.
     */
    public void showLeft(int position) {
        if (leftList != null && leftList.size() > 0) {
            FiltrateBean item = leftList.get(position);
            if (!"1".equals(item.isLastSelected)) {
                item.isLastSelected = "1";
                for (int i = 0; i < this.leftList.size(); i++) {
                    if (position != i) {
                        FiltrateBean it = leftList.get(i);
                        it.isLastSelected = "0";
                    }
                }
                leftAdapter.setList(leftList);
            }
            initLayout(position);
        }
    }

    // 初始化显示哪个界面
    public void initLayout(int position) {
        // Only the panel at position becomes visible; a position outside layoutList hides every
        // panel.
        for (int i = 0; i < layoutList.size(); i++) {
            LinearLayout item = layoutList.get(i);
            if (position == i) {
                item.setVisibility(VISIBLE);
            } else {
                item.setVisibility(GONE);
            }
        }
    }

    private void initOne(View view) {
        oneLayout = view.findViewById(R.id.screen_one_layout);
        RecyclerView recyceler = view.findViewById(R.id.screen_one_recyceler);
        recyceler.setLayoutManager(new LinearLayoutManager(mContext));
        orderTimeAdapter = new OrderTimeAdapter(mContext);
        recyceler.setAdapter(orderTimeAdapter);
        orderTimeAdapter.setFlushCallBack(new OrderTimeAdapter.FlushCallBack() {
            @Override
            public void flushCallBack(Map<Integer, String> map) {
                // A map value of "1" means at least one time option is chosen, and the time row on
                // the left is marked to match.
                boolean isAll = false;
                for (Integer key : map.keySet()) {
                    if ("1".equals(map.get(key))) {
                        isAll = true;
                    }
                }
                flushLeft(one, isAll ? "1" : "0");
                changeOnClick();
            }
        });
    }

    /**
     * Panels two to four follow the same pattern: flushData forwards the panel's selected string
     * to its own left row, and changeClick sends the change event.
     */
    private void initOther(View view) {
        twoLayout = view.findViewById(R.id.screen_two_layout);
        twoLayout.setFlush(new SelectLayout.FlushBack() {
            @Override
            public void flushData(String data) {
                flushLeft(two, data);
            }

            @Override
            public void changeClick() {
                changeOnClick();
            }
        });
        threeLayout = view.findViewById(R.id.screen_three_layout);
        threeLayout.setFlush(new SelectLayout.FlushBack() {
            @Override
            public void flushData(String data) {
                flushLeft(three, data);
            }

            @Override
            public void changeClick() {
                changeOnClick();
            }
        });
        fourLayout = view.findViewById(R.id.screen_fours_layout);
        fourLayout.setFlush(new FourLayout.FlushBack() {
            @Override
            public void flushData(String data) {
                flushLeft(four, data);
            }

            @Override
            public void changeClick() {
                changeOnClick();
            }
        });
        fiveAll = view.findViewById(R.id.screen_five_text);
        fiveImg = view.findViewById(R.id.screen_five_img);
        fiveLayout = view.findViewById(R.id.screen_five_layout);
        RecyclerView recyceler = view.findViewById(R.id.screen_five_recyceler);
        recyceler.setLayoutManager(new LinearLayoutManager(mContext));
        fiveAdapter = new FiveAdapter(mContext);
        recyceler.setAdapter(fiveAdapter);
        fiveAdapter.setOnItemClickListener(new FiveAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking a single card type turns "all" off first: allChildren becomes "0" and
                // selectFive toggles the indicator.
                if ("1".equals(fiveBean.allChildren)) {
                    fiveBean.allChildren = "0";
                    selectFive();
                }
                FiltrateBean.Children children = fiveList.get(position);
                // Toggles only the tapped item; the left row is then recomputed from all the
                // items.
                if ("1".equals(children.selected)) {
                    children.selected = "0";
                } else {
                    children.selected = "1";
                }
                fiveAdapter.setList(fiveList);
                boolean isAll = false;
                for (FiltrateBean.Children it : fiveList) {
                    if ("1".equals(it.selected)) {
                        isAll = true;
                    }
                }
                flushLeft(five, isAll ? "1" : "0");
                changeOnClick();
            }
        });
        fiveAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "all" option clears every single selection and flips allChildren against the
                // current fiveBool. For example, with fiveBool false, allChildren and the left row
                // both become "1", and selectFive then sets fiveBool to true.
                for (FiltrateBean.Children it : fiveList) {
                    it.selected = "0";
                }
                fiveBean.allChildren = fiveBool ? "0" : "1";
                if (fiveAdapter != null) {
                    fiveAdapter.setList(fiveList);
                }
                flushLeft(five, fiveBool ? "0" : "1");
                selectFive();
                changeOnClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * This toggles rather than sets a value, so every caller relies on the current fiveBool to
     * reach the state it wants.
     */
    public void selectFive() {
        fiveBool = !fiveBool;
        fiveImg.setVisibility(fiveBool ? VISIBLE : GONE);
        fiveAll.setTextColor(mContext.getResources().getColor(fiveBool ? R.color.colorAccents : R.color.color_57));
    }

    /**
     * Positions at or past the end of leftList are ignored; the method sets the row's selected
     * flag and redraws only that row.
     */
    public void flushLeft(int position, String isSelected) {
        if (leftList != null && leftList.size() > position) {
            FiltrateBean item = leftList.get(position);
            item.selected = isSelected;
            if (leftAdapter != null) {
                leftAdapter.notifyItemChanged(position);
            }
        }
    }

    public void onReceiveNativeEvent(String action, String datas, String allData) {
        onReceiveNativeEvent(this, action, datas, allData);
    }

    /**
     * 向 RN 发送 view 的事件
     */
    public static void onReceiveNativeEvent(View view, String action, String datas, String allData) {
        Log.d("onReceiveNativeEvent", action + datas);
        WritableMap event = Arguments.createMap();
        event.putString("data", datas);
        event.putString("allData", allData);
        ReactContext reactContext = (ReactContext) view.getContext();
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(view.getId(), action, event);
    }

    /**
     * Posting defers the measure until after the current layout request, so it uses the size the
     * view already has.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                showMeasure();
            }
        });
    }


    public void showMeasure() {
        showMeasure(this);
    }

    /**
     * RN 不会为原生子 view 重新布局，按当前大小测量布局一次
     */
    public static void showMeasure(View view) {
        // An EXACTLY spec at the current width and height, followed by a layout at the same
        // bounds, makes the children lay out inside the size the view already occupies.
        view.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

}
