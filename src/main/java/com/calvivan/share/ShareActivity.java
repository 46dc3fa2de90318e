/*
 * Shows a share panel whose visible buttons come from the launching Intent, and routes each tap to
 * the ShareManager held as the static current instance. A share tap shows a spinner, starts the
 * share on that channel, then closes the screen after a short delay. The copy button puts a share
 * URL on the clipboard; cancel or the background closes at once. The static instance and its share
 * infos must be set before this screen opens, because share and copy taps read them without a null
 * check.
 */
package com.calvivan.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvivan.R;
import com.calvivan.utils.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView share2QQZone;
    private TextView share2QQFriends;
    private TextView share2TimeLine;
    private TextView share2Friends;
    private View rootView;
    private TextView copyUrl;
    private TextView cancelBtn;
    private ProgressBar mLoadingProgress;
    /**
     * Channel names from the "channel" extra. It stays null when the extra is absent, which sends
     * initView to the type fallback.
     */
    ArrayList<String> mList =null;
    /**
     * Read only when no channel list is given; just the value "all" changes anything.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);
        initView();
        initAction();
    }

    private void initView() {
        Intent  intent = getIntent();
        if(intent.hasExtra("channel")){
            mList = intent.getStringArrayListExtra("channel");
        }
        if (intent.hasExtra("all")){
            type = intent.getStringExtra("all");
        }
        rootView = findViewById(R.id.root_view);
        share2Friends = findViewById(R.id.share2FriendsBtn);
        share2TimeLine = findViewById(R.id.share2TimeLine);
        cancelBtn = findViewById(R.id.cancel_btn);
        share2QQFriends = findViewById(R.id.share2QQ);
        share2QQZone = findViewById(R.id.share2QQZone);
        copyUrl = findViewById(R.id.copyUrl);
        mLoadingProgress = findViewById(R.id.loading_progress);


        // Each recognised name makes its button visible; unknown names are skipped and repeats do
        // no harm. This branch only turns buttons on, so the rest keep their layout visibility.
        if (mList!=null && mList.size()>0){
            for (int i = 0; i < mList.size(); i++) {
                String s = mList.get(i);
                if (s.equals("wechat")){
                    share2Friends.setVisibility(View.VISIBLE);
                }else if (s.equals("wechatTimeline")){
                    share2TimeLine.setVisibility(View.VISIBLE);
                }else if (s.equals("qq")){
                    share2QQFriends.setVisibility(View.VISIBLE);
                }else if (s.equals("qqzone")){
                    share2QQZone.setVisibility(View.VISIBLE);
                }else if (s.equals("copy")){
                    copyUrl.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // Without a channel list, "all" shows only the WeChat friends and copy buttons; any
            // other type, or none, leaves every button as the layout set it.
            if ("all".equals(type)){
                share2Friends.setVisibility(View.VISIBLE);
                share2TimeLine.setVisibility(View.GONE);
                share2QQFriends.setVisibility(View.GONE);
                share2QQZone.setVisibility(View.GONE);
                copyUrl.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * One listener serves all seven views and onClick tells them apart by id. Any id not matched,
     * such as the cancel button or the root view, ends in an immediate finish().
     */
    private void initAction() {
        share2Friends.setOnClickListener(this);
        share2TimeLine.setOnClickListener(this);
        share2QQFriends.setOnClickListener(this);
        share2QQZone.setOnClickListener(this);
        copyUrl.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    private void finishCurrentShare(){
        // Runs on the main looper 500 ms after the tap, so the spinner stays up for that time
        // before it is hidden and the Activity closes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingProgress.setVisibility(View.GONE);
                finish();
            }
        },500);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.share2FriendsBtn){
            mLoadingProgress.setVisibility(View.VISIBLE);
            // This Activity is passed as the context, which the QQ path needs because it casts the
            // context to Activity.
            ShareManager.getCurrentShareInstance().share2Channel(ShareConstanes.SHARE_2_WX,this);
            finishCurrentShare();
        }else if(v.getId()==R.id.share2TimeLine){
            mLoadingProgress.setVisibility(View.VISIBLE);
            ShareManager.getCurrentShareInstance().share2Channel(ShareConstanes.SHARE_2_TIMELINE,this);
            finishCurrentShare();
        }else if(v.getId()==R.id.share2QQ){
            mLoadingProgress.setVisibility(View.VISIBLE);
            ShareManager.getCurrentShareInstance().share2Channel(ShareConstanes.SHARE_2_QQ,this);
            finishCurrentShare();
        }else if(v.getId()==R.id.share2QQZone){
            mLoadingProgress.setVisibility(View.VISIBLE);
            ShareManager.getCurrentShareInstance().share2Channel(ShareConstanes.SHARE_2_QQ_ZONE,this);
            finishCurrentShare();
        }else if(v.getId()==R.id.copyUrl){
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Prefers the timeline info's share URL and falls back to the friends info's when that
            // one is null or empty. For example, an empty timeline URL with a friends URL set
            // copies the friends URL.
            String contentString = !TextUtils.isEmpty(ShareManager.getCurrentShareInstance().getTimeLineShareInfo().getShareUrl())?ShareManager.getCurrentShareInstance().getTimeLineShareInfo().getShareUrl():ShareManager.getCurrentShareInstance().getFriendsShareInfo().getShareUrl();
            // With nothing to copy, the click is still tracked but the screen stays open and no
            // toast is shown.
            if(TextUtils.isEmpty(contentString)){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ClipData clipData = ClipData.newPlainText("Label",contentString);
            // Without a clipboard service the tap is tracked and ignored, leaving the screen open.
            if (cm == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            cm.setPrimaryClip(clipData);
            ToastUtil.showShort("复制成功");
            finishCurrentShare();
        }else {
            finish();
        }
        // Every path through onClick records the click exactly once, because the two early returns
        // call the tracker themselves before leaving.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
