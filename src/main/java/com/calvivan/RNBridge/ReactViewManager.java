/*
 * Exposes ScreenLayout to React Native as the component LMRNFilterView. React Native creates a
 * ScreenLayout per mounted component, routes the dataSource prop into setSource, and delivers the
 * three events declared here to JS handler props of the same names. setSource parses the array
 * into FiltrateBean objects and hands them to the view on the UI queue thread.
 */
package com.calvivan.RNBridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivan.bean.FiltrateBean;
import com.calvivan.utils.QBLog;
import com.calvivan.utils.ScreenLayout;

import java.util.List;
import java.util.Map;

/**
 *@描 述:ScreenLayout的ViewManager，注册为RN组件 LMRNFilterView
 */
public class ReactViewManager extends SimpleViewManager<ScreenLayout> {
    public static final String REACT_CLASS = "LMRNFilterView";
    /**
     * Held from construction so setSource can post view updates to the UI queue thread.
     */
    ReactApplicationContext mCallerContext;

    public ReactViewManager(ReactApplicationContext context) {
        mCallerContext = context;
    }


    @Override
    protected ScreenLayout createViewInstance(final ThemedReactContext reactContext) {
        return new ScreenLayout(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event name maps to an identical registrationName, so JS listens through props with
        // the same names.
        return MapBuilder.<String, Object>builder()
                .put("onClickConfirm", MapBuilder.of("registrationName", "onClickConfirm"))
                .put("onClickReset", MapBuilder.of("registrationName", "onClickReset"))
                .put("onDataChanged", MapBuilder.of("registrationName", "onDataChanged"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "dataSource")
    public void setSource(final ScreenLayout view, ReadableArray array) {
        try {
            // Concatenation yields the array's text form, which Gson parses below as a
            // FiltrateBean list.
            String rnData = array + "";
            QBLog.d("setSource", "VVVVVVV" + rnData);
            Gson gson = new Gson();
            final List<FiltrateBean> dataList = gson.fromJson(rnData, new TypeToken<List<FiltrateBean>>() {
            }.getType());
            // Posted rather than run inline so setShowData executes on the UI queue thread.
            mCallerContext.runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    //刷新ui
                    view.setShowData(dataList);
                }
            });
        } catch (Exception e) {
            // Any conversion failure is only logged, and the view keeps its previous data.
            QBLog.d("vvvvvvvvv", "vvvvvvv" + e.getMessage());
        }
    }

}
