/*
 * Account screen. onResume fills the username and email rows, and each row tap opens the matching
 * settings activity. Views are bound through ButterKnife, and the lazy-load hooks from the base
 * class are empty. Logging out broadcasts a finish action, clears the saved password and token,
 * and replaces the host with the login screen. The connection banner is never set up, so the base
 * onResume skips connection handling.
 */
package com.garmevex.blelightnew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity_device.ReSetDeviceActivity;
import com.garmevex.blelightnew.activity_user.ChangeEmailActivity;
import com.garmevex.blelightnew.activity_user.ChangePassActivity;
import com.garmevex.blelightnew.activity_user.LanguageActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.activity_user.ManagerUserActivity;
import com.garmevex.blelightnew.activity_user.SetUserNameActivity;
import com.garmevex.blelightnew.activity_user.UserTypeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.http.BleSensorConstans;

public class MyFragment extends BaseFragment {


    @Bind(R.id.account_username_text)
    TextView account_username_text;
    @Bind(R.id.account_email_text)
    TextView account_email_text;
    @Bind(R.id.manager_users)
    LinearLayout managerUsers;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.device_reset_device)
    LinearLayout deviceResetDevice;

    /* 刷新数据 */
    @Override
    public void refresh() {

    }

    /* 设置默认标题 */
    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    /* ui*/
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container; the fragment machinery adds the returned view.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /* 数据 */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        // Fields are filled only once a username is known. The username row shows that username
        // when it is not empty.
        if(BleSensorConstans.username!=null){
            String username = BleSensorConstans.username;
            if (!TextUtils.isEmpty(username)) {
                account_username_text.setText(username);
            }
            // Unlike the row above, this sets the text even when the username is empty.
            tv_name.setText(BleSensorConstans.username);

            // Falls back to "" when no email has been saved, leaving the row blank.
            account_email_text.setText(MyApp.sp.sp.getString("email", ""));
        }

        // Runs after the views are filled; the base only adds the host activity to
        // MyApp.all_activity here, because no status banner exists.
        super.onResume();
    }

    @OnClick({R.id.account_user_type,R.id.account_language,R.id.account_email,R.id.account_change_password,R.id.account_username,R.id.account_log_out,R.id.manager_users,R.id.device_reset_device})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_user_type:
                jumpTo(UserTypeActivity.class);
                break;
            case R.id.account_language:
                jumpTo(LanguageActivity.class);

                break;
            case R.id.account_email:
                jumpTo(ChangeEmailActivity.class);
                break;
            case R.id.account_change_password:
                jumpTo(ChangePassActivity.class);
                break;
            case R.id.account_username:
                jumpTo(SetUserNameActivity.class);
                break;
            case R.id.account_log_out:
                // The broadcast goes out first so receivers of the finish action can close their
                // screens. commit writes the cleared password and token synchronously before the
                // token parameters are reset.
                getActivity().sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                MyApp.sp.edit.putString("password", "");
                MyApp.sp.edit.putString("token", "");
                MyApp.sp.edit.commit();
                BleSensorConstans.setTokenParams(null);
                // Passing true finishes the host activity, so back does not return to the account
                // screen.
                jumpTo(LoginActivity.class, true);
                break;
            case R.id.device_reset_device:
                jumpTo(ReSetDeviceActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes this fragment from MyApp.activityList before the base dismisses dialogs and
        // removes the host activity.
        MyApp.activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is destroyed, so they do not hold views from
        // a dead layout.
        ButterKnife.unbind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base runs initViews, which binds once, and starts lazyLoad. The returned view is
        // then bound again, so the fields point at views in that view.
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @OnClick(R.id.manager_users)
    public void onViewClicked() {
        jumpTo(ManagerUserActivity.class);
    }
}
