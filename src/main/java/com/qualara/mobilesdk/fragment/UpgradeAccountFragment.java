/*
 * Form that upgrades the current account. It collects a username, a password, a confirmation and,
 * depending on the SDK's isEnableEmailReg and isEnableMobileReg flags, an email and a mobile
 * number. Pressing the upgrade button runs isValidData, and only when it passes does
 * requestUpgradeAccount show progress, build MergeAccountParams and run MergeAccountTask through
 * CommonUtils.executeAsyTask. The task's listener dismisses progress and then either finishes the
 * activity, registers push notifications and reports the session through registerSucess, or shows
 * the failure and reports registerError. The fragment reaches the SDK, dialogs and error display
 * only through AccountManagementActivity, which must be its host.
 */
package com.qualara.mobilesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.activity.AccountManagementActivity;
import com.qualara.mobilesdk.model.LoginResponseModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.MergeAccountParams;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.task.MergeAccountTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.EmailValidator;
import com.mbzgame.mbzgamesdk.R;

public class UpgradeAccountFragment extends Fragment {

    private EditText mEdtUserName, mEdtPass, mEdtConfirmPass, mEdtEmail,
            mEdtMobile;
    private FrameLayout mUpgradeBtn;

    private MBZUserSession mLoginDataModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upgrade_account,
                container, false);

        mEdtUserName = view
                .findViewById(R.id.upgrade_account_edt_user_name);
        mEdtPass = view.findViewById(R.id.upgrade_account_edt_pass);
        mEdtConfirmPass = view
                .findViewById(R.id.upgrade_account_edt_re_pass);
        mEdtEmail = view.findViewById(R.id.upgrade_account_edt_email);
        mEdtMobile = view
                .findViewById(R.id.upgrade_account_edt_mobile);
        mUpgradeBtn = view
                .findViewById(R.id.upgrade_account_bt_upgrade);


        // A hidden field is also skipped by isValidData and left out of the request, because both
        // methods test the same flags.
        if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableEmailReg()) {
            mEdtEmail.setVisibility(View.VISIBLE);
        } else {

            mEdtEmail.setVisibility(View.GONE);
        }
        if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableMobileReg()) {
            mEdtMobile.setVisibility(View.VISIBLE);
        } else {
            mEdtMobile.setVisibility(View.GONE);
        }

        // The last visible input field gets the "done" action
        if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableMobileReg()) {
            // With both flags on, only the mobile field gets DONE. With neither flag on, the
            // confirm-password field gets it.
            mEdtMobile.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableEmailReg())
            mEdtEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else {
            mEdtConfirmPass.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestUpgradeAccount();
            }
        });


        return view;
    }

    /**
     * Does nothing when validation fails; isValidData has already shown the message. On success it
     * shows progress before building params, and only the task's listener dismisses it.
     */
    private void requestUpgradeAccount() {
        if (isValidData()) {

            ((AccountManagementActivity) getActivity())
                    .showProgress(R.string.loading_msg);

            final MergeAccountParams accountParams = new MergeAccountParams(
                    getActivity());
            accountParams.setUsername(mEdtUserName.getText().toString());
            accountParams.setRawpass(mEdtPass.getText().toString());

            if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableMobileReg()) {
                // Every '+' is stripped before sending, so "+84901234567" goes out as
                // "84901234567". The length check in isValidData ran on the raw text, '+'
                // included.
                accountParams.setMobile(mEdtMobile.getText().toString().replace("+", ""));
            }
            if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableEmailReg()) {
                accountParams.setEmail(mEdtEmail.getText().toString());
            }

            // The task receives LoginResponseModel.class as its response type and the activity's
            // mProgressDialog. Its listener gets the resulting MBZUserSession in onFinished.
            MergeAccountTask accountTask = new MergeAccountTask(getActivity(),
                    LoginResponseModel.class,
                    new BaseTask.ResponseListener<MBZUserSession>() {

                        @Override
                        public void onFinished(boolean isSuccess, int status,
                                               String message, MBZUserSession data) {
                            ((AccountManagementActivity) getActivity()).dismissProgresss();
                            // Success ends the activity, then requests push registration with
                            // empty callbacks, then hands data to registerSucess. Failure keeps
                            // the form open and shows the server message.
                            if (isSuccess) {

                                ((AccountManagementActivity) getActivity()).finish();

                                ((AccountManagementActivity) getActivity()).mMobileSDK.doRegisterPushNotification(getActivity(), getActivity().getPackageName(), "1", new MobileSDK.OnGCMRegisterListener() {

                                    @Override
                                    public void onGCMRegisterSuccess(String message) {

                                    }

                                    @Override
                                    public void onGCMRegisterError(String message) {

                                    }
                                });

                                ((AccountManagementActivity) getActivity()).mMobileSDK.registerSucess(getActivity(), data);

                            } else {
                                ((AccountManagementActivity) getActivity())
                                        .showErrorMessageOnLayout(message, null);

                                ((AccountManagementActivity) getActivity()).mMobileSDK.registerError(message);
                            }

                        }

                        // Transport or API failures go to handleApiError for display. The SDK
                        // callback always gets the fixed cannot-connect string, not the error's
                        // own text.
                        @Override
                        public void onError(ApiError error) {
                            ((AccountManagementActivity) getActivity()).dismissProgresss();
                            ((AccountManagementActivity) getActivity()).handleApiError(error);
                            ((AccountManagementActivity) getActivity()).mMobileSDK.registerError(getString(R.string.error_msg_cannot_connect_to_server));
                        }
                    }, ((AccountManagementActivity) getActivity()).mProgressDialog);

            // The request runs asynchronously through CommonUtils.executeAsyTask, and its result
            // arrives only through the listener above.
            CommonUtils.executeAsyTask(accountTask, accountParams);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows one message and returns false. The
     * order is: required fields, email presence, mobile presence, username equal to password,
     * email format, mobile length, confirmation match. Example: username "abc" with password "abc"
     * gets the must-not-match message even when the confirmation differs.
     */
    private boolean isValidData() {
        if (!TextUtils.isEmpty(mEdtUserName.getText().toString())
                && !TextUtils.isEmpty(mEdtPass.getText().toString())
                && !TextUtils.isEmpty(mEdtConfirmPass.getText().toString())) {
            // Email presence is tested before mobile presence, so when both enabled fields are
            // empty only one generic message appears.
            if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableEmailReg() && TextUtils.isEmpty(mEdtEmail.getText().toString())) {

                ((AccountManagementActivity) getActivity())
                        .showErrorMessageOnLayout(
                                getString(R.string.error_msg_please_input_enough_information),
                                null);
                return false;
            } else if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableMobileReg()
                    && TextUtils.isEmpty(mEdtMobile.getText().toString())) {


                ((AccountManagementActivity) getActivity())
                        .showErrorMessageOnLayout(
                                getString(R.string.error_msg_please_input_enough_information),
                                null);
                return false;
            }

            // The username and password must differ. Two empty strings cannot reach this test,
            // because the outer condition already rejected them.
            if (TextUtils.equals(mEdtUserName.getText().toString(),
                    mEdtPass.getText().toString())) {
                ((AccountManagementActivity) getActivity())
                        .showErrorMessageOnLayout(
                                getString(R.string.error_msg_register_account_password_must_not_match),
                                null);
                return false;
            } else if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableEmailReg()
                    && !new EmailValidator().validate(mEdtEmail
                    .getText().toString())) {
                ((AccountManagementActivity) getActivity())
                        .showErrorMessageOnLayout(
                                getString(R.string.error_msg_register_invalid_email),
                                null);
                return false;
            }
            if (((AccountManagementActivity) getActivity()).mMobileSDK.isEnableMobileReg()) {
                String mobile = mEdtMobile.getText().toString();
                // The allowed range is 9 to 15 characters inclusive, counting every character of
                // the raw text. "+84901234567" (12) passes, and "12345678" (8) fails.
                if (mobile.length() < 9 || mobile.length() > 15) {
                    ((AccountManagementActivity) getActivity())
                            .showErrorMessageOnLayout(
                                    getString(R.string.error_msg_register_invalid_mobile),
                                    null);
                    return false;
                }
            }
            // The confirmation is compared last, so any earlier failure is reported before a
            // mismatch.
            if (!TextUtils.equals(mEdtConfirmPass.getText().toString(),
                    mEdtPass.getText().toString())) {
                ((AccountManagementActivity) getActivity())
                        .showErrorMessageOnLayout(
                                getString(R.string.error_msg_register_confirm_pass_not_match),
                                null);
                return false;
            }
            return true;
        } else {
            ((AccountManagementActivity) getActivity())
                    .showErrorMessageOnLayout(
                            getString(R.string.error_msg_please_input_enough_information),
                            null);
            // Reached when the username, the password or the confirmation is empty. The same
            // generic message is used for missing email or mobile.
            return false;
        }
    }
}
