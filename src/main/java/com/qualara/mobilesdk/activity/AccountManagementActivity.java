/*
 * Hosts one account screen, chosen from the SDK's session when the activity is first created: the
 * profile when a session exists, otherwise the upgrade form. Its public fields and helpers give
 * hosted fragments shared access to the SDK, the session snapshot, a progress dialog and the error
 * text view.
 */
package com.qualara.mobilesdk.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.fragment.ProfileFragment;
import com.qualara.mobilesdk.fragment.UpgradeAccountFragment;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.ApiError;
import com.mbzgame.mbzgamesdk.R;

public class AccountManagementActivity extends FragmentActivity {

    public MobileSDK mMobileSDK;
    /**
     * Read once in onCreate, so a session set later is not reflected here.
     */
    public MBZUserSession mAccountInfo;
    public ProgressDialog mProgressDialog;

    private TextView mTvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        mTvError = findViewById(R.id.account_tv_error);

        mMobileSDK = MobileSDK.getInstance();
        mAccountInfo = mMobileSDK.getUserSession();
        mProgressDialog = new ProgressDialog(this);

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.account_container,
                    mAccountInfo != null ? new ProfileFragment() : new UpgradeAccountFragment())
                    .commit();
        }
    }

    public void showProgress(int messageId) {
        mProgressDialog.setMessage(getString(messageId));
        mProgressDialog.show();
    }

    public void dismissProgresss() {
        mProgressDialog.dismiss();
    }

    /**
     * A null listener removes any click action left by an earlier call.
     */
    public void showErrorMessageOnLayout(String message, View.OnClickListener listener) {
        mTvError.setText(message);
        mTvError.setOnClickListener(listener);
    }

    public void handleApiError(ApiError error) {
        showErrorMessageOnLayout(error.getMessage(), null);
    }
}
