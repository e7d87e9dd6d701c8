/*
 * Lets the link presenter tell its screen that link handling has finished.
 */
package com.drabefen.fastmeetingcloud.edu.launch;

public interface ILinkLaunchView {
    /* 动作链接处理结束 */
    void onActionUriFinish();
}
