/*
 * Shows a web panel over the game. A WebView in a left strip of the screen loads an SDK page and
 * exposes this activity to it as the JavaScript object xfsdk. shouldOverrideUrlLoading handles all
 * navigation: it hands payment and chat app links to other apps, and through bindBridge it grants
 * or withdraws the bridge for each target host. Calls from the page run SDK actions such as
 * logout, password save and WeChat binding, then close the panel. The static sUrl, if set before
 * launch, replaces the default start URL once.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.util.EncodeUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FloatWebActivity extends Activity {
    private WebView mWebView;
    private String mUri;
    /**
     * init prefers this over the default URL. onDestroy resets it to null, so it applies to a
     * single opening.
     */
    public static String sUrl;

    public LinearLayout mLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_web_activity"));

        if (mLinearLayout == null) {
            mLinearLayout = findViewById(ResourceUtils.getIdByName("xfgame_plate_content"));
        }
        if (mLinearLayout != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The panel takes four fifths of the screen width, or half when the configured
            // orientation is landscape; e.g. 1920 pixels wide gives 1536 or 960.
            int width = dm.widthPixels * 4 / 5;
            if ("landscape".equals(SDKUtils.getConfig(this, "xy_screen_orientation"))) {
                width = dm.widthPixels / 2;
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLinearLayout.setLayoutParams(lp);
        }
        findViewById(ResourceUtils.getIdByName("xfgame_web_parent_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    /**
     * 初始化
     */
    @JavascriptInterface
    private void init() {

        String url = SDKGetUrlHelper.getWebUrl();
        if (FloatWebActivity.sUrl != null) {
            url = FloatWebActivity.sUrl;
        }

        mWebView = findViewById(ResourceUtils.getIdByName("xfgame_web_show_url"));

        // JavaScript must be on for the page to call the xfsdk bridge methods below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);


        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The wait dialog is shown on every page start and dismissed on finish. onDestroy
                // dismisses it too, in case a load never finishes.
                LoadWaitDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LoadWaitDialog.show(FloatWebActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                LogUtils.i("shouldOverrideUrlLoading: " + url);
                // These schemes are not loaded in the WebView. They are opened with an ACTION_VIEW
                // intent by whatever app handles them.
                if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays://")
                        || url.startsWith("alipay://")
                        || url.startsWith("mqqwpa://")) {
                    try {
                        // mUri remembers the last scheme URL started, so the same URL arriving
                        // again is swallowed instead of launching the app twice.
                        if (url.equals(mUri)) {
                            return true;
                        }
                        mUri = url;
                        LogUtils.i("start#shouldOverrideUrlLoading: " + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        FloatWebActivity.this.startActivity(intent);
                        // Only the chat scheme also closes the panel. Payment links leave it open
                        // behind the launched app.
                        if (url.startsWith("mqqwpa://")) {
                            FloatWebActivity.this.closeWeb();
                        }
                        return true;
                    } catch (ActivityNotFoundException e) {
                        if (url.startsWith("weixin://wap/pay?")) {
                            ToastUtils.showShort("请先安装微信");
                        } else if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                            ToastUtils.showShort("请先安装支付宝");
                        } else if (url.startsWith("mqqwpa://")) {
                            ToastUtils.showShort("请先安装QQ");
                        }
                        // Returning true even on failure keeps the WebView from trying to load the
                        // scheme itself.
                        return true;
                    }
                }
                // Every other URL is loaded by hand, with the current page as Referer and the
                // bridge set for its host. Returning true stops the WebView from loading it a
                // second time.
                Map<String, String> extraHeaders = new HashMap<>();
                if (view.getUrl() != null) {
                    extraHeaders.put("Referer", view.getUrl());
                }
                bindBridge(view, url);
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);
        LogUtils.i("float web url: " + url);
        // The first page gets the bridge here directly. Later navigations decide it through
        // bindBridge.
        mWebView.addJavascriptInterface(this, "xfsdk");
    }

    /**
     * After a link or a back step only the SDK server's own pages keep the xfsdk bridge; it is taken away before any other site loads.
     */
    private void bindBridge(WebView view, String url) {
        // Two URLs match only when scheme and encoded authority are equal, so a different port or
        // subdomain counts as another site.
        Uri sdk = Uri.parse(SDKGetUrlHelper.getWebUrl());
        Uri page = Uri.parse(url);
        if (sdk.getScheme().equals(page.getScheme()) && sdk.getEncodedAuthority().equals(page.getEncodedAuthority())) {
            view.addJavascriptInterface(this, "xfsdk");
        } else {
            view.removeJavascriptInterface("xfsdk");
        }
    }

    /**
     * 无参数方法
     */
    @JavascriptInterface
    public void noParameterFunction() {
        Toast.makeText(this, "noParameterFunction", Toast.LENGTH_SHORT).show();
    }

    /**
     * 有一个参数的方法
     *
     * @param url url
     */
    @JavascriptInterface
    public void parameterFunction(String url) {
        Toast.makeText(this, "parameterFunction : " + url, Toast.LENGTH_SHORT).show();
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        // JavascriptInterface calls arrive on a WebView background thread, so the SDK logout is
        // posted to the main thread.
        SDKUtils.runMainThread(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().logout(SDKManager.getActivity());
            }
        });
        closeWeb();
    }

    /**
     * 找回密码
     *
     * @param pwd pwd
     */
    @JavascriptInterface
    public void resetPassword(final String pwd) {
        SDKUtils.runMainThread(new Runnable() {
            @Override
            public void run() {
                String cur = SDKUtils.sSDKUserData.getCurUserName();
                // The page sends the password Base64-encoded. It is decoded and saved under the
                // current user name, and then the SDK logout callback is invoked.
                String password = new String(EncodeUtils.base64Decode(pwd));
                SDKDBUtils.getInstance().saveUserData(SDKManager.getActivity(), cur, password);
                SDKManager.logoutCallback();
            }
        });
        closeWeb();
    }

    /**
     * 打开QQ聊天
     *
     * @param qq qq
     */
    @JavascriptInterface
    public void openQQ(String qq) {
        try {
            // The number is appended unchanged to the chat URI. If no app can open it, the
            // exception is caught and a toast is shown.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * 绑定微信
     *
     * @param app_id app_id
     */
    @JavascriptInterface
    public void bindWX(String app_id) {
        LogUtils.i("bindWX:" + app_id);
        // Binding needs a logged-in user id; without one the panel closes at once.
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort( "请先登录");
            closeWeb();
            return;
        }
        // The app id arrives Base64-encoded, and a blank decoded value stops before any WeChat
        // call.
        String wxAppId = new String(EncodeUtils.base64Decode(app_id));
        if (Utils.isSpace(wxAppId)) {
            ToastUtils.showShort( "微信参数异常");
        } else {
            SDKUtils.sSDKInfo.setWxAppID(wxAppId);
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI wxapi = WXAPIFactory.createWXAPI(Utils.getApp(), wxAppId, false);
            // 将应用的appId注册到微信
            wxapi.registerApp(wxAppId);
            if (wxapi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "galtenix_wechat_auth";
                wxapi.sendReq(req);
            } else {
                ToastUtils.showShort("请先安装微信");
            }
        }
        // Once past the login check, the panel closes on every path, whether or not the request
        // was sent.
        closeWeb();
    }

    public void doGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            WebBackForwardList list = mWebView.copyBackForwardList();
            // goBack does not pass through shouldOverrideUrlLoading, so the bridge is set for the
            // previous history entry first. canGoBack guarantees that index minus one exists.
            bindBridge(mWebView, list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl());
            mWebView.goBack();
        } else {
            // With no history left, back closes the panel.
            closeWeb();
        }
    }

    public void closeWeb() {
        finish();
    }

    public void doRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doGoBack();
            // The back key is always consumed, so it steps through page history before closing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            try {
                Method method = mWebView.getClass().getMethod("onPause");
                method.invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This has no null check, so a missing WebView throws inside the try and is only
            // printed.
            Method method = mWebView.getClass().getMethod("onResume");
            method.invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mWebView != null) {
                // The WebView is emptied, detached and destroyed, and the field is nulled so later
                // null checks skip it.
                mWebView.loadUrl("about:blank");
                mWebView.removeAllViews();
                mWebView.clearView();
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadWaitDialog.dismiss();
        // Closing shows the floating entry again and clears the one-time start URL.
        SDKManager.showFloat();
        FloatWebActivity.sUrl = null;
        super.onDestroy();
    }
}
