/*
 * Connects a GameMatchActivity's view fields to the views in its layout and routes clicks on six
 * views to the activity's onViewClicked. The constructor looks up every view by id; ButterKnife's
 * Utils throws if a required view is absent or of the wrong class. The constructor keeps each
 * clickable view in a private field. unbind reverses the work: it nulls every target field,
 * detaches the six listeners and clears target, so a second unbind throws. The constructor runs
 * once on the UI thread before the activity touches these fields, and unbind runs once when they
 * are no longer needed.
 */
package com.midevik.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midevik.app.R;
import com.midevik.app.view.RippleView;
import com.midevik.app.widget.roundImage.RoundedImageView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 斗战
 */

public class GameMatchActivity_ViewBinding<T extends GameMatchActivity> implements Unbinder {
    /**
     * Held until unbind, which also treats null here as the sign that unbinding already happened.
     */
    protected T target;

    /**
     * The clickable views are kept here only so unbind can detach their listeners.
     */
    private View addFriendRelView;

    /**
     * The play-again button, held only so unbind can remove its listener.
     */
    private View playAgainView;

    /**
     * The result background image, which is both a target field and a click source.
     */
    private View resultBgView;

    /**
     * The change-opponent text view, clickable and also exposed as change_playerTv.
     */
    private View changePlayerView;

    /**
     * The go-back text view, clickable and also exposed as goBackTv.
     */
    private View goBackView;

    private View backView;

    /**
     * Every lookup below is required. A layout lacking any of these ids, or holding a view of a
     * different class, makes this constructor throw, so the activity never sees a partly bound set
     * of fields.
     */
    @UiThread
    public GameMatchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description is used only in the exception message when the lookup or the cast
        // fails.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.img_title = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'img_title'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivIconOther = Utils.findRequiredViewAsType(source, R.id.iv_icon_other, "field 'ivIconOther'", RoundedImageView.class);
        target.tvNameOther = Utils.findRequiredViewAsType(source, R.id.tv_name_other, "field 'tvNameOther'", TextView.class);
        target.ivIconMine = Utils.findRequiredViewAsType(source, R.id.iv_icon_mine, "field 'ivIconMine'", RoundedImageView.class);
        target.tvNameMine = Utils.findRequiredViewAsType(source, R.id.tv_name_mine, "field 'tvNameMine'", TextView.class);
        target.tvMatch = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tvMatch'", TextView.class);
        target.ripAnim = Utils.findRequiredViewAsType(source, R.id.rip_anim, "field 'ripAnim'", RippleView.class);

        target.match_lin_wv = Utils.findRequiredViewAsType(source, R.id.match_lin_wv, "field 'match_lin_wv'", LinearLayout.class);
        target.aviLoading = Utils.findRequiredViewAsType(source, R.id.avi_loading, "field 'aviLoading'", AVLoadingIndicatorView.class);
        target.ivNameBg = Utils.findRequiredViewAsType(source, R.id.iv_name_bg, "field 'ivNameBg'", ImageView.class);
        target.llView = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
        target.matchUI = Utils.findRequiredViewAsType(source, R.id.match_ui, "field 'matchUI'", RelativeLayout.class);
        // view is reused for each clickable view. findRequiredView fetches it as a plain View to
        // attach the listener, and castView then checks it and casts it for the typed field.
        View view;
        view = Utils.findRequiredView(source, R.id.game_result_bg, "field 'resultUI_bg' and method 'onViewClicked'");
        target.resultUI_bg = Utils.castView(view, R.id.game_result_bg, "field 'resultUI_bg'", ImageView.class);

