/*
 * Exposes ComanyLayout to React Native as the native view LMRNListView. createViewInstance builds
 * one view for each use. The dataSource prop is parsed by Gson into a List of CompanyData and
 * handed to the view on the UI queue thread. Three direct events are registered so JavaScript can
 * listen for confirm, reset and data-change actions.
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
import com.calvivan.bean.CompanyData;
import com.calvivan.utils.ComanyLayout;
import com.calvivan.utils.QBLog;

import java.util.List;
import java.util.Map;

/**
 *@描 述:ComanyLayout的ViewManager，注册为RN组件 LMRNListView
 */
public class LayoutModule extends SimpleViewManager<ComanyLayout> {
    public static final String REACT_CLASS = "LMRNListView";
    /**
     * Kept from the constructor only so setSource can post view updates onto the UI queue thread.
     */
    ReactApplicationContext mCallerContext;

    public LayoutModule(ReactApplicationContext context) {
        mCallerContext = context;
    }


    @Override
    protected ComanyLayout createViewInstance(final ThemedReactContext reactContext) {
        return new ComanyLayout(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event name maps to an identical registrationName, so JavaScript listens through a
        // component prop of that same name.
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
    public void setSource(final ComanyLayout view, ReadableArray array) {
        try {
            // The array's string form is what Gson parses below; any parse failure ends in the
            // catch block.
            String rnData = array + "";
            QBLog.d("setSource", "VVVVVVV" + rnData);
            Gson gson = new Gson();
            // An anonymous TypeToken keeps the generic element type, so Gson builds CompanyData
            // objects rather than plain maps.
            final List<CompanyData> dataList = gson.fromJson(rnData, new TypeToken<List<CompanyData>>() {
            }.getType());
            mCallerContext.runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    //刷新ui
                    view.setCompanyData(dataList);
                }
            });
        } catch (Exception e) {
            // Errors are only logged; the view keeps whatever data it had before.
            QBLog.d("setSource", e.getMessage());
        }
    }

}
