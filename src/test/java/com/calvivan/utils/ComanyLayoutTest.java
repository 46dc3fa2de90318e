/*
 * A Robolectric test of ComanyLayout, the company list view created under the name LMRNListView.
 * It supplies 150 companies in three letter groups as the dataSource and checks the row count, the
 * SideBar jumps to each letter, the onDataChanged event after a tapped row, and the onClickConfirm
 * and onClickReset events. It lays out, taps and reads JSON with the static helpers in
 * ScreenLayoutTest.
 */
package com.calvivan.utils;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivan.R;
import com.calvivan.RnHost;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComanyLayoutTest {

    static String companies() {
        // Companies A0 to A49, B0 to B49 and C0 to C49, none selected; a comma goes before every
        // entry except the first, which is seen while the builder holds only "[".
        StringBuilder json = new StringBuilder("[");
        for (String letter : new String[]{"A", "B", "C"}) {
            for (int i = 0; i < 50; i++) {
                json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(letter).append(i)
                        .append("\",\"letter\":\"").append(letter).append("\",\"selected\":\"0\"}");
            }
        }
        return json.append("]").toString();
    }

    @Test
    public void companiesAreListedIndexedTappedResetAndConfirmed() throws Exception {
        try (RnHost rn = new RnHost()) {
            // as on a device: laid out with a first dataSource, then the companies arrive
            ComanyLayout view = rn.view("LMRNListView", "[{\"letter\":\"Z\"}]");
            // Laid out first with a one-item source, so the later dataSource call must refresh a
            // list that is already shown.
            ScreenLayoutTest.layout(view);
            rn.dataSource("LMRNListView", view, companies());
            RecyclerView list = view.findViewById(R.id.company_recycler);
            // Laid out again so that the RecyclerView binds rows for the new data.
            ScreenLayoutTest.layout(view);
            assertEquals(150, list.getAdapter().getItemCount());

            // each letter is drawn on the bar, and a touch on it scrolls to its first company
            SideBar bar = view.findViewById(R.id.company_side_bar);
            Canvas canvas = new Canvas();
            // The shadow canvas records each drawn letter; events 0 to 2 are A, B and C.
            bar.draw(canvas);
            // From C down to A, touching 5 pixels above each letter's baseline should bring its
            // first company to the top: position 100 for C, 50 for B and 0 for A.
            for (int i = 2; i >= 0; i--) {
                float y = shadowOf(canvas).getDrawnTextEvent(i).y;
                assertTrue(y < bar.getHeight());
                long now = SystemClock.uptimeMillis();
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y - 5, 0));
                ScreenLayoutTest.layout(view);
                assertEquals(50 * i, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
            }
            new SideBar(view.getContext()).draw(canvas); // with its default letters, A to Z and #
            // The canvas already holds the first bar's 3 events, so event 28 is the 26th letter of
            // the default bar, Z.
            assertEquals("Z", shadowOf(canvas).getDrawnTextEvent(3 + 25).text);

            // Row 1 is company A1, so index 1 of the data sent becomes selected.
            ScreenLayoutTest.tap(view, R.id.company_recycler, 1);
            assertEquals("1", ScreenLayoutTest.at(rn.event(view, "onDataChanged").getString("data"), "1/selected"));
            view.findViewById(R.id.company_ok).performClick();
            JavaOnlyMap confirm = rn.event(view, "onClickConfirm");
            // Confirm sends only the selected companies in data and all 150 in allData.
            assertEquals("[{\"letter\":\"A\",\"name\":\"A1\",\"selected\":\"1\"}]", confirm.getString("data"));
            assertEquals(150, new JSONArray(confirm.getString("allData")).length());

            view.findViewById(R.id.company_reset).performClick();
            // Reset sends null data and clears the selection held by the view.
            assertNull(rn.event(view, "onClickReset").getString("data"));
            assertEquals("0", ScreenLayoutTest.at(view.getData(), "1/selected"));
            // A view created with an empty array must still lay out without throwing.
            ScreenLayoutTest.layout(rn.view("LMRNListView", "[]"));
        }
    }
}
