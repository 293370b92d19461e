/*
 * Binds each award held by the award manager to a list row with an icon, a name and a description.
 * The colours and the icon depend on whether the award is obtained. Rows are recycled through an
 * AwardViewHolder kept in the view tag. The description strings are loaded from a string-array
 * resource the first time any row is drawn. They are then cached on the award manager, so every
 * later row indexes into that shared array.
 */
package com.welrovel.fishcape;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists every award in awardManager.awards. Obtained awards show their own iconRes in dark text;
 * locked ones show the shared locked drawable in grey.
 */
public final class AwardAdapter extends BaseAdapter {
    
	final FameDialog dialog;
	final Drawable unlockedDrawable;
	final Drawable lockedDrawable;
	
	public AwardAdapter(FameDialog dialog, ListView view) {
		super();
		this.dialog = dialog;
		view.setAdapter(this);
		this.unlockedDrawable = this.dialog.getContext().getResources().getDrawable(R.drawable.awd);
		// This locked icon is loaded once and reused for every locked row.
		this.lockedDrawable = this.dialog.getContext().getResources().getDrawable(R.drawable.awd_d);
	}

    @Override
    public int getCount() {
        return this.dialog.gameData.awardManager.awards.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	AwardViewHolder holder;
    	
    	if (convertView == null) {
    		convertView = this.dialog.getLayoutInflater().inflate(R.layout.fame_lv_awd, null);
    		holder = new AwardViewHolder((ImageView) convertView.findViewById(R.id.image), (TextView) convertView.findViewById(R.id.name), (TextView) convertView.findViewById(R.id.desc));
    		convertView.setTag(holder);
    	} else
    		holder = (AwardViewHolder) convertView.getTag();

    	holder.title.setText(this.dialog.gameData.awardManager.getAwardName(position));
    	AwardManager awardManager = this.dialog.gameData.awardManager;
    	// load the description texts on first use
    	if (awardManager.awardDescriptions == null)
    		awardManager.awardDescriptions = awardManager.context.getResources().getStringArray(awardManager.descArrayRes);
    	// The description is chosen by the award's nameIndex, not by its list position.
    	holder.description.setText(awardManager.awardDescriptions[awardManager.awards[position].nameIndex]);
    	// Both branches set both colours and the icon, so a recycled row never keeps the look of
    	// the award it showed before.
    	if (this.dialog.gameData.awardManager.awards[position].obtained) {
    		holder.title.setTextColor(Color.BLACK);
    		holder.description.setTextColor(0xFF202020);
    		// An obtained award has its own icon resource loaded from the resources again on every
    		// bind.
    		holder.icon.setImageDrawable(this.dialog.getContext().getResources().getDrawable(this.dialog.gameData.awardManager.awards[position].iconRes));
    	} else {
    		holder.title.setTextColor(0xFF808080);
    		holder.description.setTextColor(0xFF808080);
    		holder.icon.setImageDrawable(this.lockedDrawable);
    	}

        return convertView;
    }    
}
