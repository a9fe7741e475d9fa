/*
 * Shows a screen with a text field where the user types a name. Pressing Done with non-empty text
 * posts the name on EventBus's default bus and closes the screen. An empty field shows a short
 * toast and keeps the screen open. Clicks on the toolbar and text field are routed here but not
 * acted on.
 */
package com.garmevex.blelightnew.activity_comment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseAppCompatActivity;
import com.garmevex.blelightnew.bean.NameBean;

import org.greenrobot.eventbus.EventBus;

public class SelectNameActivity extends BaseAppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.set_name_name)
    EditText setNameName;
    @Bind(R.id.set_name_done)
    Button setNameDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_name);
        initToolbar(R.id.toolbar, getString(R.string.HY_SetName));
        ButterKnife.bind(this);
    }

    @OnClick({R.id.set_name_done, R.id.set_name_name, R.id.toolbar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.set_name_done:
                // TextUtils.isEmpty checks only length, so a name of spaces passes and is posted
                // as typed.
                String name = setNameName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, getString(R.string.HY_NotName), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The object returned by setName is posted to subscribers of the default bus
                    // before the activity finishes.
                    EventBus.getDefault().post(new NameBean().setName(name));
                    finish();
                }
                break;
        }
    }
}
