/*
 * Shared base for the app's screens: short toasts, one reusable blocking loading dialog, and a
 * helper that runs an IDoBackGround's work on a background thread and then its completion on the
 * main thread.
 */
package com.bramerel.wolf.hell;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.bramerel.wolf.hell.asyncloader.IDoBackGround;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showLoading and kept, so later calls show the same dialog; null means
     * it was never shown.
     */
    private ProgressDialog loadingDialog;

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastCenter(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot hide it; only dismissLoading does.
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(getString(R.string.loading));
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs the task's onDoBackGround off the main thread, then its onComplelted on the main thread.
     */
    public void doBackGround(final IDoBackGround task) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // isCancelled is read once, before the work starts, and passed in as a plain
                // value.
                task.onDoBackGround(isCancelled());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                task.onComplelted();
            }
        }.execute();
    }
}
