/*
 * What the launch presenter needs from its screen: toasts, next-screen routing and a Context.
 */
package com.drabefen.fastmeetingcloud.edu.launch;

import android.content.Context;

public interface IAppInitView {
    void toastOnChildThread(String msg);
    void toastOnChildThread(int resId);
    void onNetUnable();
    void onServerInfoErr();
    void onNextView(boolean hidenLogin);
    Context getContext();
}
