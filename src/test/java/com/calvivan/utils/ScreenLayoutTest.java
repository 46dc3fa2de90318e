package com.calvivan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivan.R;
import com.calvivan.RnHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {
    static final String DATA = "[" +
            "{\"name\":\"下单时间\",\"type\":\"time\",\"selected\":\"0\",\"children\":[{\"name\":\"近7天\",\"selected\":\"0\"},{\"name\":\"近30天\",\"selected\":\"0\"}]}," +
            "{\"name\":\"产品\",\"type\":\"two_level_filter\",\"selected\":\"0\",\"isLastSelected\":\"1\",\"allChildren\":\"0\",\"children\":[" +
            "{\"name\":\"寿险\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"A\",\"selected\":\"0\"},{\"name\":\"B\",\"selected\":\"0\"}]}," +
            "{\"name\":\"意外\",\"selected\":\"0\",\"children\":[]}]}," +
            "{\"name\":\"公司\",\"type\":\"two_level_filter\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"甲\",\"selected\":\"0\",\"children\":[]}]}," +
            "{\"name\":\"指标\",\"type\":\"index_group_filter\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"规模\",\"selected\":\"0\",\"children\":[]}]}," +
            "{\"name\":\"卡类型\",\"type\":\"card_type\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"金卡\",\"selected\":\"0\"},{\"name\":\"银卡\",\"selected\":\"0\"}]}]";
    private final RnHost rn = new RnHost();

    @After
    public void tearDown() {
        rn.close();
    }

    /** Lays the view out as on a screen, then taps a row of the list. */
    static void tap(View root, int listId, int position) {
        layout(root);
        ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        RnHost.idle();
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static String rowText(View root, int listId, int position) {
        layout(root);
        RecyclerView list = root.findViewById(listId);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_name)).getText().toString();
    }

    /** The last event of this name that RN got from the view. */
    JavaOnlyMap event(View view, String name) {
        ArgumentCaptor<WritableMap> event = ArgumentCaptor.forClass(WritableMap.class);
        verify(rn.viewEvents, atLeastOnce()).receiveEvent(eq(view.getId()), eq(name), event.capture());
        return (JavaOnlyMap) event.getValue();
    }

    JSONArray changed(View view) throws Exception {
        return new JSONArray(event(view, "onDataChanged").getString("data"));
    }

    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void dataSourceFillsTheListAndShowsTheLastSelectedPanel() {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        tap(view, R.id.list_left_recycler, 0);
        assertEquals(5, ((RecyclerView) view.findViewById(R.id.list_left_recycler)).getAdapter().getItemCount());
        assertEquals("卡类型", rowText(view, R.id.list_left_recycler, 4));
        assertEquals(View.VISIBLE, shown(view, R.id.screen_one_layout));
        assertEquals(View.GONE, shown(view, R.id.screen_two_layout));

        ScreenLayout fresh = rn.view("LMRNFilterView", DATA);
        assertEquals(View.VISIBLE, shown(fresh, R.id.screen_two_layout));
        assertEquals(View.GONE, shown(fresh, R.id.screen_one_layout));
        assertEquals(View.GONE, shown(fresh, R.id.screen_five_layout));
    }

    @Test
    public void tapsChangeTheSelectionAndMarkTheCategory() throws Exception {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        tap(view, R.id.list_left_recycler, 0);
        tap(view, R.id.screen_one_recyceler, 1);
        assertEquals("1", changed(view).getJSONObject(0).getJSONArray("children").getJSONObject(1).getString("selected"));
        assertEquals("1", changed(view).getJSONObject(0).getString("selected"));
        tap(view, R.id.screen_one_recyceler, 1);
        assertEquals("0", changed(view).getJSONObject(0).getString("selected"));

        // two-level: a left entry selects all its right entries, then one right entry alone
        tap(view, R.id.list_left_recycler, 1);
        View two = view.findViewById(R.id.screen_two_layout);
        tap(two, R.id.select_left_recycler, 0);
        assertEquals(View.VISIBLE, shown(two, R.id.select_right_layout));
        assertEquals("1", changed(view).getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("allChildren"));
        tap(two, R.id.select_right_recycler, 0);
        JSONArray data = changed(view);
        assertEquals("0", data.getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("allChildren"));
        assertEquals("1", data.getJSONObject(1).getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("selected"));
        assertEquals("1", data.getJSONObject(1).getString("selected"));
        two.findViewById(R.id.select_right_all).performClick();
        assertEquals("1", changed(view).getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("allChildren"));
        // the second two-level category: its "all"
        tap(view, R.id.list_left_recycler, 2);
        view.findViewById(R.id.screen_three_layout).findViewById(R.id.select_left_all).performClick();
        assertEquals("1", changed(view).getJSONObject(2).getString("allChildren"));
        assertEquals("1", changed(view).getJSONObject(2).getString("selected"));

        tap(view, R.id.list_left_recycler, 3);
        tap(view.findViewById(R.id.screen_fours_layout), R.id.select_left_recycler, 0);
        assertEquals("1", changed(view).getJSONObject(3).getString("selected"));

        tap(view, R.id.list_left_recycler, 4);
        tap(view, R.id.screen_five_recyceler, 0);
        assertEquals("1", changed(view).getJSONObject(4).getJSONArray("children").getJSONObject(0).getString("selected"));
        assertEquals("1", changed(view).getJSONObject(4).getString("selected"));
        view.findViewById(R.id.screen_five_text).performClick();
        data = changed(view);
        assertEquals("1", data.getJSONObject(4).getString("allChildren"));
        assertEquals("0", data.getJSONObject(4).getJSONArray("children").getJSONObject(0).getString("selected"));
    }

    @Test
    public void confirmSendsTheSelectedSubsetAndResetIsSent() throws Exception {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        View two = view.findViewById(R.id.screen_two_layout);
        tap(two, R.id.select_left_recycler, 0);
        tap(two, R.id.select_right_recycler, 1);
        tap(view, R.id.list_left_recycler, 4);
        view.findViewById(R.id.screen_five_text).performClick();
        String before = view.getData();

        view.findViewById(R.id.screen_ok).performClick();
        JavaOnlyMap confirm = event(view, "onClickConfirm");
        JSONArray selected = new JSONArray(confirm.getString("data"));
        assertEquals(2, selected.length());
        assertEquals("产品", selected.getJSONObject(0).getString("name"));
        JSONArray products = selected.getJSONObject(0).getJSONArray("children");
        assertEquals(1, products.length());
        assertEquals("B", products.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("name"));
        assertEquals(1, products.getJSONObject(0).getJSONArray("children").length());
        assertEquals("卡类型", selected.getJSONObject(1).getString("name"));
        assertEquals(0, selected.getJSONObject(1).getJSONArray("children").length());
        assertEquals(before, confirm.getString("allData"));
        assertEquals(before, view.getData());

        view.findViewById(R.id.screen_reset).performClick();
        assertNull(event(view, "onClickReset").getString("data"));
    }

    @Test
    public void aDataSourceThatIsNotAnArrayChangesNothing() {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        String before = view.getData();
        rn.dataSource("LMRNFilterView", view, "{not an array");
        assertEquals(before, view.getData());
    }
}
