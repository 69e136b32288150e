/*
 * Hosts the contacts list and a "new invite" indicator next to the add-friend button. The
 * indicator's state lives in the "readAdd" preference: an ADDFRIEND EventBus event stores false
 * and shows it, opening AddFriendActivity stores true and hides it. onCreate and onRestart both
 * re-read the preference, so the indicator matches the stored value whenever the screen is created
 * or comes back from being stopped.
 */
package com.midevik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.netease.nim.uikit.event.EventMdel;
import com.midevik.app.nim.chatUi.AddFriendActivity;
import com.midevik.app.nim.chatUi.BlackListActivity;
import com.midevik.app.utils.U;
import com.netease.nim.uikit.business.contact.ContactsFragment;
import com.netease.nim.uikit.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFriendActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add_friend)
    ImageView ivAddFriendBtn;
    @BindView(R.id.tab_new_indicator2)
    ImageView tab_new_indicator;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.black_rel)
    RelativeLayout black_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        setContentView(R.layout.activity_my_friend);
        ButterKnife.bind(this);
        // The status bar is white, so StatusBarUtil switches the window to light mode below to
        // keep the bar's icons readable.
        changStatusIconCollor(true);
        //设置状态栏字体颜色
        StatusBarUtil.setStatusBarLightMode(getWindow());

        EventBus.getDefault().register(this);
        ContactsFragment chatFragment = new ContactsFragment();
        // ContactsFragment fills the container frame; commit is asynchronous, so the fragment is
        // attached after onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

        // The default of true means that, before any invite event has been stored, no indicator is
        // shown.
        if (U.getPreferences("readAdd", true)) {
            tab_new_indicator.setVisibility(View.GONE);
        } else {
            tab_new_indicator.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.iv_back, R.id.black_rel, R.id.iv_add_friend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add_friend:
                //点击加好友
                startActivity(new Intent(MyFriendActivity.this, AddFriendActivity.class));
                // Opening the add-friend screen counts as reading invites, whether or not the user
                // acts on them there.
                tab_new_indicator.setVisibility(View.GONE);
                U.savePreferences("readAdd", true);
                break;
            case R.id.black_rel:
                //黑名单
                if (UserManager.getInstance().beLogin) {
                    BlackListActivity.start(this);
                } else {
                    U.ShowToast("请先登录");
                }
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * EventBus中的POST事件流中的订阅者方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel eventMdel) {
        // Delivered on the main thread, so the view can be changed directly; the stored false
        // keeps the indicator after the screen is recreated.
        if (eventMdel.getType() == EventMdel.Type.ADDFRIEND) { // 收到好友邀请
            tab_new_indicator.setVisibility(View.VISIBLE);
            U.savePreferences("readAdd", false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up a readAdd value changed while this screen was stopped, such as after returning
        // from AddFriendActivity.
        if (U.getPreferences("readAdd", true)) {
            tab_new_indicator.setVisibility(View.GONE);
        } else {
            tab_new_indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so a destroyed activity no longer receives ADDFRIEND
        // events.
        EventBus.getDefault().unregister(this);
    }
}
