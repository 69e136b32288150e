/*
 * Shows a vertically paged list of games passed in through the intent, one full-screen page per
 * game, and keeps mGameModel pointing at the game on screen. With two or more games, the list is
 * padded with a copy of the last game at the front and a copy of the first at the end. Once
 * scrolling stops on a padded end, the pager jumps without animation to its real twin, so paging
 * wraps around. Each page can start GameActivity or GameMatchActivity, or open
 * RankingListActivity, when UserManager reports a login, and opens the login screen otherwise. The
 * top buttons close the screen, open the strategy page, or share the current game, and a result
 * code of 12345 moves the pager one page on.
 */
package com.midevik.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.model.GameModel;
import com.midevik.app.utils.U;
import com.lzy.okhttputils.OkHttpUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

public class ListGameActivity extends BaseActivity {
	/**
	 * Index into the list as the caller sent it, before padding.
	 */
	private int pos = 0;
	/**
	 * Index into the padded list, and therefore into listView as well.
	 */
	private int currentPosition = 0;
	/**
	 * Read by the strategy and share actions, so it has to follow the page on screen.
	 */
	private GameModel mGameModel;//当前游戏对象
	/**
	 * Replaced in onCreate by the caller's list, which is then padded in place.
	 */
	ArrayList<GameModel> gameModels = new ArrayList<>();
	/**
	 * One prebuilt page per entry of gameModels, in the same order; the adapter hands out these
	 * views instead of creating pages.
	 */
	ArrayList<PlaceholderView> listView = new ArrayList<>();
	PlaceholderView currentView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_list_game);
		ButterKnife.bind(this);
		// The caller must supply a bundle under "bundle" holding a serializable game list under
		// "gameList" and an int under "pos". Without the bundle or the list, onCreate throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		gameModels = (ArrayList<GameModel>) bundle.getSerializable("gameList");
		pos = bundle.getInt("pos");
		verticalViewPager = findViewById(R.id.verticalviewpager);
		ivBack = findViewById(R.id.iv_back);
		getFragmentManager();
		// Pad both ends so that paging wraps around
		if (gameModels.size() > 1) {
			// For [A, B, C] this gives [C, A, B, C, A]. The new front is the old last entry, and
			// after that insert, index 1 holds the old first entry, which is then appended. With a
			// single game nothing is added and paging does not wrap.
			gameModels.add(0, gameModels.get(gameModels.size() - 1));
			gameModels.add(gameModels.get(1));
		}
		for (GameModel g : gameModels) {
			PlaceholderView p = new PlaceholderView(this);
			p.initView(g);
			listView.add(p);
		}
		fragmentAdapter = new ViewAdapter();
		verticalViewPager.setAdapter(fragmentAdapter);
		// Padding shifts every real game one place to the right, so pos 0 (game A) opens at index
		// 1 of the padded list.
		currentPosition = gameModels.size() > 1 ? pos + 1 : pos;
		verticalViewPager.setCurrentItem(currentPosition);
		mGameModel = gameModels.get(currentPosition);
		verticalViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// onPageScrolled keeps reporting the first visible page during a drag, so
						// currentPosition and mGameModel follow the scroll and not only the
						// settled page.
						currentPosition = position;
						mGameModel = gameModels.get(currentPosition);
					}

					@Override
					public void onPageSelected(int position) {
						mGameModel = gameModels.get(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// The jump waits for the idle state so the copy is swapped for its twin
						// without animation. With five pages, resting on index 0 (copy of C) jumps
						// to 3 (real C), and resting on index 4 (copy of A) jumps to 1 (real A).
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							if (currentPosition == 0) {
								verticalViewPager.setCurrentItem(
										listView.size() - 2, false);
							} else if (currentPosition == listView.size() - 1) {
								verticalViewPager.setCurrentItem(1, false);
							}
						}
					}
				});
	}

	@OnClick({ R.id.iv_back, R.id.iv_gong_lv, R.id.iv_share })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_gong_lv:
			// The strategy screen receives the game now on screen, through mGameModel, under
			// "gameData" inside a bundle named "bundle".
			Bundle bundle = new Bundle();
			bundle.putSerializable("gameData", mGameModel);
			startActivity(new Intent(this, StrategyActivity.class)
					.putExtra("bundle", bundle));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.iv_share:
			shareGame();
			break;
		default:
			break;
		}
	}

	private VerticalViewPager verticalViewPager;
	private ViewAdapter fragmentAdapter;
	private ImageView ivBack;

	/**
	 * Serves the prebuilt views in listView. instantiateItem adds the stored view for a position
	 * and returns that same view as the page key, which is why isViewFromObject compares by
	 * identity. destroyItem only removes the view, so a page keeps its state when it is shown
	 * again.
	 */
	public class ViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listView.size();
		}

		// Returns true if a particular object (page) is from a particular page
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listView.get(position));
			return listView.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listView.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

	}

	/**
	 * One page for one game: it inflates fragment_layout into itself, loads the background image
	 * with Glide, and handles clicks on its four controls using the game it was built with rather
	 * than mGameModel.
	 */
	public class PlaceholderView extends RelativeLayout implements
			View.OnClickListener {
		private RelativeLayout rlStartBtn;// 游戏按钮界面
		private View rootView;
		private TextView tvGeren, tvGamePaiHang, tvGerenPaiHang;
		private GameModel gameModel;
		private LinearLayout geren_lin;

		public PlaceholderView(Context context) {
			super(context);
		}

		/**
		 * Must be called once after construction; until then, gameModel and all child views are
		 * null.
		 */
		public void initView(GameModel gameModel) {
			this.gameModel = gameModel;
			rootView = View.inflate(ListGameActivity.this,
					R.layout.fragment_layout, null);
			findView();
			initView();
			addView(rootView);
		}

		private void findView() {
			ImageView ivBg = rootView.findViewById(R.id.iv_bg);
			tvGeren = rootView.findViewById(R.id.tv_geren);
			tvGamePaiHang = rootView.findViewById(R.id.tv_pai_hang);
			tvGerenPaiHang = rootView
					.findViewById(R.id.tv_ge_pai_hang);

			rlStartBtn = rootView.findViewById(R.id.rl_start);
			geren_lin = rootView.findViewById(R.id.geren_lin);
			Glide.with(ListGameActivity.this).load(gameModel.picbg)
					.into(ivBg);
			rlStartBtn.setOnClickListener(this);
			geren_lin.setOnClickListener(this);
			tvGamePaiHang.setOnClickListener(this);
			tvGerenPaiHang.setOnClickListener(this);
		}

		private void initView() {
			// A game without a fight URL hides the match button and the personal ranking link.
			// Otherwise the personal section gets a white background and a new label, and its
			// compound drawables are cleared.
			if (TextUtils.isEmpty(gameModel.getFighturl())) {
				rlStartBtn.setVisibility(GONE);
				tvGerenPaiHang.setVisibility(GONE);
			} else {
				geren_lin
						.setBackgroundResource(R.drawable.rectangle_white_bg);
				tvGeren.setText("个人赛");
				tvGeren.setCompoundDrawables(null, null, null, null);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.geren_lin:// 开始游戏
				startGame();
				break;
			case R.id.rl_start:// 判断是否登录，点击开始游戏
				startMatchGame();
				break;
			case R.id.tv_ge_pai_hang:// 查看个人排行
				toGerenPaiHang();
				break;
			case R.id.tv_pai_hang:// 查看游戏排行
				toGamePaiHang();
				break;
			}
		}

		/**
		 * 前往查看个人排行榜
		 */
		private void toGerenPaiHang() {
			// Delegates to toGamePaiHang, so both ranking links open the same RankingListActivity
			// with this page's game.
			toGamePaiHang();
		}

		/**
		 * 前往查看游戏排行榜
		 */
		private void toGamePaiHang() {
			// The ranking, game and match screens all use request code 55 and the same bundle
			// layout. When the user is not logged in, the login screen opens instead and the
			// requested action is not resumed afterwards.
			if (UserManager.getInstance().beLogin) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("gameData", gameModel);
				ListGameActivity.this.startActivityForResult(
						new Intent(ListGameActivity.this,
								RankingListActivity.class).putExtra("bundle",
								bundle), 55);
			} else {
				ListGameActivity.this.startActivity(new Intent(ListGameActivity.this,
						LoginActivity.class));
			}
		}

		/**
		 * 判断是否登录开始个人赛游戏
		 */
		private void startGame() {
			if (UserManager.getInstance().beLogin) {

				Bundle bundle = new Bundle();
				bundle.putSerializable("gameData", gameModel);
				ListGameActivity.this.startActivityForResult(new Intent(ListGameActivity.this,
						GameActivity.class).putExtra("bundle", bundle), 55);
				// The page that started the game is recorded when GameActivity is launched.
				currentView = this;
			} else {
				ListGameActivity.this.startActivity(new Intent(ListGameActivity.this,
						LoginActivity.class));
			}
		}

		/**
		 * 开始斗战
		 */
		private void startMatchGame() {
			if (UserManager.getInstance().beLogin) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("gameData", gameModel);
				ListGameActivity.this.startActivityForResult(new Intent(ListGameActivity.this,
						GameMatchActivity.class).putExtra("bundle", bundle), 55);
				currentView = this;
			} else {
				ListGameActivity.this.startActivity(new Intent(ListGameActivity.this,
						LoginActivity.class));
			}
		}
	}

	/**
	 * 分享游戏
	 */
	private void shareGame() {
		// Fifteen share texts are loaded here.
		String[] text = {
				U.getResString(R.string.share_1),
				U.getResString(R.string.share_2),
				U.getResString(R.string.share_3),
				U.getResString(R.string.share_4),
				U.getResString(R.string.share_5),
				U.getResString(R.string.share_6),
				U.getResString(R.string.share_7),
				U.getResString(R.string.share_8),
				U.getResString(R.string.share_9),
				U.getResString(R.string.share_10),
				U.getResString(R.string.share_11),
				U.getResString(R.string.share_12),
				U.getResString(R.string.share_13),
				U.getResString(R.string.share_14),
				U.getResString(R.string.share_15) };
		Random rand = new Random();
		// nextInt(15) returns 0 to 14, one value per array entry, so adding or removing a text
		// means changing this bound as well.
		int positioin = rand.nextInt(15);

		UMImage image = new UMImage(this, mGameModel.getPic());
		// The game and image URLs are percent-encoded so they can sit as query values inside the
		// share link. URLEncoder.encode without a charset uses the platform default encoding.
		String gameurl = URLEncoder.encode(mGameModel.getUrl());
		String imgurl = URLEncoder.encode(mGameModel.getPic());
		String url = Constant.ShareUrl + "?gameurl=" + gameurl + "&imgurl="
				+ imgurl + "&from=1";
		UMWeb web = new UMWeb(url);
		web.setTitle(mGameModel.getTitle());
		web.setThumb(image);
		web.setDescription(text[positioin]);
		// The share panel lists only the three targets passed to setDisplayList, with the current
		// game's title, image and a randomly picked text.
		new ShareAction(this)
				.withMedia(web)
				.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE).open();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending OkHttpUtils requests tagged with this activity once it is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any started activity that returns 12345 moves the pager forward one page with animation,
		// whatever the request code. If that lands on the padded end, the idle-state handler then
		// wraps it to the real first page.
		if (resultCode == 12345) {

			verticalViewPager.setCurrentItem(verticalViewPager
					.getCurrentItem() + 1);
		}
	}
}
