/*
 * Inflates a fixed layout into this view and lets its cross image hide the view; setTextView shows
 * the view again and puts black "Hello" text into the text view it is given.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;

public class CustomRelativeLayout extends RelativeLayout {

	private TextView greetingText;
	private View contentView;
	
	
	public CustomRelativeLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because inflate gets this view as root and attaches to it, it returns this layout, so
		// contentView is the layout itself and GONE on it hides the whole view.
		contentView = inflater.inflate(LayoutRes.custom_relative_layout, this);
		ImageView close = (ImageView) contentView.findViewById(IdRes.cross_imageview);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contentView.setVisibility(View.GONE);
				
			}
		});
		
		greetingText = (TextView) contentView.findViewById(IdRes.greetingsTextView);
	}
	
	public void setTextView(TextView textView) {
		contentView.setVisibility(View.VISIBLE);
		greetingText = textView;
		greetingText.setText("Hello");
		greetingText.setTextColor(Color.BLACK);
	}
}
