package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * http 请求结束后的回调，在 OkHttp 的线程上调用；界面操作需要切回主线程。
 */
public interface HttpCallback {

    /**
     * 服务器返回 200
     */
    void success(Call call, Response response);

    /**
     * 请求失败
     *
     * @param call    可能为 null
     * @param errCode 400、502、2000（其他状态码）、2001（网络异常）、2002（SSL 握手失败）、2333（地址异常）
     */
    void fail(Call call, int errCode);
}
