package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;

/**
 * Helpers of the mixed-media module's pages: marker backgrounds and the statistics of an item
 * page (viewed, kept as a favourite, played so many seconds).
 */
public class ModMixMediaUtil {

    /**
     * A label background: color with slightly rounded corners.
     */
    public static Drawable getGradientDrawable(int color) {
        return ViewBackGroundUtil.myCustomShape(Util.toDip(2), color, 0, color);
    }

    public static CloudStatisticsShareBean getVodCloudBean(VodBean vod) {
        CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
        bean.setId(vod.getId());
        bean.setSite_id(vod.getSite_id());
        bean.setContent_id(vod.getContent_id());
        bean.setContent_fromid(vod.getContent_fromid());
        bean.setTitle(vod.getTitle());
        bean.setPublish_time(vod.getPublish_time());
        bean.setColumn_id(vod.getColumn_id());
        bean.setColumn_name(vod.getColumn_name());
        bean.setModule_id(vod.getModule_id());
        bean.setBundle_id(vod.getBundle_id());
        bean.setContent_type(String.valueOf(CloudContentType.content));
        return bean;
    }

    public static void vodPageFinished(Context context, CloudStatisticsShareBean bean) {
        CloudStatisticsUtil.sendContent(context, bean, "click");
    }

    public static void vodCollectEvent(Context context, CloudStatisticsShareBean bean) {
        CloudStatisticsUtil.sendContent(context, bean, "collect");
    }

    /**
     * The play time in seconds (none before the item has loaded).
     */
    public static void onVodStatisticAction(Context context, CloudStatisticsShareBean bean, String seconds) {
        if (bean != null) {
            bean.setData_num(seconds);
            CloudStatisticsUtil.sendDuraContent(context, bean, "duration");
        }
    }
}
