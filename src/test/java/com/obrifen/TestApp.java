package com.obrifen;

import com.obrifen.application.ObriFenApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application the tests run (src/test/resources/robolectric.properties names it): the app's
 * own, which also lets TestSupport point each test at its backend and end what the test leaves
 * open. Robolectric calls onTerminate on the main thread when a test ends.
 */
public class TestApp extends ObriFenApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        TestSupport.watchScreens(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        try {
            TestSupport.finishAll();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onTerminate();
    }

    @Override
    public void beforeTest(Method method) {
        TestSupport.beforeTest();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
