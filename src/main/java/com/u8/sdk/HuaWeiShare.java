/*
 * Shares by building a share image, with a size argument of 30 * 1024, from a local file path
 * taken from the share parameters.
 */
package com.u8.sdk;

import android.app.Activity;

import com.sg.calnovan.SGShareImage;

public class HuaWeiShare implements IShare {
    public HuaWeiShare(Activity context) {
    }

    @Override
    public boolean isSupportMethod(String s) {
        return true;
    }


    @Override
    public void share(ShareParams shareParams) {
        String imageUrl = shareParams.getImgUrl();
        String imagePath = null;
        if (imageUrl != null && imageUrl.startsWith("file://")) {
            imagePath = imageUrl.substring(7);
        }
        SGShareImage.createShareImage(U8SDK.getInstance().getContext(), imagePath, true, 30 * 1024L);
    }

}
