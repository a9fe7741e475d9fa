/*
 * Runs the registration screen, where the user picks one of two account types, fills in a form and
 * submits it to the server's register endpoint. Once onCreate has bound the views, every tap
 * arrives in onClick, which routes by view id. setInstaller and setUser flip userType between 3
 * and 2 and restyle the two tabs, showing or hiding the company, phone and address inputs. create
 * reads userType to decide which fields to check and send, then builds a signed parameter map,
 * posts it and handles the reply on the UI thread, closing the screen when the server answers with
 * code 0.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.http.AES256Cipher;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class CreateAccountActivity extends BaseActivity {
    @Bind(R.id.create_account_username)
    EditText create_account_username;
    @Bind(R.id.create_account_email)
    EditText create_account_email;
    @Bind(R.id.create_account_pass)
    EditText create_account_pass;
    @Bind(R.id.create_account_company)
    EditText create_account_company;
    @Bind(R.id.create_account_phone)
    EditText create_account_phone;
    @Bind(R.id.create_account_country)
    EditText create_account_country;
    @Bind(R.id.create_account_check)
    CheckBox create_account_check;
    @Bind(R.id.create_account_installer)
    LinearLayout create_account_installer;
    @Bind(R.id.create_account_user)
    LinearLayout create_account_user;
    @Bind(R.id.create_account_installer_params)
    LinearLayout create_account_installer_params;
    @Bind(R.id.create_account_installer_fenge)
    View create_account_installer_fenge;
    @Bind(R.id.iv_super_user)
    ImageView ivSuperUser;
    @Bind(R.id.tv_super_user)
    TextView tvSuperUser;
    @Bind(R.id.iv_user)
    ImageView ivUser;
    @Bind(R.id.tv_user)
    TextView tvUser;
    /**
     * Sent to the server as utype. It is 2 until the installer tab is tapped and 3 after it.
     * create tests for 3 both when validating and when filling params. Because it starts at 2, a
     * submit with no tab tap checks and sends only the common fields.
     */
    int userType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        // Binding has to follow setContentView so the ids exist in the inflated layout; every
        // @Bind field stays null until this call.
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        init();
    }

    /**
     * This one handler serves all six ids. The switch has no default, so a view with any other id
     * does nothing here.
     */
    @OnClick({R.id.create_account_back, R.id.create_account_create, R.id.create_account_help, R.id.create_account_installer, R.id.create_account_terms, R.id.create_account_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_account_installer:
                setInstaller();
                break;
            case R.id.create_account_user:
                setUser();
                break;
            case R.id.create_account_back:
                finish();
                break;
            case R.id.create_account_help:
                // Help and terms open the same activity. Help adds jumpType 1, while terms starts
                // it with no extra, so that extra is the only difference between the two launches.
                Intent intent = new Intent(CreateAccountActivity.this, TermsAndHelpActivity.class);
                intent.putExtra("jumpType", 1);
                startActivity(intent);
                break;
            case R.id.create_account_terms:
                jumpTo(TermsAndHelpActivity.class);
                break;
            case R.id.create_account_create:
                create();
                break;
        }
    }

    /**
     * Marks the installer tab as chosen: it swaps to the second background shape and reveals the
     * extra inputs and create_account_installer_fenge. It then gives the super-user icon and text
     * white and the user icon and text the primary color, the reverse of what setUser does.
     */
    private void setInstaller() {
        userType = 3;
        create_account_installer.setBackgroundResource(R.drawable.account_create_left_shap2);
        create_account_installer_params.setVisibility(View.VISIBLE);
        create_account_installer_fenge.setVisibility(View.VISIBLE);

        create_account_user.setBackgroundResource(R.drawable.account_create_right_shap);
        ivSuperUser.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        tvSuperUser.setTextColor(getResources().getColor(R.color.white));

        ivUser.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        tvUser.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Mirrors setInstaller for the user tab. GONE takes the company, phone and address inputs out
     * of the layout, but their text is kept; create ignores it while userType is 2.
     */
    private void setUser() {
        userType = 2;
        create_account_user.setBackgroundResource(R.drawable.account_create_right_shap2);
        create_account_installer.setBackgroundResource(R.drawable.account_create_left_shap);
        create_account_installer_params.setVisibility(View.GONE);
        create_account_installer_fenge.setVisibility(View.GONE);

        ivUser.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        tvUser.setTextColor(getResources().getColor(R.color.white));

        ivSuperUser.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        tvSuperUser.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 创建账户
     */
    public void create() {
        // Every field has its plain spaces removed before any check, so "a b" becomes "ab" and an
        // entry of only spaces counts as empty. Each failure returns after one toast, so only the
        // first problem is reported.
        String name = create_account_username.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(name)) {
            toast(R.string.HY_UserNameEmptyInfo);
            return;
        }

        String username = create_account_email.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(username)) {
            toast(R.string.HY_EmailEmptyInfo);
            return;
        }

        // The email format check runs on the space-stripped text, which is also the value that
        // gets sent.
        if (!BleSensorUtil.isEmail(username)) {
            toast(R.string.HY_EmailTypeInfo);
            return;
        }

        // Holds the password text. It goes into params only after AES256Cipher.AES_Encode, never
        // as typed.
        String id = create_account_pass.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(id)) {
            toast(R.string.HY_PasswordInfo);
            return;
        }
        // Set to empty here so they exist for both account types; they are checked and sent only
        // when userType is 3.
        String comp = "";
        String phone = "";
        String address = "";
        if (userType == 3) {
            comp = create_account_company.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(comp)) {
                toast(R.string.HY_CompanyEmptyInfo);
                return;
            }
            phone = create_account_phone.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(phone)) {
                toast(R.string.HY_PhoneEmptyInfo);
                return;
            }
            address = create_account_country.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(address)) {
                toast(R.string.HY_AddressEmptyInfo);
                return;
            }
        }

        // The terms checkbox is checked after all field checks, so a field error is shown before
        // the terms reminder.
        if (!create_account_check.isChecked()) {
            toast(R.string.HY_DontAcceptTermsInfo);
            return;
        }

        // The dialog opens before the request, and every path in the reply handler closes it
        // first.
        alertDialog("注册中...", R.string.HY_AddFail);
        Map<String, Object> params = new HashMap<>();
        // The shared base entries go in first, so any later put with the same key replaces the
        // base value.
        params.putAll(BleSensorConstans.map);
        params.put("username", name);
        params.put("email", username);
        params.put("password", AES256Cipher.AES_Encode(id));
        // utype goes in as a boxed Integer, unlike rtime, which is sent as a String.
        params.put("utype", userType);
        if (userType == 3) {
            params.put("company", comp);
            params.put("phone", phone);
            params.put("address", address);
        }
        params.put("bundle", BaseParamsUtil.getBundleId(CreateAccountActivity.this));
        params.put("rtime", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getSign(params);
        params.put("sign", sign);
        // The callback may run off the UI thread, so the dialog, toasts and finish calls are
        // posted through runOnUiThread.
        HttpUtil.SubmitToNet(HttpUtil.URL + "register", params, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // A null result is treated as no response: it shows a network error and
                        // leaves the form open for another try.
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        ResultObj obj = MyApp.gson.fromJson(result, ResultObj.class);
                        if (obj == null) {
                            toast(R.string.HY_AddFail);
                            return;
                        }
                        // Code 0 is the only success; the screen closes and the user returns to
                        // the previous activity.
                        if (obj.getCode() == 0) {
                            toast(R.string.HY_Success);
                            finish();
                        } else {
                            // On a token error, a finish broadcast goes out, the stored password
                            // and token are blanked and committed, the token params are reset to
                            // null, and the app jumps to LoginActivity.
                            if (obj.getCode() == ErrorCode.TOKEN_ERROR) {
                                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                MyApp.sp.edit.putString("password", "");
                                MyApp.sp.edit.putString("token", "");
                                MyApp.sp.edit.commit();
                                BleSensorConstans.setTokenParams(null);
                                jumpTo(LoginActivity.class, true);
                            } else {
                                // Every other code is turned into a message by
                                // ErrorCode.getErrorMsg, and the form stays open.
                                toast(ErrorCode.getErrorMsg(CreateAccountActivity.this, obj.getCode()));
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * 初始化
     */
    private void init() {
    }
}
