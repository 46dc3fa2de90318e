package com.calvivan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivan.R;
import com.calvivan.RnHost;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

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

    static JavaOnlyMap event(RnHost rn, View view, String name) {
        ArgumentCaptor<JavaOnlyMap> event = ArgumentCaptor.forClass(JavaOnlyMap.class);
        verify(rn.viewEvents, atLeastOnce()).receiveEvent(eq(view.getId()), eq(name), event.capture());
        return event.getValue();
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
            assertEquals("1", new JSONArray(event(rn, view, "onDataChanged").getString("data")).getJSONObject(41).getString("selected"));
            view.findViewById(R.id.company_ok).performClick();
            JavaOnlyMap confirm = event(rn, view, "onClickConfirm");
            JSONArray selected = new JSONArray(confirm.getString("data"));
            assertEquals(1, selected.length());
            assertEquals("B1", selected.getJSONObject(0).getString("name"));
            assertEquals(120, new JSONArray(confirm.getString("allData")).length());

            view.findViewById(R.id.company_reset).performClick();
            assertNull(event(rn, view, "onClickReset").getString("data"));
            assertEquals("0", new JSONArray(view.getData()).getJSONObject(41).getString("selected"));
        }
    }
}
