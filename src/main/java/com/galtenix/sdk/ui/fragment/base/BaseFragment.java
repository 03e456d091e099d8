/*
 * Base screen for SDKActivity. It inflates the layout named in the constructor and finds views by
 * resource name. Subclasses call setUp from onViewCreated to wire the title, the submit button,
 * two links and an optional send-code button. A subclass overrides submit, checks its input with
 * filled and passes a URL to login, whose answer updates the registration state and goes on to
 * LoginModule. Answer turns each HTTP callback into a code and text pair, and is used by every
 * request here and in SDKUtils.
 */
package com.galtenix.sdk.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * A screen of SDKActivity: its layout and views by name, and the requests the screens share.
 */
public class BaseFragment extends Fragment {

    /**
     * Resolved only when the view is inflated, so one layout, account or phone, can serve several
     * screens.
     */
    private final String mLayoutName;

    public BaseFragment(String layoutName) {
        mLayoutName = layoutName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(ResourceUtils.getLayoutIdByName(mLayoutName), container, false);
    }

    public void replaceFragment(int id, Fragment fragment) {
        // Added to the back stack, so Back returns to the previous screen rather than leaving the
        // activity.
        getFragmentManager().beginTransaction().replace(id, fragment).addToBackStack(null).commit();
    }

    /**
     * Works only once the view exists, since getView is null before onCreateView. setUp treats a
     * null result as a view the layout lacks.
     */
    protected TextView view(String name) {
        return getView().findViewById(ResourceUtils.getIdByName(name));
    }

    /**
     * Trimmed, so leading and trailing spaces never reach the server. A view missing from the
     * layout makes this throw.
     */
    protected String text(String name) {
        return view(name).getText().toString().trim();
    }

    /**
     * Names the screen and its buttons. A link opens its screen, or closes SDKActivity when it has
     * none; a link with no text is hidden.
     */
    protected void setUp(String title, String submit, String linkOne, Class<? extends Fragment> screenOne,
                         String linkTwo, Class<? extends Fragment> screenTwo) {
        view("xf_title").setText(title);
        view("xf_submit").setText(submit);
        view("xf_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        link(view("xf_link_one"), linkOne, screenOne);
        link(view("xf_link_two"), linkTwo, screenTwo);
        // Layouts without a send-code view give null here, so account screens skip this wiring.
        TextView sendCode = view("xf_send_code");
        if (sendCode != null) {
            sendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCode();
                }
            });
        }
    }

    /**
     * A null text hides the link for good. A null class makes the link finish the activity.
     * Otherwise the link swaps in a new screen.
     */
    private void link(TextView link, String text, final Class<? extends Fragment> screen) {
        if (text == null) {
            link.setVisibility(View.GONE);
            return;
        }
        link.setText(text);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen == null) {
                    getActivity().finish();
                } else {
                    // Fragment.instantiate builds the screen by class name through its public
                    // no-argument constructor, which is why every screen has one. It replaces the
                    // content of the xf_fragment container.
                    replaceFragment(ResourceUtils.getIdByName("xf_fragment"), Fragment.instantiate(getActivity(), screen.getName()));
                }
            }
        });
    }

    /**
     * Empty by default, so a screen that does not override it ignores submit clicks.
     */
    protected void submit() {
    }

    /**
     * True when both hold text; else the tip is shown.
     */
    protected boolean filled(String first, String second, String tip) {
        // isSpace also treats whitespace-only text as empty. Both values must pass or the single
        // tip is shown.
        if (Utils.isSpace(first) || Utils.isSpace(second)) {
            ToastUtils.showShort(tip);
            return false;
        }
        return true;
    }

    /**
     * Reads xf_phone, so it is wired only where the layout has a send-code view. The answer is
     * only toasted. On a network failure result is null, and JsonUtils turns the msg into empty
     * text.
     */
    private void sendCode() {
        String phone = text("xf_phone");
        if (Utils.isSpace(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        HttpUtils.call(Request.withUrl(SDKGetUrlHelper.getSmsCodeUrl(phone)), new Answer() {
            @Override
            protected void answer(int code, String result) {
                ToastUtils.showShort(isOk(code, result) ? "验证码已发送" : "验证码发送失败：" + JsonUtils.getString(result, "msg"));
            }
        });
    }

    /**
     * Logs in, or registers and logs in, and hands the answer to LoginModule.
     */
    protected void login(String url, final boolean isPhone, final boolean isRegister, final String userName, final String password) {
        HttpUtils.call(Request.withUrl(url), new Answer() {
            @Override
            protected void answer(int code, String result) {
                // Registration bookkeeping runs first. Every answer, success or not, then goes on
                // to LoginModule with the raw code and text.
                if (isRegister) {
                    if (isOk(code, result)) {
                        SDKUtils.sSDKUserData.setRegisterState(true);
                        // The channel name tells phone registration from account registration;
                        // setRegisterFailed gets true only for an account registration.
                        collection.setRegister(isPhone ? "xuanyouPhone" : "xuanyou", userName);
                    } else {
                        collection.setRegisterFailed(!isPhone);
                    }
                }
                // Phone screens take the SMS path and account screens the account path. Both
                // receive this fragment and the name and password typed.
                if (isPhone) {
                    LoginModule.smsCallback(code, result, getActivity(), BaseFragment.this, userName, password);
                } else {
                    LoginModule.callback(code, result, getActivity(), BaseFragment.this, userName, password);
                }
            }
        });
    }

    /**
     * An answer as a code, 0 when the server answered, and the text it sent.
     */
    public abstract static class Answer implements ResponseCallback {
        @Override
        public void onResponse(Response response) {
            // Any body that arrives is a server answer, code 0, because HttpUtils has already
            // turned non-2xx statuses into onFailed.
            answer(0, response.getString());
        }

        @Override
        public void onFailed(Exception e) {
            // Every failure, whether network or HTTP status, becomes code 1 with a null text, so
            // answer must cope with a null result.
            answer(1, null);
        }

        protected abstract void answer(int code, String result);

        /**
         * Success needs a server answer whose ret reads as "0"; a numeric 0 matches too, because
         * JsonUtils returns toString. A missing ret, any other value or a non-JSON body fails.
         */
        protected static boolean isOk(int code, String result) {
            return code == 0 && "0".equals(JsonUtils.getString(result, "ret"));
        }
    }
}
