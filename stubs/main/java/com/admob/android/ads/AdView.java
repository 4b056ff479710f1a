/*
 * Stand-in for the AdMob advert view, an ad service that is not rebuilt here: a plain view that
 * shows the word "Advert" where the advert would be. It fetches and shows no adverts.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setText("Advert");
		setBackgroundColor(0xFFFFE060);
		setTextColor(0xFF000000);
	}
}
