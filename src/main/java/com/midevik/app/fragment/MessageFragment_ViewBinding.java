package com.midevik.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midevik.app.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.addfriend_imv = Utils.findRequiredViewAsType(source, R.id.iv_add_friend, "field 'addfriend_imv'", ImageView.class);
    target.new_indicator = Utils.findRequiredViewAsType(source, R.id.tab_new_indicator, "field 'new_indicator'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.message_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.message_vp, "field 'viewPager'", ViewPager.class);
    target.message_emptyBg = Utils.findRequiredViewAsType(source, R.id.message_emptyBg, "field 'message_emptyBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addfriend_imv = null;
    target.new_indicator = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.message_emptyBg = null;
  }
}
