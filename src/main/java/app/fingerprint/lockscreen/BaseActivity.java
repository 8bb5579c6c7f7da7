package app.fingerprint.lockscreen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null after destruction. getActivity
     * returns this in all states.
     */
    public BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;

    }

    @Override
    protected void onDestroy() {
        activity=null;
        super.onDestroy();
    }

    public BaseActivity getActivity() {
        return this;
    }
}
