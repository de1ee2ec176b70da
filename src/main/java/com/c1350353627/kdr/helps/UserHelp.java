/*
 * Tracks the logged-in user as a lazily created singleton. Login state and ids live in the "user"
 * SharedPreferences, while the User object is held only in memory, so after a restart isLogin can
 * be true while getUser returns null until a screen reloads it. login stores state and then signs
 * in to IM. loginIM fetches a UserSig over HTTP and then calls the IM login with it.
 */
package com.c1350353627.kdr.helps;

import android.content.Context;
import android.content.SharedPreferences;

import android.util.Log;

import com.c1350353627.kdr.MyApplication;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.net.RetrofitManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 当前登录用户：用户对象保存在内存中，登录状态、用户id和身份保存在SharedPreferences中，重启后仍在
 */
public class UserHelp {

    private static UserHelp instance;

    /**
     * Opened from the application context, so the first getInstance must run after
     * MyApplication.onCreate.
     */
    private final SharedPreferences sp;
    private User user;

    private UserHelp() {
        sp = MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static synchronized UserHelp getInstance() {
        if (instance == null) {
            instance = new UserHelp();
        }
        return instance;
    }

    /**
     * 登录成功后保存用户
     */
    public void login(User user) {
        this.user = user;
        // Only the flag and user id are written here; role, roleId and applyState are stored
        // separately through their setters.
        sp.edit().putBoolean("isLogin", true).putString("user_id", user.getUser_id()).apply();
        loginIM();
    }

    /**
     * 用直播服务签发的UserSig登录IM，IM账号为"CARSHOP_U_"+user_id
     */
    public void loginIM() {
        // For example, user id "42" gives IM account "CARSHOP_U_42".
        final String imUserId = "CARSHOP_U_" + getUser_id();
        // toSubscribe delivers these callbacks on the main thread.
        RetrofitManager.getInstance().toSubscribe(RetrofitManager.getInstance().getHttpService()
                .getUserSig("http://live.example/mobilelive/getUserSig", imUserId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // Expects a body shaped like {"data":{"userSig":...}}; a parse error is caught
                    // below and IM login is skipped.
                    String userSig = new JSONObject(body.string()).getJSONObject("data").getString("userSig");
                    V2TIMManager.getInstance().login(imUserId, userSig, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            Log.i("IM", "login " + imUserId);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.e("IM", "login failed: " + desc);
                        }
                    });
                } catch (Exception e) {
                    // Failures end here with only a stack trace; the app keeps its own login
                    // state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("IM", "getUserSig failed: " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void logout() {
        user = null;
        // clear() wipes every key in this file, including role, roleId and applyState, not only
        // the login flag.
        sp.edit().clear().apply();
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    public boolean isLogin() {
        // Reads the persisted flag, not the in-memory user, so the result survives restarts.
        return sp.getBoolean("isLogin", false);
    }

    public String getUser_id() {
        // Null when no one has logged in or after logout.
        return sp.getString("user_id", null);
    }

    public User getUser() {
        // Null after a restart until some screen calls setUser again.
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 1 销售，2 经销商
     */
    public int getRole() {
        // 0 when no role has been stored.
        return sp.getInt("role", 0);
    }

    public void setRole(int role) {
        sp.edit().putInt("role", role).apply();
    }

    public String getRoleId() {
        return sp.getString("roleId", null);
    }

    public void setRoleId(String roleId) {
        sp.edit().putString("roleId", roleId).apply();
    }

    /**
     * 1 审核通过
     */
    public int getApplyState() {
        // 0 when nothing has been stored.
        return sp.getInt("applyState", 0);
    }

    public void setApplyState(int applyState) {
        sp.edit().putInt("applyState", applyState).apply();
    }
}
