/*
 * Hosts the SDK's login, registration, phone-binding and payment screens as fragments in one
 * container, picking the first fragment from SDKUtils.sActivityType. The live instance is kept in
 * a static field so other code can hide, show or finish it. On Android 8.0, Activity.onCreate
 * rejects a fixed orientation for a translucent or floating theme. Under that theme the activity
 * clears the orientation before super.onCreate and drops later orientation requests.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.FastRegisterFragment;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.ui.fragment.MsgLoginFragment;
import com.galtenix.sdk.ui.fragment.PayFragment;
import com.galtenix.sdk.ui.fragment.PhoneRegisterFragment;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * SDK Activity
 */
public class SDKActivity extends FragmentActivity {
    /**
     * Set in onCreate. onDestroy clears it only while it still points to that instance.
     */
    private static SDKActivity sSDKActivity = null;

    /**
     * 容纳登录、注册等fragment的FrameLayout
     */
    private FrameLayout mFragmentFL = null;

    /**
     * Returns the static field as it is, or null when no instance is registered.
     */
    public static SDKActivity getSDKActivity() {
        if (sSDKActivity != null) {
            return sSDKActivity;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because that is where 8.0 throws for a translucent or
        // floating activity with a fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            boolean ret = fixOrientation();
            LogUtils.i("onCreate fixOrientation when Oreo, result = " + ret);
        }
        super.onCreate(savedInstanceState);
        sSDKActivity = this;
        try {
            // "portrait" locks portrait, and any other value selects sensor landscape. If
            // getConfig returns null, equals throws inside the try and no orientation is
            // requested.
            if (SDKUtils.getConfig(SDKActivity.this, "xy_screen_orientation").equals("portrait")){
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_activity"));
        mFragmentFL = findViewById(ResourceUtils.getIdByName("xf_fragment"));


        // Codes: 0 login, 1 pay, 3 phone binding, 4 fast register, 7 phone login, 8 phone
        // register. Code 2 only toasts and finishes, and any other value leaves the container
        // empty. Each fragment becomes back-stack entry one.
        switch (SDKUtils.sActivityType) {
            case 0:
                LogUtils.i("ACTIVITY_TYPE_LOGIN");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new LoginFragment(), "flag").addToBackStack(null).commit();
                break;
            case 3:
                LogUtils.i("ACTIVITY_TYPE_BindPhone");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment(), "flag").addToBackStack(null).commit();
                break;
            case 1:
                LogUtils.i("ACTIVITY_TYPE_PAY");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new PayFragment(), "flag").addToBackStack(null).commit();
                break;
            case 2:
                LogUtils.i("ACTIVITY_TYPE_FLOAT");
                ToastUtils.showShort("打开悬浮窗");
                finish();
                break;
            case 4:
                LogUtils.i("ACTIVITY_TYPE_JUDGE");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new FastRegisterFragment(), "flag").addToBackStack(null).commit();
                break;
            case 7:
                LogUtils.i("ACTIVITY_TYPE_PHONE_LOGIN");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new MsgLoginFragment(), "flag").addToBackStack(null).commit();
                break;
            case 8:
                LogUtils.i("ACTIVITY_TYPE_PHONE_REGISTER");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new PhoneRegisterFragment(), "flag").addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On 8.0 under a translucent or floating theme, every request is dropped, including the
        // one onCreate makes, so the cleared orientation stays.
        if(!(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating())) {
            super.setRequestedOrientation(requestedOrientation);
        } else {
            LogUtils.i("avoid calling setRequestedOrientation when Oreo.");
        }
    }

    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden Window styleable array and calls
            // ActivityInfo.isTranslucentOrFloating by reflection. If either is unreachable, the
            // error is printed and false turns the workaround off.
            int[] windowStyle = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray ta = obtainStyledAttributes(windowStyle);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation(){
        try{
            // Overwrites the private mActivityInfo field so the framework sees an unspecified
            // orientation. Returns false if the field cannot be reached.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        LogUtils.i("fragment count:" + getSupportFragmentManager().getBackStackEntryCount());
        // The first fragment is itself a back-stack entry, so with one entry or none back finishes
        // the activity instead of popping to an empty container.
        if(getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have registered itself, so the field is cleared only while
        // it still holds this one.
        if (sSDKActivity == this) {
            sSDKActivity = null;
        }
        // Marks the SDK as past its first start.
        SDKUtils.sSDKInfo.setFirstStart(false);
    }

    /**
     * 隐藏主界面
     */
    public void hideView() {
        if (mFragmentFL != null) {
            // INVISIBLE hides the fragments but keeps their space in the layout.
            mFragmentFL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示主界面
     */
    public void showView() {
        if (mFragmentFL != null) {
            mFragmentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 销毁当前界面
     */
    public static void destroyView() {
        // Does nothing when no instance is registered.
        if (sSDKActivity != null) {
            sSDKActivity.finish();
        }
    }
}
