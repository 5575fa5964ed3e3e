/*
 * Stand-in for flutter_boost's com.idlefish.flutterboost.containers.BoostFlutterAppCompatActivity,
 * the activity that hosts one Flutter page. No engine renders here; subclasses name the page
 * (getContainerUrl) and its parameters (getContainerUrlParams).
 */
package com.idlefish.flutterboost.containers;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

public abstract class BoostFlutterAppCompatActivity extends AppCompatActivity {
    public abstract String getContainerUrl();

    public abstract Map<String, Object> getContainerUrlParams();
}
