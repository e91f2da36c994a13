/*
 * Main screen holding three tab fragments (card query, table and calculate) under a toolbar and a
 * bottom navigation bar. onCreate first runs initView, which loads the set codes, builds the
 * fragments, starts the assistant service and counts launches. If initView finishes the activity,
 * the rest of onCreate is skipped. At start the card query fragment is added directly and becomes
 * currentFragment, and each later tab selection hides it and shows or adds the chosen fragment.
 * The calculate tab goes full screen with no bars, and startCardQuery brings them back.
 */
package com.solmedor.duelassistant;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.feihua.dialogutils.util.DialogUtils;
import com.solmedor.cardutils.util.SetCodeUtil;
import com.solmedor.duelassistant.service.ServiceDuelAssistant;
import com.solmedor.duelassistant.ui.fragment.CalculateFragment;
import com.solmedor.duelassistant.ui.fragment.CardQueryFragment;
import com.solmedor.duelassistant.ui.fragment.TableFragment;
import com.solmedor.duelassistant.utils.DAUtils;
import com.solmedor.duelassistant.utils.SharedPreferenceUtil;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationBar bnb_bar;
    private FrameLayout fl_layout;
    private Toolbar toolbar;
    private CardQueryFragment cardQueryFragment;
    private TableFragment tableFragment;
    private CalculateFragment calculateFragment;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
private DialogUtils dialogUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: initView makes new ones, and restored ones would lie under
        // them, out of the tabs' reach.
        super.onCreate(null);
        setContentView(R.layout.main);
        initView();
        // When strings.conf can't be read, initView calls finish() and returns before it finds any
        // views. The bar and toolbar fields are then still null, so the setup below must not run.
        if(isFinishing())return;
        bnb_bar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // A fragment is added to fl_layout on its first selection and is only hidden or
                // shown after that, so it keeps its views and state across tab switches.
                FragmentTransaction f=fragmentManager.beginTransaction();
                Fragment me=null;
                switch (position){
                    case 0:
                        me=cardQueryFragment;
                        break;
                    case 1:
                        me=tableFragment;
                        break;
                    // Choosing the calculate tab hides both bars and sets the full-screen window
                    // flags. Selecting another tab does not undo this; startCardQuery restores
                    // both bars and the flags.
                    case 2:
                        me=calculateFragment;
                        toolbar.setVisibility(View.GONE);
                        bnb_bar.setVisibility(View.GONE);
                        full(true);
                        break;
                }
                // currentFragment is the fragment visible before this switch; setDefaultFragment
                // sets it first.
                if(!me.isAdded()){
                    f.hide(currentFragment).add(R.id.fl_layout,me).commit();
                }else {
                    f.hide(currentFragment).show(me).commit();
                }
                currentFragment=me;
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        bnb_bar.setMode(BottomNavigationBar.MODE_SHIFTING);
        bnb_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);
        bnb_bar.setBarBackgroundColor(R.color.colorAccent)
                .setActiveColor(R.color.white)
                .setInActiveColor(R.color.colorDivider);
        // The order of the tabs here must match the 0, 1 and 2 cases in onTabSelected.
        bnb_bar.addItem(new BottomNavigationItem(R.drawable.ic_query, "卡查"))
                .addItem(new BottomNavigationItem(R.drawable.ic_table, "排表"))
                .addItem(new BottomNavigationItem(R.drawable.ic_calculate, "计算"))
                .setFirstSelectedPosition(0)
                .initialise();
        // Runs after the bar is set up. It adds the card query fragment and makes it the starting
        // currentFragment, which the first tab switch hides.
        setDefaultFragment();
    }

    /**
     * The visible fragment gets the first chance to handle Back. If it returns true it has used
     * the press; otherwise the activity's default behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if(currentFragment==cardQueryFragment){
            if(cardQueryFragment.onBackPressed())return;
        }else if(currentFragment==tableFragment){
            if(tableFragment.onBackPressed())return;
        }else if(currentFragment==calculateFragment){
            if(calculateFragment.onBackPressed())return;
        }
        super.onBackPressed();
    }

    //签名校验,签名不符时关闭界面
    private void verifySignature() {
        try {
            if(getPackageManager().getPackageInfo("com.solmedor.duelassistant",
                    PackageManager.GET_SIGNATURES).signatures[0].hashCode()!=205716036){
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            finish();
        }
    }

    /**
     * Leaves the calculate tab's full-screen mode: selects tab 0, shows both bars again and clears
     * the window flags that full(true) set.
     */
    public void startCardQuery(){
        bnb_bar.selectTab(0);
        toolbar.setVisibility(View.VISIBLE);
        bnb_bar.setVisibility(View.VISIBLE);
        full(false);
    }

    /**
     * Shows only the toolbar. The bottom bar stays hidden and the window flags from full(true) are
     * left as they are.
     */
    public void stopFullScreen(){
        toolbar.setVisibility(View.VISIBLE);
        bnb_bar.setVisibility(View.GONE);
    }

    private void setDefaultFragment() {
        currentFragment=cardQueryFragment;
        fragmentManager.beginTransaction().add(R.id.fl_layout,currentFragment).commit();
    }
    //全屏相关
    private void full(boolean enable) {
        // true ORs FLAG_FULLSCREEN into the window attributes, which hides the status bar, and
        // adds FLAG_LAYOUT_NO_LIMITS so the layout can extend past the screen decorations; false
        // masks out and clears both flags.
        if (enable) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//设置全屏显示
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    private void initView() {
        try {
            // This must succeed before anything else; the path is the ygo directory from
            // preferences plus strings.conf. On IOException the user sees the error and the
            // activity finishes without setting up any views, which onCreate detects with
            // isFinishing.
            SetCodeUtil.initSetCodeList(SharedPreferenceUtil.getYgopath() + "strings.conf");
        } catch (IOException e) {
            DAUtils.show("字段初始化错误,请重新进入应用,错误原因为" + e);
            finish();
            return;
        }
        bnb_bar=findViewById(R.id.bnb_bar);
        fl_layout=findViewById(R.id.fl_layout);
        toolbar=findViewById(R.id.toolbar);
        cardQueryFragment=new CardQueryFragment();
        tableFragment=new TableFragment();
        calculateFragment=new CalculateFragment();
        fragmentManager=getSupportFragmentManager();
        // Dialog helper bound to this activity; serviceCheck uses it.
        dialogUtils=DialogUtils.getdx(this);
        toolbar.setTitle(DAUtils.s(R.string.app_name));
        toolbar.setNavigationIcon(R.drawable.ic_launcher);
        // The service is started again on every creation of this activity.
        startService(new Intent(this, ServiceDuelAssistant.class));
        // Reads, increments and writes back the launch counter; for example, a stored 4 becomes 5.
        // commit writes synchronously before the rest of startup.
        int i = SharedPreferenceUtil.getAppStartTimes() + 1;
        SharedPreferenceUtil.getShareRecord().edit().putInt("StartTimes", i).commit();
        // The comparison is strict, so the overlay check runs only on releases after M (API 23)
        // and not on M itself.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
            serviceCheck();//服务检查
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void serviceCheck(){
        // Without overlay permission, a dialog explains the need. Its button opens the system
        // overlay-permission screen with no package given, so the user picks this app from the
        // list there, as the dialog text says.
        if(!Settings.canDrawOverlays(this)){
            Button button=dialogUtils.dialogt1("重要提示！","软件的决斗辅助功能需要开启悬浮窗权限,喵去系统设置的应用管理里找到本应用然后开启吧");
            button.setText("开启权限");
            button.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(intent);
                }
            });
        }
    }
}
