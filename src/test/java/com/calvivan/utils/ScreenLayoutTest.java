/*
 * Robolectric tests of ScreenLayout, the filter view created under the name LMRNFilterView, fed
 * with DATA: five categories, each shown in its own panel according to its type. The tests check
 * which panel is visible, the JSON that onDataChanged carries after taps, the subset that confirm
 * sends, the reset event, and that a source that is not an array is ignored. The static helpers
 * layout, tap, rowText and at are shared with ComanyLayoutTest. Each test instance owns one
 * RnHost, which is closed after the test.
 */
package com.calvivan.utils;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivan.R;
import com.calvivan.RnHost;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {
    /**
     * Five categories: index 0 is a time type, 1 and 2 are two_level_filter, 3 is
     * index_group_filter and 4 is card_type; only index 1 has isLastSelected "1", and its first
     * child has the grandchildren A and B.
     */
    static final String DATA = "[" +
            "{\"name\":\"下单时间\",\"type\":\"time\",\"selected\":\"0\",\"children\":[{\"name\":\"近7天\",\"selected\":\"0\"},{\"name\":\"近30天\",\"selected\":\"0\"}]}," +
            "{\"name\":\"产品\",\"type\":\"two_level_filter\",\"selected\":\"0\",\"isLastSelected\":\"1\",\"allChildren\":\"0\",\"children\":[" +
            "{\"name\":\"寿险\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"A\",\"selected\":\"0\"},{\"name\":\"B\",\"selected\":\"0\"}]}," +
            "{\"name\":\"意外\",\"selected\":\"0\",\"children\":[]}]}," +
            "{\"name\":\"公司\",\"type\":\"two_level_filter\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"甲\",\"selected\":\"0\",\"children\":[]}]}," +
            "{\"name\":\"指标\",\"type\":\"index_group_filter\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"规模\",\"selected\":\"0\",\"children\":[]}]}," +
            "{\"name\":\"卡类型\",\"type\":\"card_type\",\"selected\":\"0\",\"allChildren\":\"0\",\"children\":[{\"name\":\"金卡\",\"selected\":\"0\"},{\"name\":\"银卡\",\"selected\":\"0\"}]}]";
    /**
     * JUnit builds a new instance for each test, so each test gets its own RnHost.
     */
    private final RnHost rn = new RnHost();

    @After
    public void tearDown() {
        rn.close();
    }

    /** Lays the view out as on a screen, then taps a row of the list. */
    static void tap(View root, int listId, int position) {
        // The layout must come first: findViewHolderForAdapterPosition returns null for rows that
        // were never laid out.
        layout(root);
        ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the event posted by the click be delivered before the test reads it.
        RnHost.idle();
    }

    static void layout(View root) {
        // A fixed exact 1080x1920 measure, so enough rows are bound in every test.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static String rowText(View root, int listId, int position) {
        layout(root);
        RecyclerView list = root.findViewById(listId);
        // Lays out first for the same reason as tap, then reads the row's item_name text.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_name)).getText().toString();
    }

    /** A value in JSON by its path, such as "1/children/0/selected". */
    static String at(String json, String path) throws Exception {
        // The root must be a JSON array; numeric path parts index arrays and the rest name object
        // keys, so "1/children/0/selected" is element 1, then its children, then element 0, then
        // its selected value.
        Object node = new JSONArray(json);
        for (String key : path.split("/")) {
            node = node instanceof JSONArray ? ((JSONArray) node).get(Integer.parseInt(key)) : ((JSONObject) node).get(key);
        }
        // Arrays and objects come back as compact JSON, which is what lets whole sub-arrays be
        // compared as strings.
        return node.toString();
    }

    String changed(View view, String path) throws Exception {
        // Reads the data string of the view's onDataChanged event and picks one value from it by
        // path.
        return at(rn.event(view, "onDataChanged").getString("data"), path);
    }

    static int shown(View root, int id) {
        // Returns the raw visibility, to be compared against VISIBLE or GONE.
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void dataSourceFillsTheListAndShowsTheLastSelectedPanel() {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        // The category marked isLastSelected, index 1, opens its panel first; the panel of index 4
        // is hidden.
        assertEquals(View.VISIBLE, shown(view, R.id.screen_two_layout));
        assertEquals(View.GONE, shown(view, R.id.screen_five_layout));
        assertEquals(5, ((RecyclerView) view.findViewById(R.id.list_left_recycler)).getAdapter().getItemCount());
        assertEquals("卡类型", rowText(view, R.id.list_left_recycler, 4));
        // Tapping the time category on the left switches to panel one and hides panel two.
        tap(view, R.id.list_left_recycler, 0);
        assertEquals(View.VISIBLE, shown(view, R.id.screen_one_layout));
        assertEquals(View.GONE, shown(view, R.id.screen_two_layout));
    }

    @Test
    public void tapsChangeTheSelectionAndMarkTheCategory() throws Exception {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        tap(view, R.id.list_left_recycler, 0);
        tap(view, R.id.screen_one_recyceler, 1);
        // Selecting a time option also marks its category as selected.
        assertEquals("1", changed(view, "0/children/1/selected"));
        assertEquals("1", changed(view, "0/selected"));

        // two-level: a left entry selects all its right entries, then one right entry alone
        tap(view, R.id.list_left_recycler, 1);
        View two = view.findViewById(R.id.screen_two_layout);
        // Tapping a left entry opens its right list and sets allChildren on that entry.
        tap(two, R.id.select_left_recycler, 0);
        assertEquals(View.VISIBLE, shown(two, R.id.select_right_layout));
        assertEquals("1", changed(view, "1/children/0/allChildren"));
        tap(two, R.id.select_right_recycler, 0);
        // Picking one right entry clears allChildren, selects just that entry, and marks the
        // category.
        assertEquals("0", changed(view, "1/children/0/allChildren"));
        assertEquals("1", changed(view, "1/children/0/children/0/selected"));
        assertEquals("1", changed(view, "1/selected"));
        // the second two-level category: its "all"
        tap(view, R.id.list_left_recycler, 2);
        // The second two-level category uses panel three, whose all button sets allChildren on the
        // category itself.
        view.findViewById(R.id.screen_three_layout).findViewById(R.id.select_left_all).performClick();
        assertEquals("1", changed(view, "2/allChildren"));
        assertEquals("1", changed(view, "2/selected"));

        tap(view, R.id.list_left_recycler, 3);
        // The index-group category uses panel four; selecting a row marks the category.
        tap(view.findViewById(R.id.screen_fours_layout), R.id.select_left_recycler, 0);
        assertEquals("1", changed(view, "3/selected"));

        tap(view, R.id.list_left_recycler, 4);
        tap(view, R.id.screen_five_recyceler, 0);
        assertEquals("1", changed(view, "4/children/0/selected"));
        assertEquals("1", changed(view, "4/selected"));
        // The card type's all option sets allChildren and clears the card picked before.
        view.findViewById(R.id.screen_five_text).performClick();
        assertEquals("1", changed(view, "4/allChildren"));
        assertEquals("0", changed(view, "4/children/0/selected"));
        // The view's own data is fed back in as the dataSource, and the all icon shows, so the all
        // state survives a reload.
        rn.dataSource("LMRNFilterView", view, view.getData());
        assertEquals(View.VISIBLE, shown(view, R.id.screen_five_img));
    }

    @Test
    public void confirmSendsTheSelectedSubsetAndResetIsSent() throws Exception {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        View two = view.findViewById(R.id.screen_two_layout);
        // Panel two is already open because of isLastSelected; this picks the first product entry
        // and then its second child, B.
        tap(two, R.id.select_left_recycler, 0);
        tap(two, R.id.select_right_recycler, 1);
        tap(view, R.id.list_left_recycler, 4);
        view.findViewById(R.id.screen_five_text).performClick();
        String before = view.getData();

        // Confirm sends only the categories with a choice, each pruned to what was chosen, and the
        // untouched full data as allData.
        view.findViewById(R.id.screen_ok).performClick();
        JavaOnlyMap confirm = rn.event(view, "onClickConfirm");
        String selected = confirm.getString("data");
        assertEquals(2, new JSONArray(selected).length());
        assertEquals("产品", at(selected, "0/name"));
        assertEquals("[{\"name\":\"B\",\"selected\":\"1\"}]", at(selected, "0/children/0/children"));
        assertEquals(1, new JSONArray(at(selected, "0/children")).length());
        assertEquals("卡类型", at(selected, "1/name"));
        // A category chosen through its all option is sent with empty children.
        assertEquals("[]", at(selected, "1/children"));
        assertEquals(before, confirm.getString("allData"));
        // Building the subset leaves the view's own data unchanged.
        assertEquals(before, view.getData());

        view.findViewById(R.id.screen_reset).performClick();
        // Reset sends null data.
        assertNull(rn.event(view, "onClickReset").getString("data"));
    }

    @Test
    public void aDataSourceThatIsNotAnArrayChangesNothing() {
        ScreenLayout view = rn.view("LMRNFilterView", DATA);
        String before = view.getData();
        // Malformed JSON for the dataSource leaves the current data as it was.
        rn.dataSource("LMRNFilterView", view, "{not an array");
        assertEquals(before, view.getData());
    }
}
