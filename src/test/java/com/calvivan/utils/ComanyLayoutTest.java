package com.calvivan.utils;

import static org.junit.Assert.*;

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

import static org.mockito.Mockito.*;

@RunWith(RobolectricTestRunner.class)
public class ComanyLayoutTest {

    static String companies() {
        StringBuilder json = new StringBuilder("[");
        for (String letter : new String[]{"A", "B", "C"}) {
            for (int i = 0; i < 40; i++) {
                json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(letter).append(i)
                        .append("\",\"letter\":\"").append(letter).append("\",\"selected\":\"0\"}");
            }
        }
        return json.append("]").toString();
    }

    @Test
    public void companiesAreListedIndexedTappedResetAndConfirmed() throws Exception {
        try (RnHost rn = new RnHost()) {
            ComanyLayout view = rn.view("LMRNListView", companies());
            RecyclerView list = view.findViewById(R.id.company_recycler);
            ScreenLayoutTest.layout(view);
            assertEquals(120, list.getAdapter().getItemCount());

            // the index has the data's letters: touching the middle one scrolls to its first company
            SideBar bar = view.findViewById(R.id.company_side_bar);
            float y = bar.getTop() + DeviceUtils.dpToPixel(view.getContext(), 80) + (bar.getHeight() - DeviceUtils.dpToPixel(view.getContext(), 160)) / 2f;
            long now = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            ScreenLayoutTest.layout(view);
            assertEquals(40, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

            ScreenLayoutTest.tap(view, R.id.company_recycler, 41);
            assertEquals("1", ScreenLayoutTest.at(rn.event(view, "onDataChanged").getString("data"), "41/selected"));
            view.findViewById(R.id.company_ok).performClick();
            JavaOnlyMap confirm = rn.event(view, "onClickConfirm");
            assertEquals("[{\"letter\":\"B\",\"name\":\"B1\",\"selected\":\"1\"}]", confirm.getString("data"));
            assertEquals(120, new JSONArray(confirm.getString("allData")).length());

            view.findViewById(R.id.company_reset).performClick();
            assertNull(rn.event(view, "onClickReset").getString("data"));
            assertEquals("0", ScreenLayoutTest.at(view.getData(), "41/selected"));
        }
    }
}
