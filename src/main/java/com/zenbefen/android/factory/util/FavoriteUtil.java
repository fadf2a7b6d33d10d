package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.DBFavorBean;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Favourites kept on the device, as DBFavorBean rows keyed by content id and module.
 */
public class FavoriteUtil {

    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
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
}
