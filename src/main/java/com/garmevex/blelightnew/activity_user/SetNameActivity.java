/*
 * Edits one name and returns it by broadcast. The opener passes an action, an optional title and
 * an optional starting value in the extras "action", "title" and "param". On done, the non-empty
 * text is sent in an Intent with that action under "param", and then the screen closes.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;

/**
 * 修改名称的界面
 * 输入的名称通过 action 指定的广播返回
 */
public class SetNameActivity extends BaseActivity {
	/**
	 * Read from the "action" extra in init. The opener's receiver has to listen for this same
	 * action to get the result.
	 */
	String action;
	String title;
	String param;
	
	@Bind(R.id.set_name_header)
	View headerView;
	
	@Bind(R.id.set_name_name)
	EditText set_name_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_name);
		ButterKnife.bind(this);
		
		init();
	}
	
	private void init(){
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		title = intent.getStringExtra("title");
		param = intent.getStringExtra("param");
		
		setHeaderViewBack(headerView, true, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// A missing title falls back to the default name title.
		if(title!=null){
			setHeaderViewTitlt(headerView, title);
		}else{
			setHeaderViewTitlt(headerView, R.string.HY_Name);
		}
		
		// The right-hand header button is turned off, so done is the only way to submit.
		setHeaderViewRight(headerView, false, null);
		
		if(param!=null){
			set_name_name.setText(param);
		}
	}
	
	@OnClick(R.id.set_name_done)
	public void onClick(View v){
		String name = set_name_name.getText().toString();
		// An empty field shows a toast and keeps the screen open. No broadcast is sent, so the
		// opener's value is unchanged.
		if(TextUtils.isEmpty(name)){
			toast(R.string.HY_NotSet);
			return;
		}
		
		Intent intent = new Intent(action);
		intent.putExtra("param", name);
		sendBroadcast(intent);
		
		finish();
	}
}
