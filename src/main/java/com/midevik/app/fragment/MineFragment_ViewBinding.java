package com.midevik.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midevik.app.R;
import com.midevik.app.view.HorizontalListView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View ivIconView;
  private View rlSystemView;
  private View rlAboutView;
  private View mineRelView;
  private View rlFanKuiClickView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    ivIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDouId = Utils.findRequiredViewAsType(source, R.id.tv_douid, "field 'tvDouId'", TextView.class);
    target.tvNoLogin = Utils.findRequiredViewAsType(source, R.id.mine_no_login, "field 'tvNoLogin'", TextView.class);
    target.mine_level_rel = Utils.findRequiredViewAsType(source, R.id.mine_level_rel, "field 'mine_level_rel'", RelativeLayout.class);
    target.mine_level = Utils.findRequiredViewAsType(source, R.id.mine_level_tv, "field 'mine_level'", TextView.class);
    target.mine_level_pg = Utils.findRequiredViewAsType(source, R.id.mine_level_pg, "field 'mine_level_pg'", ProgressBar.class);
    target.mine_next_level_tv = Utils.findRequiredViewAsType(source, R.id.mine_next_level_tv, "field 'mine_next_level_tv'", TextView.class);
    target.tvNoGame = Utils.findRequiredViewAsType(source, R.id.tv_no_game, "field 'tvNoGame'", TextView.class);
    target.hsView = Utils.findRequiredViewAsType(source, R.id.hs_view, "field 'hsView'", HorizontalListView.class);
    view = Utils.findRequiredView(source, R.id.rl_system, "field 'rlSystem' and method 'onViewClicked'");
    target.rlSystem = Utils.castView(view, R.id.rl_system, "field 'rlSystem'", RelativeLayout.class);
    rlSystemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onViewClicked'");
    target.rlAbout = Utils.castView(view, R.id.rl_about, "field 'rlAbout'", RelativeLayout.class);
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.buttonHintOK = Utils.findRequiredViewAsType(source, R.id.dialog_ok, "field 'buttonHintOK'", TextView.class);
    target.rlFanKuiView = Utils.findRequiredViewAsType(source, R.id.rl_fan_kui_view, "field 'rlFanKuiView'", RelativeLayout.class);
    target.buttonHintCancel = Utils.findRequiredViewAsType(source, R.id.dialog_cancel, "field 'buttonHintCancel'", ImageView.class);
    target.etFk = Utils.findRequiredViewAsType(source, R.id.et_fan_kui, "field 'etFk'", EditText.class);
    target.rlBtn = Utils.findRequiredViewAsType(source, R.id.rl_btn, "field 'rlBtn'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mine_rel, "method 'onViewClicked'");
    mineRelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fan_kui, "method 'onViewClicked'");
    rlFanKuiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvDouId = null;
    target.tvNoLogin = null;
    target.mine_level_rel = null;
    target.mine_level = null;
    target.mine_level_pg = null;
    target.mine_next_level_tv = null;
    target.tvNoGame = null;
    target.hsView = null;
    target.rlSystem = null;
    target.rlAbout = null;
    target.buttonHintOK = null;
    target.rlFanKuiView = null;
    target.buttonHintCancel = null;
    target.etFk = null;
    target.rlBtn = null;

    ivIconView.setOnClickListener(null);
    ivIconView = null;
    rlSystemView.setOnClickListener(null);
    rlSystemView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
    mineRelView.setOnClickListener(null);
    mineRelView = null;
    rlFanKuiClickView.setOnClickListener(null);
    rlFanKuiClickView = null;
  }
}
