/*
 * Registers the app's native pieces with React Native: one native module, RNNativeBridge, and two
 * view managers, LayoutModule and ReactViewManager. MainApplication adds this package to its host.
 */
package com.calvivan.RNBridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 应用自己的 RN 包：原生模块 RNNativeBridge，原生组件 LMRNListView 与 LMRNFilterView
 */
public class RNBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNNativeBridge(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(new LayoutModule(reactContext), new ReactViewManager(reactContext));
    }
}
