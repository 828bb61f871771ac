/*
 * Supplies a ListView with one text row per Language, showing its name on a highlighted or white
 * background according to the item's selected flag. selectItem rewrites those flags on the shared
 * list and triggers a redraw. Taps on a row's text view go to the caller's listener, which can
 * read the row position from the view's tag.
 */
package com.garridex.adapters;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garridex.models.Language;
import com.herumb.shakytorch.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

	private ArrayList<Language> languages;

	private View.OnClickListener clickListener;

	private AppCompatActivity activity;

	private LayoutInflater inflater;

	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private LanguageViewHolder holder;

	public LanguageAdapter(AppCompatActivity activity, ArrayList<Language> languages, View.OnClickListener clickListener) {
		this.activity = activity;
		this.languages = languages;
		this.clickListener = clickListener;
		holder = new LanguageViewHolder();
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Sets selected on the item at position and clears it on all others, so exactly one item ends
	 * up selected; a position outside 0..size-1 leaves none selected.
	 */
	public void selectItem(int position)
	{
		try{
			for(int i=0;i<languages.size();i++)
			{
				if(i==position)
					languages.get(i).setSelected(true);
				else
					languages.get(i).setSelected(false);
			}
			notifyDataSetChanged();
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public int getCount() {
		return languages.size();
	}
	@Override
	public Object getItem(int location) {
		return languages.get(location);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_language_list, parent, false);
			holder = new LanguageViewHolder();
			holder.languageName = (TextView) (convertView.findViewById(R.id.txtLanguageName));
			convertView.setTag(holder);
		} else {
			holder = (LanguageViewHolder) convertView.getTag();
		}
		holder.languageName.setBackgroundColor((languages.get(position).isSelected()) ? activity.getResources().getColor(R.color.list_item_highlighted) : Color.WHITE);
		holder.languageName.setText(languages.get(position).getName());
		// The position tag is what lets the single shared click listener tell which row was
		// tapped.
		holder.languageName.setTag(position);
		holder.languageName.setOnClickListener(clickListener);
		return convertView;
	}

	static class LanguageViewHolder {
		TextView languageName;
	}
}
