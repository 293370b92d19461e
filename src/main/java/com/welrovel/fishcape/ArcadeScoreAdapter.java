/*
 * Fills a GridView with one cell per slot of the local arcade score array in the dialog's game
 * data. Each cell shows a one-based rank, a formatted score and a short date in a reused
 * three-label holder. The constructor attaches the adapter to the grid. Counts and contents are
 * read from the score store on every call, so callers redraw the grid with notifyDataSetChanged.
 */
package com.welrovel.fishcape;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * Grid of local arcade scores, one cell per slot in scoreStore.scores, so the cell count is that
 * array's length.
 */
public final class ArcadeScoreAdapter extends BaseAdapter {
    
	final FameDialog dialog;
	
	public ArcadeScoreAdapter(FameDialog dialog, GridView view) {
		super();
		this.dialog = dialog;
		view.setAdapter(this);
	}

    @Override
    public int getCount() {
        return this.dialog.gameData.scoreStore.scores.length;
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
    	ThreeLabelHolder holder;
    	
    	// A cell is inflated only when the grid offers no recycled view, and the holder stored in
    	// the tag saves the three lookups when a view is reused.
    	if (convertView == null) {
    		convertView = this.dialog.getLayoutInflater().inflate(R.layout.fame_lv_arc, null);
    		holder = new ThreeLabelHolder((TextView) convertView.findViewById(R.id.index), (TextView) convertView.findViewById(R.id.score), (TextView) convertView.findViewById(R.id.date));
    		convertView.setTag(holder);
    	} else
    		holder = (ThreeLabelHolder) convertView.getTag();
    	
    	// Ranks are one-based, so position 0 shows as #1.
    	holder.firstText.setText("#" + Integer.toString(position + 1));
    	
    	// A zero score counts as an empty slot. This branch also clears text left over from a
    	// recycled cell.
    	if (this.dialog.gameData.scoreStore.scores.length > position && this.dialog.gameData.scoreStore.scores[position] != 0) {
        	holder.secondText.setText(NumberFormat.getInstance().format(this.dialog.gameData.scoreStore.scores[position]));
        	// A zero date leaves the date blank even when a score exists; otherwise the
        	// millisecond timestamp is shown in the locale's short date form.
        	holder.thirdText.setText((this.dialog.gameData.scoreStore.dates[position] == 0) ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(this.dialog.gameData.scoreStore.dates[position])));    		
    	}
    	else {
        	holder.secondText.setText("");
        	holder.thirdText.setText("");
    	}

        return convertView;
    }    
}
