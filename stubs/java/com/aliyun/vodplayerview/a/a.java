/* Stand-in for the rest of the video player view module (not served by any registry reached
 * here): what a tip overlay of com.aliyun.vodplayerview.b.h offers, taking the view's theme. */
package com.aliyun.vodplayerview.a;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

public interface a {
    void setTheme(AliyunVodPlayerView.Theme theme);
}
