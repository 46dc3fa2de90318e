package com.calvivan;

import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calvivan.RNBridge.RNBridgePackage;
import com.calvivan.RNBridge.RNNativeBridge;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.soloader.SoLoader;

import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays RN's part for the tests: the JS side and the bridge, no more. Modules and view managers come from
 * RNBridgePackage as the app registers them; inputs print themselves as RN 0.71's native ones do.
 */
public class RnHost implements AutoCloseable {
    /**
     * A real context on the test application, attached below to a mocked CatalystInstance.
     */
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public final RCTEventEmitter viewEvents = mock(RCTEventEmitter.class);
    public final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEvents = mock(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    /**
     * createMap and createArray would need RN's native libraries, so they return Java-only maps
     * and arrays. This static mock must be closed in close().
     */
    private final MockedStatic<Arguments> arguments = mockStatic(Arguments.class);
    /**
     * Real queue threads. Any exception on them is rethrown so the test fails instead of hanging.
     */
    private final ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
            ReactQueueConfigurationSpec.createDefault(), e -> {
                throw new RuntimeException(e);
            });
    private final RNBridgePackage bridgePackage = new RNBridgePackage();

    public RnHost() {
        arguments.when(Arguments::createMap).thenAnswer(i -> new JavaOnlyMap());
        arguments.when(Arguments::createArray).thenAnswer(i -> new JavaOnlyArray());
        // JS modules resolve to the mocks above, so the events sent to JS can be verified.
        CatalystInstance catalyst = mock(CatalystInstance.class);
        when(catalyst.getReactQueueConfiguration()).thenReturn(queues);
        when(catalyst.getJSModule(RCTEventEmitter.class)).thenReturn(viewEvents);
        when(catalyst.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)).thenReturn(deviceEvents);
        context.initializeWithInstance(catalyst);
    }

    /**
     * Builds the modules anew on every call and relies on RNNativeBridge being first in
     * RNBridgePackage's list. Any state a test reads across calls must outlive one instance.
     */
    public RNNativeBridge bridge() {
        return (RNNativeBridge) bridgePackage.createNativeModules(context).get(0);
    }

    /** The view of the manager registered under this name, with its dataSource prop applied as RN applies it. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String name, String dataSourceJson) {
        V view = (V) manager(name).createView(7, new ThemedReactContext(context, context), null, null, null);
        dataSource(name, view, dataSourceJson);
        return view;
    }

    @SuppressWarnings("unchecked")
    public void dataSource(String name, View view, String json) {
        // Applies the prop through a diff map as RN does. It then runs the main looper so posted
        // work is done.
        manager(name).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("dataSource", array(json))));
        idle();
    }

    /**
     * An unknown name throws, which flags a manager missing from the package.
     */
    private ViewManager manager(String name) {
        for (ViewManager manager : bridgePackage.createViewManagers(context)) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A map from JS: RN 0.71 prints it as { NativeMap: json }. */
    public static ReadableMap map(String json) {
        // Only toString is stubbed. Any other read returns Mockito's defaults.
        ReadableMap map = mock(ReadableMap.class);
        when(map.toString()).thenReturn("{ NativeMap: " + json + " }");
        return map;
    }

    /** An array from JS: RN 0.71 prints it as plain json. */
    public static ReadableArray array(String json) {
        ReadableArray array = mock(ReadableArray.class);
        when(array.toString()).thenReturn(json);
        return array;
    }

    /** What JS got back through a callback: the answer, or the message of the error map. */
    public static Object answer(Callback cb) {
        ArgumentCaptor<Object> answer = ArgumentCaptor.forClass(Object.class);
        // Fails unless the callback was called exactly once with a null error.
        verify(cb).invoke(isNull(), answer.capture());
        return answer.getValue();
    }

    public static String error(Callback cb) {
        ArgumentCaptor<Object> error = ArgumentCaptor.forClass(Object.class);
        // The error is expected as a map carrying "message". The result must be null.
        verify(cb).invoke(error.capture(), isNull());
        return ((JavaOnlyMap) error.getValue()).getString("message");
    }

    /** The last event of this name that JS got from the view. */
    public JavaOnlyMap event(View view, String name) {
        ArgumentCaptor<JavaOnlyMap> event = ArgumentCaptor.forClass(JavaOnlyMap.class);
        // Captures every matching event and returns the last one.
        verify(viewEvents, atLeastOnce()).receiveEvent(eq(view.getId()), eq(name), event.capture());
        return event.getValue();
    }

    /** The app's launch activity; the device's native libraries are the host's part, so SoLoader is in test mode. */
    public static MainActivity launch(Intent intent) {
        // Keeps SoLoader from loading native libraries, which the test JVM lacks.
        SoLoader.setInTestMode();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static void idle() {
        // Runs every task queued on the main looper, such as posts from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        // The static mock is released first, then the queue threads are stopped.
        arguments.close();
        queues.destroy();
    }
}
