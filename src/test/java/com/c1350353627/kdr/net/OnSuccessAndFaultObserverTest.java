/*
 * Checks how OnSuccessAndFaultObserver turns responses and errors into listener calls. A body goes
 * to onSuccess unchanged only when its status is 1, and each exception type maps to its own fault
 * message. Every call is appended in order to calls, so each test compares the whole sequence at
 * once.
 */
package com.c1350353627.kdr.net;

import static org.junit.Assert.assertEquals;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class OnSuccessAndFaultObserverTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * A fresh observer for each call, all sharing one listener that appends "success " or "fault "
     * plus its argument to calls.
     */
    private OnSuccessAndFaultObserver observer() {
        return new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onSuccess(String body) {
                calls.add("success " + body);
            }

            @Override
            public void onFault(String errorMsg) {
                calls.add("fault " + errorMsg);
            }
        });
    }

    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.get("application/json"), json);
    }

    @Test
    public void statusOneGoesToSuccessOtherStatusToFaultWithServerMessage() {
        observer().onNext(body("{\"status\":1,\"message\":[]}"));
        observer().onNext(body("{\"status\":0,\"message\":\"验证码错误\"}"));
        // A body without a status field gives the parse-failure message, not the body's message
        // field.
        observer().onNext(body("{\"message\":\"no status\"}"));
        assertEquals(List.of("success {\"status\":1,\"message\":[]}", "fault 验证码错误", "fault 数据解析失败"), calls);
    }

    @Test
    public void eachErrorTypeGivesItsMessage() {
        observer().onError(new SocketTimeoutException());
        observer().onError(new ConnectException());
        observer().onError(new SSLHandshakeException("x"));
        // HTTP errors are told apart by status code: 504, 404 and 500 each give a different
        // message.
        observer().onError(new HttpException(Response.error(504, body("{}"))));
        observer().onError(new HttpException(Response.error(404, body("{}"))));
        observer().onError(new HttpException(Response.error(500, body("{}"))));
        observer().onError(new UnknownHostException());
        // An exception type not handled above falls through to "error:" followed by the
        // exception's own message.
        observer().onError(new IllegalStateException("boom"));
        assertEquals(List.of("fault 请求超时", "fault 网络连接超时", "fault 安全证书异常", "fault 网络异常，请检查您的网络状态",
                "fault 请求的地址不存在", "fault 请求失败", "fault 域名解析失败", "fault error:boom"), calls);
    }
}
