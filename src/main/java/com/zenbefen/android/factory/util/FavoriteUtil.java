package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.DBFavorBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Favourites kept on the device, as DBFavorBean rows keyed by content id and module, or on the
 * content server (api favorite/query, favorite/create, favorite/delete), for the signed-in member.
 */
public class FavoriteUtil {

    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    public interface IsFavor {
        void isFavorite();
    }

    /**
     * The answer of a server favourite request: success with the answer, or error.
     */
    public interface FavorListener {
        void success(String response);

        void error();
    }

    /**
     * Runs the local favourite lookup of isFavor.
     */
    public static void isFavor(IsFavor isFavor) {
        isFavor.isFavorite();
    }

    public static boolean isFavor(FinalDb fdb, String id, String moduleId) {
        return !fdb.findAllByWhere(DBFavorBean.class, "content_id=? and module_id=?", id, moduleId).isEmpty();
    }

    /**
     * Removes the item when isFavor, otherwise stores it (keys id, module_id, outlink, title,
     * pic1), then tells handle which was done.
     */
    public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> item, HandleFavor handle) {
        fdb.deleteByWhere(DBFavorBean.class, "content_id=? and module_id=?", item.get("id"), item.get("module_id"));
        if (isFavor) {
            handle.removeFavorite();
        } else {
            fdb.save(new DBFavorBean(item));
            handle.addFavorite();
        }
    }

    /**
     * Asks the server whether the member keeps the item: listener's success gets "1" or "0".
     */
    public static void queryNetFavor(Context context, String sign, FavorBean bean, final FavorListener listener) {
        netFavor(context, "favorite/query", bean, new FavorListener() {
            @Override
            public void success(String response) {
                try {
                    listener.success(JsonUtil.parseJsonBykey(new JSONObject(response), "is_favorite"));
                } catch (Exception e) {
                    listener.error();
                }
            }

            @Override
            public void error() {
                listener.error();
            }
        });
    }

    /**
     * Removes the item from the member's server favourites when isFavor (then onRemove), else adds
     * it (then onAdd).
     */
    public static void handlerNetFavor(boolean isFavor, Context context, String sign, FavorBean bean,
                                       FavorListener onAdd, FavorListener onRemove) {
        netFavor(context, isFavor ? "favorite/delete" : "favorite/create", bean, isFavor ? onRemove : onAdd);
    }

    private static void netFavor(final Context context, String api, FavorBean bean, final FavorListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("content_id", bean.getContent_id());
        params.put("mod_uniqueid", bean.getMod_uniqueid());
        params.put("app_uniqueid", bean.getApp_uniqueid());
        params.put("module_id", bean.getModule_id());
        params.put("title", bean.getTitle());
        params.put("indexpic", bean.getIndexpic() == null ? "" : bean.getIndexpic().getUrl());
        params.put("outlink", bean.getOutlink());
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, api, params),
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isValidData(context, response, false)) {
                            listener.success(response);
                        } else {
                            listener.error();
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        listener.error();
                    }
                });
    }
}
