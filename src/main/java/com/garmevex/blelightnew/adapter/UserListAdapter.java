/*
 * Supplies the rows of an Android list of User objects and groups them under type headers. getView
 * inflates a new row or reuses a recycled one, using the ViewHolder stored in the view's tag. It
 * shows a header only when a user's type differs from the item just above it, so the grouping
 * relies on the list being ordered by type; an unordered list repeats a header each time the type
 * changes. For type 2 and type 3 rows, the arrow icon's visibility depends on isOwner. isOwner
 * scans the same list the rows come from, looking for a type-1 user whose uid matches
 * BleSensorConstans.uid.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.beans.User;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
	Context context;
	List<User> list;
	LayoutInflater inflater;
	/**
	 * Type of the row that last got a header; headers compare each row with the item above it.
	 */
	int utype = -1;

	public UserListAdapter(Context context, List<User> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A fresh row pays for four findViewById lookups once and stores the results in its tag; a
		// recycled row just reads the holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false lets the row take layout params from the list
			// while the list attaches the row itself.
			view = inflater.inflate(R.layout.user_list_item, parent, false);
			holder.user_list_item_utype = (TextView) view
					.findViewById(R.id.user_list_item_utype);
			holder.user_list_item_name = (TextView) view
					.findViewById(R.id.user_list_item_name);
			holder.user_list_item_eamil = (TextView) view
					.findViewById(R.id.user_list_item_eamil);
			holder.user_list_item_to_right = (ImageView) view
					.findViewById(R.id.user_list_item_to_right);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// 添加数据、同一类添加去掉用户身份显示
		User user = list.get(position);
		int utype2 = user.getUserType();
		// The header shows only when this row's type differs from the item just above it in the list.
		if (position == 0 || list.get(position - 1).getUserType() != utype2) {
			utype = utype2;
			holder.user_list_item_utype.setVisibility(View.VISIBLE);
			// Type 1 shows the owner label with no arrow, and types 2 and 3 show their labels with
			// an arrow only for an owner. Any other type leaves the recycled row's header text and
			// arrow as they were.
			switch (utype) {
			case 1:
				holder.user_list_item_utype.setText(context.getResources()
						.getString(R.string.HY_OWNER));
				holder.user_list_item_to_right.setVisibility(View.GONE);
				break;
			case 2:
				holder.user_list_item_utype.setText(context.getResources()
						.getString(R.string.HY_User));
				// isOwner walks the whole list, so each call costs one pass over all users.
				if (isOwner()) {
					holder.user_list_item_to_right.setVisibility(View.VISIBLE);
				} else {
					holder.user_list_item_to_right.setVisibility(View.GONE);
				}
				break;
			case 3:
				holder.user_list_item_utype.setText(context.getResources()
						.getString(R.string.HY_Installer));
				if (isOwner()) {
					holder.user_list_item_to_right.setVisibility(View.VISIBLE);
				} else {
					holder.user_list_item_to_right.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}else{
			// A row inside a group hides its header but still sets the arrow, because a recycled
			// view may carry the arrow state of another type.
			holder.user_list_item_utype.setVisibility(View.GONE);
			if ((utype2 == 2 || utype2 == 3) && isOwner()) {
				holder.user_list_item_to_right.setVisibility(View.VISIBLE);
			} else {
				holder.user_list_item_to_right.setVisibility(View.GONE);
			}
		}
		// A null name or email leaves the recycled row's previous text in place rather than
		// clearing it.
		if (user.getUsername() != null) {
			holder.user_list_item_name.setText(user.getUsername());
		}
		if (user.getEmail() != null) {
			holder.user_list_item_eamil.setText(user.getEmail());
		}
		return view;
	}

	/**
	 * Sets utype back to -1. The first row shows its header whether or not this is called.
	 */
	public void reSet() {
		utype = -1;
	}

	/**
	 * Returns true only if some type-1 user in the list has a uid equal to BleSensorConstans.uid.
	 * An empty list, or a list with no such user, gives false.
	 */
	public boolean isOwner() {
		for (User u : list) {
			if (u.getUserType() == 1) {
				if (u.getUid() == BleSensorConstans.uid) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Caches a row's four child views so that reused rows skip the lookups.
	 */
	class ViewHolder {
		TextView user_list_item_utype;
		TextView user_list_item_name;
		TextView user_list_item_eamil;
		ImageView user_list_item_to_right;
	}
}
