/*
 * A two-column filter picker: the left list shows a FiltrateBean's children and the right list
 * shows the Company entries of whichever child was last tapped. Each column has an "all" toggle
 * whose state lives in leftBool/rightBool and is written back as "1"/"0" into the allChildren
 * field of mBean or mChildren. Selection is stored in place in each bean's selected string. Every
 * change is reported through FlushBack: flushData says whether anything is selected, and
 * changeClick fires after user taps. setData must run after construction, because the adapters are
 * built in initView.
 */
package com.calvivan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivan.R;
import com.calvivan.adapter.CompanyAdapter;
import com.calvivan.adapter.SelectAdapter;
import com.calvivan.bean.Company;
import com.calvivan.bean.FiltrateBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectLayout extends LinearLayout {
    Context mContext;
    FiltrateBean mBean;
    /**
     * Left child whose companies fill the right list. selectRight and the right item click write
     * to it, so it must be set by setData or a left tap before the right side is used.
     */
    FiltrateBean.Children mChildren;

    public SelectLayout(Context context) {
        super(context);
        initView(context);
    }

    public SelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns early on a null bean, null children or a missing leftAdapter. If the bean's
     * allChildren is "1", the left "all" toggle is switched on. Otherwise each selected child in
     * turn loads its companies into the right list, so the last selected child is the one left
     * open.
     */
    public void setData(FiltrateBean bean) {
        if (bean == null) {
            return;
        }
        try {
            mBean = bean;
            if (bean.children == null) {
                return;
            }
            leftList.clear();
            leftList.addAll(bean.children);
            if (leftAdapter != null) {
                leftAdapter.setList(leftList);
            } else {
                return;
            }
            // Ends as "1" if at least one child is marked selected, and is then sent through
            // flushData.
            String selectBoo = "0";
            if ("1".equals(bean.allChildren)) {
                showFlush();
                selectLeft();
            } else {
                for (int i = 0; i < leftList.size(); i++) {
                    FiltrateBean.Children children = leftList.get(i);
                    if ("1".equals(children.selected)) {
                        selectItem = i;
                        mChildren = children;
                        rightList.clear();
                        rightList.addAll(children.getChildren());
                        layout.setVisibility(rightList.size() > 0 ? VISIBLE : GONE);
                        // Presetting rightBool fixes which way selectRight toggles. false turns
                        // the right "all" on and clears the companies; true turns it off and
                        // writes "0" into the child's allChildren.
                        if ("1".equals(children.allChildren)) {
                            rightBool = false;
                            judgeRightAllSelect();
                        } else {
                            rightBool = true;
                            if (rightAdapter != null) {
                                rightAdapter.setList(rightList);
                            }
                            selectRight();
                        }
                        selectBoo = "1";
                    }
                }
                if (mFlushBack != null) {
                    mFlushBack.flushData(selectBoo);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so bad data can leave the lists partly
            // updated.
            QBLog.d("SelectLayoutbug", "vvvvvvvvvvvvvvvv");
            e.printStackTrace();
        }
    }

    List<FiltrateBean.Children> leftList = new ArrayList<>();
    TextView leftText;
    ImageView leftImg;
    SelectAdapter leftAdapter;
    boolean leftBool = false;
    /**
     * Index in leftList of the opened child; -1 after the left "all" tap, which makes
     * selectLeftItem do nothing.
     */
    int selectItem = -1;

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout to this view, so the ids below are found
        // in it.
        View view = View.inflate(context, R.layout.select_layout, this);
        initLeft(view);
        initRight(view);
    }

    private void initLeft(View view) {
        leftText = view.findViewById(R.id.select_left_all);
        leftImg = view.findViewById(R.id.select_left_img);
        // Left "all" tap: showFlush reports the state the toggle is about to produce, every child
        // is deselected, then selectLeft flips the toggle, so a second tap turns it off again.
        leftText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectItem = -1;
                showFlush();
                for (FiltrateBean.Children children : leftList) {
                    children.selected = "0";
                }
                if (leftAdapter != null) {
                    leftAdapter.setList(leftList);
                }
                selectLeft();
                showChange();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        RecyclerView leftRecycler = view.findViewById(R.id.select_left_recycler);
        leftRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        leftAdapter = new SelectAdapter(mContext);
        leftRecycler.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new SelectAdapter.OnItemClickListener() {
            // If the left "all" is on, it is switched off first. Tapping an unselected child marks
            // it and turns the right "all" on. For example, a child with 3 companies gets selected
            // "1", all 3 companies are cleared, and allChildren becomes "1". Tapping a selected
            // child with no companies deselects it. Tapping a selected child with companies keeps
            // its right "all" if set, otherwise turns that toggle off and shows the list.
            public void onItemClick(int position) {
                selectItem = position;
                FiltrateBean.Children children = leftList.get(selectItem);
                mChildren = children;
                int showList = 1;
                if ("1".equals(mBean.allChildren)) {
                    selectLeft();
                }
                if ("1".equals(children.selected)) {
                    if (children.getChildren().size() == 0) {
                        children.selected = "0";
                        for (Company rightBean : children.getChildren()) {
                            rightBean.selected = "0";
                        }
                        showList = 0;
                        rightBool = true;
                    } else {
                        if ("1".equals(children.allChildren)) {
                            showList = 0;
                            rightBool = false;
                        } else {
                            showList = 1;
                            rightBool = true;
                            selectRight();
                        }
                    }
                } else {
                    children.selected = "1";
                    rightBool = false;
                    showList = 0;
                }
                leftFlush();
                if (leftAdapter != null) {
                    leftAdapter.notifyItemChanged(position);
                }
                rightList.clear();
                rightList.addAll(children.getChildren());
                // Must follow selectLeft, which hides this panel; the panel reappears only when
                // the child has companies.
                layout.setVisibility(rightList.size() > 0 ? VISIBLE : GONE);
                if (showList != 0) {
                    if (rightAdapter != null) {
                        rightAdapter.setList(rightList);
                    }
                } else {
                    judgeRightAllSelect();
                }
                showChange();
            }
        });
    }

    /**
     * Reports "1" when any child is marked selected, else "0".
     */
    public void leftFlush() {
        String selectBoo = "0";
        for (FiltrateBean.Children children : leftList) {
            if ("1".equals(children.selected)) {
                selectBoo = "1";
            }
        }
        if (mFlushBack != null) {
            mFlushBack.flushData(selectBoo);
        }
    }

    public void showChange() {
        if (mFlushBack != null) {
            mFlushBack.changeClick();
        }
    }

    /**
     * Called before selectLeft, so with leftBool false it reports "1", the state the toggle will
     * switch to.
     */
    public void showFlush() {
        if (mFlushBack != null) {
            mFlushBack.flushData(leftBool ? "0" : "1");
        }
    }

    /**
     * Writes the new state into mBean.allChildren before flipping leftBool. The text turns
     * colorAccents when switching on and color_57 when off. The right panel is always hidden.
     */
    private void selectLeft() {
        int textColor = leftBool ? R.color.color_57 : R.color.colorAccents;
        mBean.allChildren = leftBool ? "0" : "1";
        layout.setVisibility(View.GONE);
        leftBool = !leftBool;
        if (leftText != null) {
            leftText.setTextColor(mContext.getResources().getColor(textColor));
        }
        if (leftImg != null) {
            leftImg.setVisibility(leftBool ? SelectLayout.VISIBLE : View.GONE);
        }
    }

    /**
     * 选中父级的某个Item
     */
    public void selectLeftItem(boolean select) {
        if (selectItem >= 0 && leftList.size() > selectItem) {
            leftList.get(selectItem).selected = select ? "1" : "0";
        } else {
            return;
        }
        if (leftAdapter != null) {
            leftAdapter.notifyItemChanged(selectItem);
        }
        leftFlush();
    }

    TextView rightText;
    ImageView rightImg;
    CompanyAdapter rightAdapter;
    List<Company> rightList = new ArrayList<>();
    /**
     * true while the right "all" toggle is shown as selected, with its image visible.
     */
    boolean rightBool = false;
    LinearLayout layout;

    private void initRight(View view) {
        rightText = view.findViewById(R.id.select_right_all);
        rightImg = view.findViewById(R.id.select_right_img);
        layout = view.findViewById(R.id.select_right_layout);

        // Right "all" tap: clears every company and flips the toggle, then marks the opened child
        // selected only if the toggle is now on.
        rightText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                judgeRightAllSelect();
                selectLeftItem(rightBool);
                showChange();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        RecyclerView rightRecycler = view.findViewById(R.id.select_right_recycler);
        rightRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        rightAdapter = new CompanyAdapter(mContext);
        rightRecycler.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(new CompanyAdapter.OnItemClickListener() {
            // Switches the right "all" off first if it was on, toggles this company, then counts
            // the selected companies. For example, 2 of 3 selected gives 2, and the parent child
            // is marked "1"; clearing both gives 0, and the parent is cleared.
            public void onItemClick(int position) {
                int select = 0;
                Company rightBean = rightList.get(position);
                if ("1".equals(mChildren.allChildren)) {
                    selectRight();
                }
                if ("1".equals(rightBean.selected)) {
                    rightBean.selected = "0";
                } else {
                    rightBean.selected = "1";
                }
                for (Company bean : rightList) {
                    if ("1".equals(bean.selected)) {
                        select++;
                    }
                }
                rightJudge(select);
                if (rightAdapter != null) {
                    rightAdapter.notifyItemChanged(position);
                }
                showChange();
            }
        });
    }

    /**
     * The count is never negative, so exactly one branch runs.
     */
    private void rightJudge(int select) {
        if (select == 0) {
            selectLeftItem(false);
        } else if (select >= 1) {
            selectLeftItem(true);
        }
    }

    /**
     * Resets every company to "0" and flips the right toggle; the direction depends on rightBool
     * as set by the caller.
     */
    public void judgeRightAllSelect() {
        for (Company rightBean : rightList) {
            rightBean.selected = "0";
        }
        if (rightAdapter != null) {
            rightAdapter.setList(rightList);
        }
        selectRight();
    }

    /**
     * Writes the new state into mChildren.allChildren before flipping rightBool, mirroring
     * selectLeft.
     */
    private void selectRight() {
        int textColor = rightBool ? R.color.color_57 : R.color.colorAccents;
        mChildren.allChildren = rightBool ? "0" : "1";
        rightBool = !rightBool;
        if (rightImg != null) {
            rightImg.setVisibility(rightBool ? View.VISIBLE : View.GONE);
        }
        if (rightText != null) {
            rightText.setTextColor(mContext.getResources().getColor(textColor));
        }
    }


    public FlushBack mFlushBack;

    public void setFlush(FlushBack flushBack) {
        this.mFlushBack = flushBack;
    }

    /**
     * flushData receives "1"/"0" for whether anything is selected; changeClick follows user taps
     * only, since setData never calls it.
     */
    public interface FlushBack {
        void flushData(String boo);

        void changeClick();
    }
}
