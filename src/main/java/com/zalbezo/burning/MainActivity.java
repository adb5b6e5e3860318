/*
 * Sample host activity that initializes EyouSDK, starts login only after the permission step
 * succeeds, and toasts the returned sdkuid or the error text. It forwards activity results,
 * permission results and destroy to the SDK singleton, so the SDK gets every callback it depends
 * on and can release its resources.
 */
package com.zalbezo.burning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is started only from this success callback, so it never runs before sdkInitialize
        // has reported success.
        EyouSDK.sdkInitialize(this, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                EyouSDK.getInstance().login(MainActivity.this, new OnLoginListener() {
                    @Override
                    public void onSuccess(String sdkuid, String token) {
                        Toast.makeText(MainActivity.this, sdkuid, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                        Toast.makeText(MainActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SDK without filtering on requestCode, so flows the SDK
        // started from this activity can complete.
        EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EyouSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // SDK teardown runs before the superclass onDestroy.
        EyouSDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
