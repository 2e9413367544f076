/*
 * Shows a splash screen, then opens MainActivity after a 1.5-second delay. On the first launch it
 * shows a PrivDialog first and only continues once the user accepts. A first-run flag in the
 * private "GP_MSC_MPTT" preferences decides whether the dialog appears: get() reads it and save()
 * clears it. Declining finishes the activity without saving, so the dialog appears again on the
 * next launch.
 */
package com.mirelio.mppt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mirelio.mppt.dialog.PrivDialog;

public class SplshActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                super.onCreate(savedInstanceState);
                finish();
                //防止用户连续点击，启动两个相同的activity
                return;
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splsh);
        if (get()) {
            final PrivDialog privdialog = new PrivDialog(SplshActivity.this);
            privdialog.show();
            privdialog.setOnPItemListener(new PrivDialog.OnPItem() {
                @Override
                public void Item(boolean isok) {
                    // save() runs before goMain(), so the flag is already written if the app is
                    // closed during the delay. commit() writes it synchronously.
                    if (isok) {
                        save();
                        goMain();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            goMain();
        }
    }

    private void goMain() {
        // The Handler is created on the main thread, so run() also executes there after 1500 ms.
        // Calling finish() afterwards takes the splash off the back stack, so Back does not return
        // to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplshActivity.this, MainActivity.class));
                finish();
            }
        }, 1500);
    }

    private boolean get() {
        SharedPreferences sharedPreferences = getSharedPreferences("GP_MSC_MPTT",
                Activity.MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install counts as the
        // first launch.
        return sharedPreferences.getBoolean("isfirst", true);
    }

    private void save() {
        SharedPreferences sharedPreferences = getSharedPreferences("GP_MSC_MPTT",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isfirst", false);
        editor.commit();
    }
}
