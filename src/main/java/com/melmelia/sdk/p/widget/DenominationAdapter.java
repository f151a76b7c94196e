/*
 * Feeds a grid of phone-card face values. Each cell is a centred TextView reading the value
 * followed by 元: white text on the pay_bt_bg colour at the chosen position, black on light grey
 * elsewhere. Setting the values or the chosen position redraws the grid, and getDenomination reads
 * the value at the chosen position.
 */
package com.melmelia.sdk.p.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmelia.sdk.p.resloader.ReflectResource;
import com.melmelia.sdk.p.util.g;

/**
 * The face values of a phone card, one cell each; the chosen one is marked by colour.
 */
public class DenominationAdapter extends BaseAdapter {
	private int[] denominations;
	private final Context context;
	private final int chosenColor;
	private final int padding;
	/**
	 * Starts at 0, the first value, and holds whatever position setCurrentItem was last given.
	 */
	private int currentItem;

	public DenominationAdapter(int[] denominations, Context context) {
		this.denominations = denominations;
		this.context = context;
		chosenColor = ReflectResource.getInstance(context).getColor("pay_bt_bg");
		// Vertical cell padding of 10dp in pixels, for example 30 at xxhdpi, worked out once here.
		padding = g.a(context).a();
	}

	public void setDenominations(int[] denominations) {
		this.denominations = denominations;
		// Makes the grid call getCount and getView again, so the new values and the marking show
		// at once.
		notifyDataSetChanged();
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		notifyDataSetChanged();
	}

	/** The chosen face value. */
	public int getDenomination() {
		return denominations[currentItem];
	}

	@Override
	public int getCount() {
		return denominations.length;
	}

	@Override
	public Object getItem(int position) {
		return denominations[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell may still carry another position's chosen styling, which is why every
		// property below is set on each call.
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		boolean chosen = position == currentItem;
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, padding, 0, padding);
		cell.setText(denominations[position] + "元");
		cell.setTextColor(chosen ? Color.WHITE : Color.BLACK);
		cell.setBackgroundColor(chosen ? chosenColor : Color.LTGRAY);
		return cell;
	}
}
