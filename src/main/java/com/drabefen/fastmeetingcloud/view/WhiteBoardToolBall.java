/*
 * Floating image view that can centre itself vertically in its parent and keeps two mark flags set
 * from outside.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 白板/共享时悬浮的工具球，记录媒体共享和屏幕共享是否已标注
 */
public class WhiteBoardToolBall extends ImageView {

    private boolean isMediaShareMark = false;
    private boolean isShareScreenMark = false;

    public WhiteBoardToolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 放到父布局垂直方向中间（横竖屏切换后父布局尺寸变化，布局完成后再计算）
     */
    public void setVerticalCenter() {
        post(() -> {
            View parent = (View) getParent();
            if (parent != null) {
                // This runs after the pending layout pass, when both heights are known: a 1000px
                // parent and a 200px ball give y = 400. A detached view has no parent and stays
                // where it is.
                setY((parent.getHeight() - getHeight()) / 2f);
            }
        });
    }

    public void setMediaShareIsMark(boolean isMark) {
        isMediaShareMark = isMark;
    }

    public void setShareScreenIsMark(boolean isMark) {
        isShareScreenMark = isMark;
    }
}
