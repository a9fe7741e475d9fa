/*
 * A screen that edits one numeric lighting setting of a Bluetooth light. The setting is chosen by
 * the jumpType extra: maximum or minimum dimming, maximum or minimum colour temperature, soft
 * start, or soft off. init reads the starting value and the opposite bound from the Intent, and
 * fills in the labels and the input field. After that, every edit to the field is parsed, clamped
 * and sent to the device at once through MyApp.lightModulatorPact. The minus and plus buttons step
 * the value by writing new text, which reaches the device through that same text watcher.
 */
package com.garmevex.blelightnew.activity_loadsetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;

/**
 * 参数设置
 */
public class LoadParamsActivity extends BaseActivity {

    @Bind(R.id.load_params_header)
    View headerView;
    @Bind(R.id.load_params_connect_status)
    View connect_status;
    @Bind(R.id.load_params_warning)
    TextView load_params_warning;
    @Bind(R.id.load_params_title)
    TextView load_params_title;
    @Bind(R.id.load_params_num)
    EditText load_params_num;
    @Bind(R.id.load_params_fuhao)
    TextView load_params_fuhao;

    int bleId;
    int jumpType; //0:最大亮度   1：最小亮度    2：最大色温   3：最小色温   4：软开灯   5：软关灯
    /**
     * Starting value from the Intent, later updated by the step buttons. For soft start and soft
     * off it is in tenths of a second, so 25 is shown as "2.5".
     */
    int param;
    /**
     * The four bounds are filled only for their own jumpType. The maximum-dimming screen receives
     * min_dim and the minimum-dimming screen receives max_dim, and likewise for colour
     * temperature, so one end of a range can't pass the other.
     */
    int min_dim;
    int max_dim;
    int min_cct;
    int max_cct;
    /**
     * Read only for jumpType 4 and 5. It is used only in the soft-start limits, where model 1
     * raises the floor from 7 to 10 tenths.
     */
    int model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_params);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        Intent intent = getIntent();
        jumpType = intent.getIntExtra("jumpType", 0);
        param = intent.getIntExtra("param", 0);
        bleId = intent.getIntExtra("bleId", 0);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);

        // Any jumpType other than 0 to 5 leaves the labels unset and the field empty.
        switch (jumpType) {
            case 0:
                min_dim = intent.getIntExtra("min_dim", 0);
                setHeaderViewTitlt(headerView, R.string.HY_DimmingMax);
                load_params_warning.setText(getResources().getString(R.string.HY_LoadParamsMaxDimText));
                load_params_title.setText(getResources().getString(R.string.HY_DimmingMax));
                load_params_fuhao.setText(" %");
                load_params_num.setInputType(InputType.TYPE_CLASS_NUMBER);
                load_params_num.setText(String.valueOf(param));
                break;
            case 1:
                max_dim = intent.getIntExtra("max_dim", 100);
                setHeaderViewTitlt(headerView, R.string.HY_DimmingMin);
                load_params_warning.setText(getResources().getString(R.string.HY_HY_SetDimmingMaxInfo));
                load_params_title.setText(getResources().getString(R.string.HY_DimmingMin));
                load_params_fuhao.setText(" %");
                load_params_num.setInputType(InputType.TYPE_CLASS_NUMBER);
                load_params_num.setText(String.valueOf(param));
                break;
            case 2:
                min_cct = intent.getIntExtra("min_cct", 0);
                setHeaderViewTitlt(headerView, R.string.HY_MaxCCT);
                load_params_warning.setText(getResources().getString(R.string.HY_HY_SetDimmingMaxInfo));
                load_params_title.setText(getResources().getString(R.string.HY_MaxCCT));
                load_params_fuhao.setText(" K");
                load_params_num.setInputType(InputType.TYPE_CLASS_NUMBER);
                load_params_num.setText(String.valueOf(param));
                break;
            case 3:
                max_cct = intent.getIntExtra("max_cct", 0);
                setHeaderViewTitlt(headerView, R.string.HY_MinCCT);
                load_params_warning.setText(getResources().getString(R.string.HY_HY_SetDimmingMinInfo));
                load_params_title.setText(getResources().getString(R.string.HY_MinCCT));
                load_params_fuhao.setText(" K");
                load_params_num.setInputType(InputType.TYPE_CLASS_NUMBER);
                load_params_num.setText(String.valueOf(param));
                break;
            case 4:
                model = intent.getIntExtra("model", 0);
                setHeaderViewTitlt(headerView, R.string.HY_SoftStart);
                load_params_warning.setText(getResources().getString(R.string.HY_SetSoftStartInfo));
                load_params_title.setText(getResources().getString(R.string.HY_SoftStart));
                load_params_fuhao.setText(" s");
                // The stored tenths are shown as seconds, for example param 15 gives "1.5". The
                // decimal flag lets the user type the point.
                double num= Double.valueOf(param);
                num /=10.0;
                load_params_num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                load_params_num.setText(String.valueOf(num));
                break;
            case 5:
                model = intent.getIntExtra("model", 0);
                setHeaderViewTitlt(headerView, R.string.HY_SoftOff);
                load_params_warning.setText(getResources().getString(R.string.HY_SetSoftEndInfo));
                load_params_title.setText(getResources().getString(R.string.HY_SoftOff));
                load_params_fuhao.setText(" s");
                double num1=Double.valueOf(param);
                num1/=10.0;
                load_params_num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                load_params_num.setText(String.valueOf(num1));
                break;
        }

        // The listener is added after the initial setText, so opening the screen sends nothing to
        // the device. Every later change, typed or set by the step buttons, is sent.
        load_params_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end, which matters when the code below replaces the
                // text.
                if (s.toString().length() > 0) load_params_num.setSelection(s.toString().length());
                String string = s.toString();
                // An empty field still sends a default. For jumpType 4, "10" parses as 10.0 s,
                // that is 100 tenths, which the clamp below lowers to 50.
                if (TextUtils.isEmpty(string)) {
                    switch (jumpType) {
                        case 0:
                            string = "20";
                            break;
                        case 1:
                            string = "0";
                            break;
                        case 2:
                            string = "2000";
                            break;
                        case 3:
                            string = "2000";
                            break;
                        case 4:
                            string = "10";
                            break;
                        case 5:
                            string = "7";
                            break;
                    }
                }
                // setText on the field calls this watcher again with the new text. So each branch
                // that rewrites the text returns, and the nested call parses and sends the
                // replacement. Example: typing "1000" for max dimming is replaced with "100",
                // which the nested call sends as 100.
                switch (jumpType) {
                    case 0:
                        if (string.length() > 3) {
                            load_params_num.setText("100");
                            return;
                        }
                        break;
                    case 1:
                        if (string.length() > 3) {
                            load_params_num.setText("100");
                            return;
                        }
                        break;
                    case 2:
                        // With five or more digits, a value above 8000 is replaced with "8000". A
                        // five-digit value at or below 8000, such as "05000", returns without
                        // sending anything.
                        if (string.length() > 4) {
                            if (Integer.parseInt(string) > 8000) {
                                load_params_num.setText("8000");
                            }
                            return;
                        }
                        break;
                    case 3:
                        if (string.length() > 4) {
                            if (Integer.parseInt(string) > 8000) {
                                load_params_num.setText("8000");
                            }
                            return;
                        }
                        break;
                    case 4:
                        if (string.length() > 3) {
                            // For seconds, the text is cut to three characters, so "2.55" becomes
                            // "2.5", which the nested call sends as 25.
                            load_params_num.setText(string.substring(0, 3));
                            return;
                        }
                        break;
                    case 5:
                        if (string.length() > 3) {
                            load_params_num.setText(string.substring(0, 3));
                            return;
                        }
                        break;
                }
                int num = 0;
                if(jumpType != 4 && jumpType != 5) {
                    try {
                        num = Integer.parseInt(string);
                    } catch (NumberFormatException e) {
                        return;
                    }
                }else{
                    double temp;
                    try {
                        temp=Double.parseDouble(string);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Converts seconds to tenths; the cast truncates rather than rounds.
                    temp=temp*10;
                     num=(int)temp;
                }

                switch (jumpType){
                    case 0:
                        // The floor from the minimum-dimming setting applies only when it is at
                        // least 20. Example: with min_dim 30, typing 25 sends 30. With min_dim 10,
                        // the fixed floor of 20 applies.
                        if(min_dim>=20 && num<min_dim){
                            num=min_dim;
                        }
                        if(num<20){
                            num=20;
                        }
                        if(num>100){
                            num=100;
                        }
                        break;
                    case 1:
                        // Here the value is capped at the maximum-dimming setting before the fixed
                        // 0 to 100 range is applied.
                        if(num>max_dim){
                            num=max_dim;
                        }
                        if(num<0){
                            num=0;
                        }
                        if(num>100){
                            num=100;
                        }
                        break;
                    case 2:
                        if(min_cct>=2000  && num<min_cct){
                            num=min_cct;
                        }
                        if(num<2000){
                            num=2000;
                        }
                        if(num>8000){
                            num=8000;
                        }
                        break;
                    case 3:
                        if(num>max_cct){
                            num=max_cct;
                        }
                        if(num<2000){
                            num=2000;
                        }
                        if(num>8000){
                            num=8000;
                        }
                        break;
                    // Limits are in tenths of a second: 1.0 to 5.0 s when model is 1, otherwise
                    // 0.7 to 5.0 s.
                    case 4:
                        if(model==1){
                            if(num<10){
                                num=10;
                            }
                            if(num>50){
                                num=50;
                            }
                        }else{
                            if(num<7){
                                num=7;
                            }
                            if(num>50){
                                num=50;
                            }
                        }
                        break;
                    case 5:
                        if(num<5){
                            num=5;
                        }
                        if(num>50){
                            num=50;
                        }
                        break;
                }
                // 255 / -1 leave the corresponding setting unchanged
                switch (jumpType) {
                    case 0:
                        // The argument position picks which setting num replaces; every other slot
                        // gets 255.
                        MyApp.lightModulatorPact.base_setting(bleId, 1, 255, num, 255, 255, 255);
                        break;
                    case 1:
                        MyApp.lightModulatorPact.base_setting(bleId, 1, 255, 255, num, 255, 255);
                        break;
                    case 2:
                        // The temperature is split into two bytes, high then low. The left shift
                        // by 16 followed by the unsigned right shift by 24 keeps bits 8 to 15; the
                        // shifts by 24 keep bits 0 to 7. Example: 6500 (0x1964) gives 25 and 100.
                        MyApp.lightModulatorPact.set_color_temperature(bleId, 1, (byte) (num << 16 >>> 24), (byte) (num << 24 >>> 24), (byte) -1, (byte) -1);
                        break;
                    case 3:
                        MyApp.lightModulatorPact.set_color_temperature(bleId, 1, (byte) -1, (byte) -1, (byte) (num << 16 >>> 24), (byte) (num << 24 >>> 24));
                        break;
                    case 4:
                        MyApp.lightModulatorPact.base_setting(bleId, 1, 255, 255, 255, num, 255);
                        break;
                    case 5:
                        MyApp.lightModulatorPact.base_setting(bleId, 1, 255, 255, 255, 255, num);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    protected void onResume() {
        // Removes any mesh receive callback before the base class resumes, so this screen
        // registers no data handler of its own.
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onResume();
    }

    /**
     * The ButterKnife annotation is served by the generated binder, which sends both button ids
     * here.
     */
    @OnClick({R.id.load_params_sub, R.id.load_params_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_params_sub:
                sub();
                break;
            case R.id.load_params_add:
                add();
                break;
        }
    }

    /**
     * Each helper writes the stepped value to the field, and the text watcher then clamps it and
     * sends it to the device.
     */
    private void sub() {
        switch (jumpType) {
            case 0:
                subMaxDimming();
                break;
            case 1:
                subMinDimming();
                break;
            case 2:
                subMaxCCT();
                break;
            case 3:
                subMinCCT();
                break;
            case 4:
                subSoftStart();
                break;
            case 5:
                subFadeOff();
                break;
        }
    }
    private void add() {
        switch (jumpType) {
            case 0:
                addMaxDimming();
                break;
            case 1:
                addMinDimming();
                break;
            case 2:
                addMaxCCT();
                break;
            case 3:
                addMinCCT();
                break;
            case 4:
                addSoftStart();
                break;
            case 5:
                addFadeOff();
                break;
        }
    }

    /**
     * Reads the field and falls back to param when it is empty. It lowers the value by 1 but never
     * below max(20, min_dim). Example: with min_dim 30 and text "30", the value is raised to 31
     * and then lowered back to 30. A value above 100 becomes 99. Integer.parseInt throws if the
     * text is not an integer.
     */
    private void subMaxDimming() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments <= min_dim) {
            arguments = min_dim + 1;
        }
        if (arguments <= 20) {
            arguments = 21;
        } else if (arguments > 100) {
            arguments = 100;
        }
        if (arguments > 20 && arguments <= 100) {
            arguments -= 1;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Raises the value by 1 but never above 100. A value at or below min_dim is first set to
     * min_dim, so with min_dim 50 and text "40" the result is 51.
     */
    private void addMaxDimming() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments <= min_dim) {
            arguments = min_dim;
        }
        if (arguments < 20) {
            arguments = 20;
        } else if (arguments >=100) {
            arguments = 99;
        }
        if (arguments >=20 && arguments < 100) {
            arguments += 1;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Lowers the value by 1, bounded to 0 and capped at max_dim before the step. Example: text "0"
     * is raised to 1, then lowered back to 0.
     */
    private void subMinDimming() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments >= max_dim) {
            arguments = max_dim;
        }
        if (arguments <= 0) {
            arguments = 1;
        } else if (arguments > 100) {
            arguments = 100;
        }
        if (arguments > 0 && arguments <= 100) {
            arguments -= 1;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Raises the value by 1 but never past max_dim. Example: with max_dim 80 and text "80", the
     * value drops to 79 and then rises back to 80.
     */
    private void addMinDimming() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments >= max_dim) {
            arguments = max_dim-1;
        }
        if (arguments < 0) {
            arguments = 0;
        } else if (arguments >=100) {
            arguments = 99;
        }
        if (arguments >=0 && arguments < 100) {
            arguments += 1;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Steps down by 100 K with a floor of 2000: a value below 2000 becomes 2100 and then 2000, and
     * exactly 2000 is left as is. The min_cct floor is applied only by the text watcher before
     * sending, so the field can show a lower value than the one sent.
     */
    private void subMaxCCT() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments < 2000) {
            arguments = 2100;
        } else if (arguments >8000) {
            arguments = 8000;
        }

        if (arguments > 2000 && arguments <= 8000) {
            arguments -= 100;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Steps up by 100 K with a ceiling of 8000: a value at or above 8000 is set to 7900 and then
     * raised back to 8000.
     */
    private void addMaxCCT() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments < 2000) {
            arguments = 2000;
        } else if (arguments >= 8000) {
            arguments = 7900;
        }
        if (arguments >= 2000 && arguments < 8000) {
            arguments += 100;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Same 2000 floor as the maximum-CCT step. Any cap from max_cct is applied only by the text
     * watcher.
     */
    private void subMinCCT() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments <= 2000) {
            arguments = 2100;
        } else if (arguments>8000) {
            arguments = 8000;
        }

        if (arguments > 2000 && arguments <= 8000) {
            arguments -= 100;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Steps up by 100 K to at most 8000. The max_cct cap is applied afterwards by the text watcher
     * before sending.
     */
    private void addMinCCT() {
        String argumentsStr = load_params_num.getText().toString();
        int arguments = TextUtils.isEmpty(argumentsStr) ? param : Integer.parseInt(argumentsStr);
        if (arguments < 2000) {
            arguments = 2000;
        } else if (arguments >=8000 ) {
            arguments =7900;
        }
        if (arguments >= 2000 && arguments < 8000) {
            arguments += 100;
            load_params_num.setText(String.valueOf(arguments));
            param=arguments;
        }
    }

    /**
     * Unlike the dimming and CCT steps, this works from param, not from the field, and the text
     * watcher never updates param. So after typing, the next step starts from the last stepped or
     * initial value. Example: param 25 becomes 24, shown as "2.4". At the floor, 10 for model 1,
     * the value is unchanged.
     */
    private void subSoftStart() {
        if(model==1) {
            if (param < 10) {
                param = 11;
            } else if (param > 50) {
                param = 50;
            }

            if (param > 10 && param <= 50) {
                param -= 1;
                double value=param;
                value/=10.0;
                load_params_num.setText(String.valueOf(value));
            }
        }else{
            if (param < 7) {
                param = 8;
            } else if (param > 50) {
                param = 50;
            }

            if (param > 7 && param <= 50) {
                param -= 1;
                double value=param;
                value/=10.0;
                load_params_num.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Raises param by one tenth up to 5.0 s. A value above 50 is first set to 49 and ends at 50,
     * and exactly 50 is left unchanged.
     */
    private void addSoftStart() {
        if(model==1) {
            if (param < 10) {
                param = 10;
            } else if (param > 50) {
                param = 49;
            }

            if (param >= 10 && param < 50) {
                param += 1;
                double value=param;
                value/=10.0;
                load_params_num.setText(String.valueOf(value));
            }
        }else{
            if (param < 7) {
                param = 7;
            } else if (param > 50) {
                param = 49;
            }

            if (param >= 7 && param < 50) {
                param += 1;
                double value=param;
                value/=10.0;
                load_params_num.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Soft off uses a fixed range of 5 to 50 tenths, with no model check. Example: param 6 becomes
     * 5, shown as "0.5".
     */
    private void subFadeOff() {
        if(param < 5) {
            param=6;
        }else if(param > 50){
             param = 50;
        }


        if(param > 5 && param <= 50) {
            param -= 1;
            double value=param;
            value /=10.0;
            load_params_num.setText(String.valueOf(value));
        }
    }

    /**
     * Raises param by one tenth to at most 50. A value below 5 is first set to 5, so the first
     * press shows "0.6".
     */
    private void addFadeOff() {
        if(param < 5) {
            param=5;
        }else if(param > 50){
            param = 49;
        }

        if(param >= 5 && param < 50) {
            param += 1;
            double value=param;
            value /=10.0;
            load_params_num.setText(String.valueOf(value));
        }
    }


}
