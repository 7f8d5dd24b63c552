/*
 * When the ADParam reports its native data closed, has the agent destroy and forget that message
 * ad's SDK data.
 */
package com.ad.mi;

import com.brilavan.ad.common.ADParam;

class MsgCloseListener implements ADParam.NativeDataColseListener{
    final FeedLoadListener feedLoadListener;
    MsgCloseListener(FeedLoadListener listener){
        feedLoadListener=listener;
    }

    @Override
    public void nativeClose() {
        feedLoadListener.agent.closeMsg(feedLoadListener.param);
    }
}
