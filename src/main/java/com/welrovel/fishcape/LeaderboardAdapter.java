/*
 * Shows one leaderboard over one time span as a sectioned list: a header, the player's circle
 * rows, a second header, then public rows. reload clears both entry lists. When signed in, it
 * requests the circle and public collections through two ScoreLoader callbacks, each holding the
 * list it fills and a ready flag. An empty section shows one placeholder row, marked as loading
 * until its callback is ready and as empty after that. When signed out, the whole list is a single
 * sign-in prompt row.
 */
package com.welrovel.fishcape;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public final class LeaderboardAdapter extends BaseAdapter {
    final FameDialog dialog;
    final String leaderboardId;
    final int timeSpan;
    /**
     * myCallback is given this same list object and fills it.
     */
    ArrayList myEntries = new ArrayList<com.welrovel.fishcape.LeaderboardEntry>();
    ArrayList publicEntries = new ArrayList<com.welrovel.fishcape.LeaderboardEntry>();
    final ScoreLoader myCallback;
    final ScoreLoader publicCallback;
    
	public LeaderboardAdapter(FameDialog dialog, ListView view, int timeSpan, String leaderboardId) {
		super();
		// The lists exist already because field initializers run before the constructor body, so
		// each loader receives the list it fills.
		this.myCallback = new ScoreLoader(this, myEntries);
		this.publicCallback = new ScoreLoader(this, publicEntries);
		this.dialog = dialog;
		view.setAdapter(this);
		this.leaderboardId = leaderboardId;
		this.timeSpan = timeSpan;
	}
	
	public final void reload() {
		this.myEntries.clear();
		this.publicEntries.clear();
		
		if (this.dialog.signedIn) {
			com.google.android.gms.games.c p = this.dialog.apiClient.c();
			// Clearing the ready flags before notifying makes empty sections show the loading row
			// until results arrive.
			this.myCallback.ready = false;
			this.publicCallback.ready = false;
			this.notifyDataSetChanged();

			// collection: 1 my circle, 0 public
			p.a(this.myCallback, this.leaderboardId, this.timeSpan, 1);
			p.a(this.publicCallback, this.leaderboardId, this.timeSpan, 0);
			
		} else {
			// When signed out, both loaders count as done, so no loading row is shown.
			this.myCallback.ready = true;
			this.publicCallback.ready = true;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (!this.dialog.signedIn) return 1;
		
		int myGroupRow = 1;
		// An empty section still takes one row, for its placeholder.
		int myRows = (this.myEntries.size() == 0 ? 1 : this.myEntries.size());
		int publicGroupRow = 1;
		int publicRows = (this.publicEntries.size() == 0 ? 1 : this.publicEntries.size());
		// For example, 3 circle entries and no public entries give 1 + 3 + 1 + 1 = 6 rows: header
		// at 0, entries at 1 to 3, public header at 4 and placeholder at 5.
		return myGroupRow + myRows+ publicGroupRow + publicRows;
	}

	@Override
	public Object getItem(int position) {
		if (!this.dialog.signedIn)
			return null;
		
		if (position == 0)
			// My Circle
			return null;
		
		if (position == 1 && this.myEntries.isEmpty())
			// My Circle is Loading
			return null;
		
		int myRows = (this.myEntries.isEmpty() ? 1 : this.myEntries.size());
		if (position == myRows + 1)
			// Public
			return null;
		
		if (position == this.getCount() - 1 && this.publicEntries.isEmpty())
			// Public is Loading
			return null;			
		
		// With myRows 3, positions 1 to 3 map to myEntries indexes 0 to 2.
		if (position > 0 && position <= myRows)
			return this.myEntries.get(position - 1);

		// With myRows 3, position 5 maps to publicEntries index 5 - 4 - 1 = 0.
		if (position > myRows + 1)
			return this.publicEntries.get(position - (1 + myRows) - 1);
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	@Override
	public int getViewTypeCount() {
		// The types are 0 header, 1 entry, 2 signed-out prompt, 3 empty section and 4 loading.
		// Recycling depends on views of a type being passed back only for that same type.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		if (!this.dialog.signedIn)
			// Not Signed In
			return 2;
		
		if (position == 0)
			// My Circle
			return 0;
		
		if (position == 1 && this.myEntries.isEmpty())
			// My Circle is Loading
			return this.myCallback.ready ? 3 : 4;
		
		int myRows = (this.myEntries.isEmpty() ? 1 : this.myEntries.size());
		if (position == myRows + 1)
			// Public
			return 0;
		
		if (position == this.getCount() - 1 && this.publicEntries.isEmpty())
			// Public is Loading
			return this.publicCallback.ready ? 3 : 4;
		
		// Every other position is an entry row.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int ivt = getItemViewType(position);
		if (ivt == 0) {
			LabelHolder holder;
			if (convertView == null) {
				convertView = this.dialog.inflater.inflate(R.layout.lb_h, null);
				holder = new LabelHolder(convertView);
			} else
				holder = (LabelHolder)convertView.getTag();
			
			if (position == 0)
				holder.label.setText(R.string.caption_mycircle);
			else
				holder.label.setText(R.string.caption_public);
		} else if (ivt == 2) {
			// The placeholder layouts hold no data, so a recycled view is returned unchanged.
			if (convertView == null) {
				convertView = this.dialog.inflater.inflate(R.layout.lb_ns, null);
			}
		} else if (ivt == 3) {
			if (convertView == null) {
				convertView = this.dialog.inflater.inflate(R.layout.lb_e, null);
			}			
		} else if (ivt == 4) {
			if (convertView == null) {
				convertView = this.dialog.inflater.inflate(R.layout.lb_l, null);
			}			
		} else {
			RowHolder holder;
			if (convertView == null) {
				convertView = this.dialog.inflater.inflate(R.layout.lb_i, null);
				holder = new RowHolder(convertView);
			} else
				holder = (RowHolder)convertView.getTag();

			// Placeholders always get other types, so a type 1 position always maps to an entry
			// here.
			LeaderboardEntry p = (LeaderboardEntry)getItem(position);
			holder.name.setText(p.name);
			holder.position.setText(p.rank);
			holder.score.setText(p.score);

			// The image manager loads the player's icon into the row's image view from its URI.
			this.dialog.imageManager.loadImage(holder.image, p.iconUri);
		}

		return convertView;
	}
}
