/*
 * Builds a tabbed scores dialog. Top tabs for arcade, mimic and awards hold nested tabs for local,
 * daily, weekly and all-time boards. The constructor wires every tab, list and adapter once. On
 * start the dialog copies the sign-in state from the game's helper, reloads all six leaderboard
 * adapters, redraws local scores and awards, and registers itself with the helper, whose callbacks
 * a, b and c each repeat the same refresh. onStop unregisters the dialog before stopping it.
 */
package com.welrovel.fishcape;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrovel.game.Game;
import com.google.android.gms.common.images.ImageManager;

public final class FameDialog extends Dialog implements com.google.a.a.b {
	
	final Game game;
	final GameScreen gameData;
	final LayoutInflater inflater;
	final com.google.a.a.a apiClient;
	final ImageManager imageManager;
	final Button signButton;
	final GridView arcadeGrid;
	final ArcadeScoreAdapter arcadeAdapter;
	final LeaderboardAdapter arcadeAllTime;
	final LeaderboardAdapter arcadeWeekly;
	final LeaderboardAdapter arcadeDaily;
	final LeaderboardAdapter mimicAllTime;
	final LeaderboardAdapter mimicWeekly;
	final LeaderboardAdapter mimicDaily;
	final ListView awardList;
	final AwardAdapter awardAdapter;

	/**
	 * Set in refresh from the helper; the leaderboard adapters read it to choose between the
	 * signed-out prompt and real rows.
	 */
	boolean signedIn = false;
	
	public FameDialog(Context context, Game game, GameScreen gameData) {
		super(context, R.style.dialog);

		this.game = game;
		this.gameData = gameData;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires the Game passed in to be an SMGActivity, or construction fails.
		this.apiClient = ((SMGActivity)this.game).gameHelper;
		this.imageManager = ImageManager.create(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The content view must be set before the lookups below, which would otherwise find
		// nothing.
		setContentView(R.layout.fame_d);

        TabHost tabHost = (TabHost) findViewById(R.id.tab);
        // A TabHost taken from a layout needs setup before tabs can be added to it.
        tabHost.setup();
		this.addTab(tabHost, R.string.tab_arcade, R.id.arcade_tab);
		this.addTab(tabHost, R.string.tab_mimic, R.id.mimic_tab);
		this.addTab(tabHost, R.string.tab_award, R.id.listAward);
		
        // This tab's content is itself a TabHost, so the arcade tabs nest two levels deep.
        TabHost arcadeTabHost = (TabHost) findViewById(R.id.arcade_tab);
        arcadeTabHost.setup();
		this.addTab(arcadeTabHost, R.string.tab_local, R.id.listArcade);
		this.addTab(arcadeTabHost, R.string.tab_daily, R.id.listArcadeDaily);
		this.addTab(arcadeTabHost, R.string.tab_weekly, R.id.listArcadeWeekly);
		this.addTab(arcadeTabHost, R.string.tab_alltime, R.id.listArcadeAllTime);

        TabHost mimicTabHost = (TabHost) findViewById(R.id.mimic_tab);
        mimicTabHost.setup();
		this.addTab(mimicTabHost, R.string.tab_daily, R.id.listMimicDaily);
		this.addTab(mimicTabHost, R.string.tab_weekly, R.id.listMimicWeekly);
		this.addTab(mimicTabHost, R.string.tab_alltime, R.id.listMimicAllTime);
		
		ImageButton menu = (ImageButton)findViewById(R.id.menu);
        menu.setOnClickListener(new DismissClickListener(this));
		this.signButton = (Button) findViewById(R.id.gplus);
        this.signButton.setOnClickListener(new SignInClickListener(this));		

		// Arcade Scores
		this.arcadeGrid = (GridView)findViewById(R.id.listArcade);
		// The adapter attaches itself to the grid in its constructor, so nothing else binds the
		// two.
		this.arcadeAdapter = new ArcadeScoreAdapter(this, this.arcadeGrid);

		ListView arcadeDailyList = (ListView)findViewById(R.id.listArcadeDaily);
		ListView arcadeWeeklyList = (ListView)findViewById(R.id.listArcadeWeekly);
		ListView arcadeAllTimeList = (ListView)findViewById(R.id.listArcadeAllTime);
		
		// time span: 0 daily, 1 weekly, 2 all time
		arcadeAllTime = new LeaderboardAdapter(this, arcadeAllTimeList, 2, ResultScreen.ARCADE_LEADERBOARD);
		arcadeWeekly = new LeaderboardAdapter(this, arcadeWeeklyList, 1, ResultScreen.ARCADE_LEADERBOARD);
		arcadeDaily = new LeaderboardAdapter(this, arcadeDailyList, 0, ResultScreen.ARCADE_LEADERBOARD);
		
		// Mimic Scores
		ListView mimicDailyList = (ListView)findViewById(R.id.listMimicDaily);
		ListView mimicWeeklyList = (ListView)findViewById(R.id.listMimicWeekly);
		ListView mimicAllTimeList = (ListView)findViewById(R.id.listMimicAllTime);

		mimicAllTime = new LeaderboardAdapter(this, mimicAllTimeList, 2, ScoreStore.MIMIC_BOARD);
		mimicWeekly = new LeaderboardAdapter(this, mimicWeeklyList, 1, ScoreStore.MIMIC_BOARD);
		mimicDaily = new LeaderboardAdapter(this, mimicDailyList, 0, ScoreStore.MIMIC_BOARD);

		// Awards
		this.awardList = (ListView)findViewById(R.id.listAward);
		this.awardAdapter = new AwardAdapter(this, this.awardList);
	}
	
	private void addTab(TabHost host, int caption, int content) {
        // Every tab gets the same tag string, and the tabs differ only in caption and content
        // view.
        TabHost.TabSpec spec = host.newTabSpec("arcade");
        // A custom label view is inflated and used as the tab indicator.
        TextView label = (TextView)this.inflater.inflate(R.layout.tab, null);
        label.setText(caption);
        spec.setIndicator(label);
        spec.setContent(content);
        host.addTab(spec);
	}
	
	private void refresh() {
        // The flag must be copied before the reloads, because each adapter's reload checks it to
        // decide whether to query the games client.
        this.signedIn = this.apiClient.o;
        this.signButton.setText((this.signedIn ? R.string.signout : R.string.signin));

        this.arcadeAllTime.reload();
        this.arcadeWeekly.reload();
        this.arcadeDaily.reload();
        this.mimicAllTime.reload();
        this.mimicWeekly.reload();
        this.mimicDaily.reload();        
	}

	@Override
	public void a() {
		this.refresh();
	}

	@Override
	public void b() {
		this.refresh();		
	}

	@Override
	public void c() {
		this.refresh();
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
        // The game is told 1 here; onStop sends 2.
        this.game.onVisibilityChanged(1);
        this.refresh();
        // Local scores and awards are not reloaded, only redrawn from the current game data, which
        // can change while the dialog is hidden.
        this.arcadeAdapter.notifyDataSetChanged();
        this.awardAdapter.notifyDataSetChanged();

        // Registration comes after the first refresh; the later callbacks a, b and c all rerun
        // refresh.
        this.apiClient.a(this);
	}
	

	@Override
	protected void onStop() {
		// Unregistering first keeps callbacks from refreshing a dialog that is stopping.
		this.apiClient.b(this);
		this.game.onVisibilityChanged(2);
		super.onStop();
	}
}