        resultBgView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view
        // until the main thread has run the re-enable task it posts after a click. A fast double
        // tap therefore calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners forward to the same method, and the activity tells them apart
                // by v.getId().
                target.onViewClicked(v);
            }
        });
        target.resultUI = Utils.findRequiredViewAsType(source, R.id.match_game_result, "field 'resultUI'", RelativeLayout.class);
        // The clickable area for adding the opponent is the surrounding RelativeLayout, while the
        // icon inside it is bound separately as add_friend_iv below.
        view = Utils.findRequiredView(source, R.id.match_game_result_dsiconrel, "field 'add_friend_rel' and method 'onViewClicked'");
        target.add_friend_rel = Utils.castView(view, R.id.match_game_result_dsiconrel, "field 'add_friend_rel'", RelativeLayout.class);
        addFriendRelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.add_friend_iv = Utils.findRequiredViewAsType(source, R.id.add_frid, "field 'add_friend_iv'", ImageView.class);

        target.resultImg = Utils.findRequiredViewAsType(source, R.id.match_game_result_img, "field 'resultImg'", ImageView.class);
        target.resultTag = Utils.findRequiredViewAsType(source, R.id.match_game_result_tag, "field 'resultTag'", TextView.class);
        target.mineIcon = Utils.findRequiredViewAsType(source, R.id.match_game_result_mineicon, "field 'mineIcon'", RoundedImageView.class);
        target.dsIcon = Utils.findRequiredViewAsType(source, R.id.match_game_result_dsicon, "field 'dsIcon'", RoundedImageView.class);
        target.mineFen = Utils.findRequiredViewAsType(source, R.id.match_game_result_minefen, "field 'mineFen'", TextView.class);
        target.dsFen = Utils.findRequiredViewAsType(source, R.id.match_game_result_dsfen, "field 'dsFen'", TextView.class);
        target.mineName = Utils.findRequiredViewAsType(source, R.id.match_game_minename, "field 'mineName'", TextView.class);
        target.dsName = Utils.findRequiredViewAsType(source, R.id.match_game_dsname, "field 'dsName'", TextView.class);
        // The play-again button is bound as a RelativeLayout, and its label is bound on its own as
        // play_againTv just below.
        view = Utils.findRequiredView(source, R.id.match_game_play_again, "field 'play_again' and method 'onViewClicked'");
        target.play_again = Utils.castView(view, R.id.match_game_play_again, "field 'play_again'", RelativeLayout.class);
        playAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.play_againTv = Utils.findRequiredViewAsType(source, R.id.tv_match_play_again, "field 'play_againTv'", TextView.class);
        // Here the clickable view is the TextView field itself, so the listener sits directly on
        // the text.
        view = Utils.findRequiredView(source, R.id.match_game_change_ds, "field 'change_playerTv' and method 'onViewClicked'");
        target.change_playerTv = Utils.castView(view, R.id.match_game_change_ds, "field 'change_playerTv'", TextView.class);
        changePlayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Same pattern as the change-opponent text: the field and the click source are one
        // TextView.
        view = Utils.findRequiredView(source, R.id.tv_goback, "field 'goBackTv' and method 'onViewClicked'");
        target.goBackTv = Utils.castView(view, R.id.tv_goback, "field 'goBackTv'", TextView.class);
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mineChatTv = Utils.findRequiredViewAsType(source, R.id.match_game_minechat, "field 'mineChatTv'", TextView.class);
        target.dsChatTv = Utils.findRequiredViewAsType(source, R.id.match_game_dschat, "field 'dsChatTv'", TextView.class);

        target.mine_win_tag = Utils.findRequiredViewAsType(source, R.id.game_result_winer_minetag, "field 'mine_win_tag'", ImageView.class);
        target.ds_win_tag = Utils.findRequiredViewAsType(source, R.id.game_result_winer_dstag, "field 'ds_win_tag'", ImageView.class);
        // iv_back has no field on the target. Only its listener is bound, so the view is held in
        // backView just so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A cleared target means unbind has already run, so calling it twice throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling these fields drops the activity's references to the views, so the view tree is
        // not kept alive through the activity after it is done.
        target.tvTitle = null;
        target.img_title = null;
        target.tvTime = null;
        target.ivIconOther = null;
        target.tvNameOther = null;
        target.ivIconMine = null;
        target.tvNameMine = null;
        target.tvMatch = null;
        target.ripAnim = null;

        target.match_lin_wv = null;
        target.aviLoading = null;
        target.ivNameBg = null;
        target.llView = null;

        target.matchUI = null;
        target.resultUI_bg = null;
        target.resultUI = null;
        target.add_friend_rel = null;
        target.add_friend_iv = null;

        target.resultImg = null;
        target.resultTag = null;
        target.mineIcon = null;
        target.dsIcon = null;
        target.mineFen = null;
        target.dsFen = null;
        target.mineName = null;
        target.dsName = null;
        target.play_again = null;
        target.play_againTv = null;
        target.change_playerTv = null;
        target.goBackTv = null;
        target.mineChatTv = null;
        target.dsChatTv = null;
        target.mine_win_tag = null;
        target.ds_win_tag = null;

        // Each listener is an anonymous class that captures target. Leaving a listener set would
        // keep the activity reachable from its view, so every held view is detached and then
        // released.
        resultBgView.setOnClickListener(null);
        resultBgView = null;
        addFriendRelView.setOnClickListener(null);
        addFriendRelView = null;
        playAgainView.setOnClickListener(null);
        playAgainView = null;
        changePlayerView.setOnClickListener(null);
        changePlayerView = null;
        goBackView.setOnClickListener(null);
        goBackView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Clearing target last is what makes any later unbind call fail the check at the top.
        this.target = null;
    }
}
