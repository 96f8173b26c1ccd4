/*
 * Route table built the same way as the other RouteProvider classes: routeList() returns a new
 * ArrayList of RouteInfo entries, each with Integer.MAX_VALUE as its second argument. All paths
 * are literal, with no brace segments, and most sit under /account.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.account.activity.ClipAvatarActivity;
import com.vallenix.android.module.account.activity.LoginActivity;
import com.vallenix.android.module.account.activity.LoginRegisterActivity;
import com.vallenix.android.module.account.activity.NickEditActivity;
import com.vallenix.android.module.account.activity.PasswordResetActivity;
import com.vallenix.android.module.account.activity.PasswordRetrieveActivity;
import com.vallenix.android.module.account.activity.PasswordRetrieveResetActivity;
import com.vallenix.android.module.account.activity.PasswordRetrieveVerifyActivity;
import com.vallenix.android.module.account.activity.PasswordVerificationActivity;
import com.vallenix.android.module.account.activity.PhoneChangeActivity;
import com.vallenix.android.module.account.activity.PhoneVerificationActivity;
import com.vallenix.android.module.account.activity.RegisterMobileActivity;
import com.vallenix.android.module.account.info.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

/**
 * <p>
 * 登陆注册相关
 * </p>
 *
 */
public class VallenixRouter_account implements RouteProvider{

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> list = new ArrayList<>();
        list.add(new RouteInfo("/account/phone/verification", Integer.MAX_VALUE, PhoneVerificationActivity.class));
        list.add(new RouteInfo("/account/avatar/clip", Integer.MAX_VALUE, ClipAvatarActivity.class));
        // There are three password/retrieve paths: the bare one opens PasswordRetrieveActivity,
        // while /verify and /reset open their own activities.
        list.add(new RouteInfo("/account/password/retrieve/verify", Integer.MAX_VALUE, PasswordRetrieveVerifyActivity.class));
        list.add(new RouteInfo("/account/phone/change", Integer.MAX_VALUE, PhoneChangeActivity.class));
        list.add(new RouteInfo("/account/nick/edit", Integer.MAX_VALUE, NickEditActivity.class));
        // Distinct from /account/phone/verification above: password and phone verification map to
        // different activities.
        list.add(new RouteInfo("/account/password/verification", Integer.MAX_VALUE, PasswordVerificationActivity.class));
        // /login and /login_register sit outside /account and open separate activities.
        list.add(new RouteInfo("/login", Integer.MAX_VALUE, LoginActivity.class));
        // Not the same screen as the retrieve/reset path below: the two reset routes open
        // different activities.
        list.add(new RouteInfo("/account/password/reset", Integer.MAX_VALUE, PasswordResetActivity.class));
        list.add(new RouteInfo("/account/password/retrieve/reset", Integer.MAX_VALUE, PasswordRetrieveResetActivity.class));
        // Mobile registration also sits outside /account, under /register.
        list.add(new RouteInfo("/register/mobile", Integer.MAX_VALUE, RegisterMobileActivity.class));
        list.add(new RouteInfo("/account/password/retrieve", Integer.MAX_VALUE, PasswordRetrieveActivity.class));
        list.add(new RouteInfo("/login_register", Integer.MAX_VALUE, LoginRegisterActivity.class));
        list.add(new RouteInfo("/user/info", Integer.MAX_VALUE, UserInfoActivity.class));
        // /user/interest reuses UserInfoActivity, so it and /user/info open the same class.
        list.add(new RouteInfo("/user/interest", Integer.MAX_VALUE, UserInfoActivity.class));
        return list;
    }
}
