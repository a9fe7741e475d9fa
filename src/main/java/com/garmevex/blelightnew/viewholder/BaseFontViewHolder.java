package com.garmevex.blelightnew.viewholder;

import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;

/**
 * Holder whose text setter can mark a row as the selected one: selected text is bold and
 * colorPrimary, other text is normal and black.
 */
public class BaseFontViewHolder extends BaseViewHolder {

    public BaseFontViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text, boolean selected) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        if (selected) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            view.setTypeface(Typeface.DEFAULT);
            view.setTextColor(itemView.getContext().getResources().getColor(R.color.black));
        }
        return this;
    }
}
