/*
 * Runs live streaming for both host and viewer by tying together three process-wide objects: a
 * player and a pusher loaded by reflection, and an IM engine that holds the chat group. A host
 * calls getTencentLivePusher and registerLiveIMEngine, then startLive. startLive fetches a room id
 * and push URL if needed, creates the IM group, starts pushing and registers the room on the
 * server. It closes the group again when the push fails to start or the server call fails. A
 * viewer calls getTencentLivePlayer and registerLiveIMEngine, then enterLive, which joins the
 * group and tells the server. Lifecycle helpers pause or resume the pusher and player and send
 * pause, resume, like and effect messages to the group.
 */
package com.zenbefen.android.factory.engine;

import android.content.Context;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.zenbefen.android.factory.bean.XXRoomInfo;
import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayer;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePusher;
import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.rongim.IMCallback;
import com.zenbefen.android.util.CustomToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XXLiveEngine {
    /**
     * Static, so the player, pusher and IM engine are shared by every instance and by the static
     * methods. Each getter replaces the stored object when construction succeeds.
     */
    protected static TencentLivePlayer mXXLivePlayer;
    protected static TencentLivePusher mXXLivePusher;
    protected static XXLiveIMEngine mXXLiveIMEngine;
    protected XXUserInfo mXXUserInfo;

    public void init(Context mContext, XXUserInfo mXXUserInfo) {
        this.mXXUserInfo = mXXUserInfo;
    }

    /**
     * 拿到直播观看实例
     *
     * @param mContext
     */
    public static TencentLivePlayer getTencentLivePlayer(Context mContext, boolean isLivePlay) {
        // The implementation is found by class name and its (Context, boolean) constructor. Any
        // reflective failure is printed, and the method returns whatever player was stored before,
        // which is null if none was ever built.
        try {
            Class<?> mClass = Class.forName("com.zenbefen.android.factory.comptencentplayer.TencentLivePlayerImpl");
            Class[] paramTypes = {Context.class, boolean.class};
            Object[] params = {mContext, isLivePlay};
            Constructor<?> con = mClass.getConstructor(paramTypes);
            // An exception thrown inside the constructor arrives wrapped as
            // InvocationTargetException and is caught below.
            Object obj = con.newInstance(params);
            if (obj != null) {
                mXXLivePlayer = (TencentLivePlayer) obj;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return mXXLivePlayer;
    }

    /**
     * 拿到直播推流实例
     *
     * @param mContext
     */
    public static TencentLivePusher getTencentLivePusher(Context mContext, boolean landscape) {
        try {
            Class<?> mClass = Class.forName("com.zenbefen.android.factory.comptencentplayer.TencentLivePusherImpl");
            Class[] paramTypes = {Context.class, boolean.class};
            Object[] params = {mContext, landscape};
            Constructor<?> con = mClass.getConstructor(paramTypes);
            Object obj = con.newInstance(params);
            if (obj != null) {
                mXXLivePusher = (TencentLivePusher) obj;
                // The pause image is set right after construction, before the pusher is stored for
                // the other static methods.
                mXXLivePusher.setPushPauseImg(XXUtil.decodeResource(mContext.getResources(), R.mipmap.xx_host_leave));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return mXXLivePusher;
    }

    /**
     * 注册XXIM实例
     *
     * @param mContext
     * @param mXXUserInfo
     * @return
     */
    public static XXLiveIMEngine registerLiveIMEngine(Context mContext, XXUserInfo mXXUserInfo) {
        // The engine is created once. Login happens only on that first creation and only with
        // non-null user info; later calls return the existing engine and ignore both arguments.
        if (mXXLiveIMEngine == null) {
            mXXLiveIMEngine = new XXLiveIMEngine(mContext);
            if (mXXUserInfo != null) {
                mXXLiveIMEngine.login(mXXUserInfo);
            }
        }
        return mXXLiveIMEngine;
    }

    public static void startLive(final Context context, final String title, final String cover, final String roomId, final String pushUrl, final String screen_mode, final TencentLiveCallback<String> callback) {
        // Both values must be non-empty to skip the server request. If either is missing, both are
        // fetched again and the given ones are dropped.
        if (!Util.isEmpty(roomId) && !Util.isEmpty(pushUrl)) {
            startLiveCreateGroup(context, roomId, pushUrl, title, cover, screen_mode, callback);
        } else {
            startLiveGetRoomId(context, title, cover, screen_mode, callback);
        }
    }

    private static void startLiveGetRoomId(final Context context, final String title, final String cover, final String screen_mode, final TencentLiveCallback<String> callback) {
        XXApiUtil.getInstance(context).getPushUrl(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A response that is not JSON is printed and passed on to the callback as an error.
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    // The parsed values are passed on as they are. startLiveCreateGroup rejects an
                    // empty room id, and after creating the group it rejects an empty push URL.
                    final String room_id = JsonUtil.parseJsonBykey(mJSONObject, "room_id");
                    final String push_url = JsonUtil.parseJsonBykey(mJSONObject, "push_url");
                    Log.e("XXLiveEngine", "=========================startLive getRoomId success==================>");
                    startLiveCreateGroup(context, room_id, push_url, title, cover, screen_mode, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onError(String errorString) {
                Log.e("XXLiveEngine", "=========================startLive getRoomId error==================>");
                if (callback != null) {
                    // The server's error text is dropped and the caller gets a fixed message.
                    callback.onError(new Exception("startLive getRoomId error"));
                }
            }
        });
    }

    private static void startLiveCreateGroup(final Context context, final String room_id, final String push_url, final String title, final String cover, final String screen_mode, final TencentLiveCallback<String> callback) {
        // These checks run before any side effect, so their early returns leave nothing to clean
        // up.
        if (Util.isEmpty(room_id)) {
            Log.e("XXLiveEngine", "=========================startLive getRoomId null==================>");
            if (callback != null) {
                callback.onError(new Exception("startLive getRoomId null"));
            }
            return;
        }
        if (mXXLiveIMEngine == null) {
            Log.e("XXLiveEngine", "=========================startLive mXXLiveIMEngine null==================>");
            if (callback != null) {
                callback.onError(new Exception("startLive mXXLiveIMEngine null"));
            }
            return;
        }
        // The IM group is created before pushing starts, which is why the pusher-null, empty-URL
        // and push-error branches below close it again.
        mXXLiveIMEngine.createGroup(room_id, new IMCallback() {
            @Override
            public void onSuccess() {
                if (mXXLivePusher == null) {
                    Log.e("XXLiveEngine", "=========================startLive mXXLivePusher null==================>");
                    mXXLiveIMEngine.closeGroup();
                    if (callback != null) {
                        callback.onError(new Exception("startLive mXXLivePusher null"));
                    }
                } else {
                    // The push URL is checked only here, after the group already exists, so this
                    // branch closes the group as well.
                    if (Util.isEmpty(push_url)) {
                        CustomToast.showToast(context, "获取推流地址失败，请重新打开", 0);
                        mXXLiveIMEngine.closeGroup();
                        if (callback != null) {
                            callback.onError(new Exception("startLive pushUrl null"));
                        }
                        return;
                    }
                    mXXLivePusher.onStartPush(push_url, screen_mode, new TencentLiveCallback() {
                        @Override
                        public void onSuccess() {
                            Log.e("XXLiveEngine", "=========================startLive startPushStream success==================>");
                            // The room is registered on the server only once the stream is
                            // running. If that fails, createRoomOnNet stops the push and closes
                            // the group.
                            createRoomOnNet(context, room_id, push_url, title, cover, screen_mode, callback);
                        }

                        @Override
                        public void onStreamError(int errorCode) {
                            if (callback != null) {
                                callback.onStreamError(errorCode);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            Bugtags.sendException(new Exception("startLive pushing error:" + e.getMessage(), new Throwable("xx:createPushingError")));
                            Log.e("XXLiveEngine", "=========================startLive mXXLiveIMEngine error==================>");
                            mXXLiveIMEngine.closeGroup();
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // The cause goes to Bugtags; the caller gets a generic createRoomError without it.
                Bugtags.sendException(new Exception("startLive createIMGroup error:" + e.getMessage(), new Throwable("xx:createIMGroupError")));
                Log.e("XXLiveEngine", "=========================startLive createGroup error==================>");
                if (callback != null) {
                    callback.onError(new Exception("createRoomError"));
                }
            }
        });
    }

    /**
     * mXXRoomInfo is dereferenced without a null check, so callers must pass a non-null room.
     */
    public static void enterLive(final Context context, final XXRoomInfo mXXRoomInfo, final TencentLiveCallback callback) {
        if (mXXLiveIMEngine == null) {
            Log.e("XXLiveEngine", "=========================enterLive mXXLiveIMEngine null==================>");
            if (callback != null) {
                callback.onError(new Exception("enterLive mXXLiveIMEngine null"));
            }
            return;

        }
        Log.e("XXLiveEngine", "=========================enterLive joinGroup" + mXXRoomInfo.getGroupId() + "==================>");
        // Joins by group id. The separate room id is used only for the server call after joining
        // succeeds.
        mXXLiveIMEngine.joinGroup(mXXRoomInfo.getGroupId(), new IMCallback() {
            @Override
            public void onSuccess() {
                Log.e("XXLiveEngine", "=========================enterLive joinGroup success==================>");
                // The player must already exist from getTencentLivePlayer. enterLive itself starts
                // no playback; play does that.
                if (mXXLivePlayer == null) {
                    if (callback != null) {
                        callback.onError(new Exception("enterLive mXXLivePlayer null"));
                    }

                } else {
                    enterRoomOnNet(context, mXXRoomInfo.getRoomId(), callback);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("XXLiveEngine", "=========================enterLive joinGroup error==================>");
                // A failed join triggers a visitor login with no callback before the error is
                // reported, and the join is not retried here.
                XXApiUtil.getInstance(context).visitorLoginM2o(null);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    private static void createRoomOnNet(final Context context, final String room_id, final String push_url, String title, String cover, String screen_mode, final TencentLiveCallback<String> callback) {
        XXApiUtil.getInstance(context).createRoom(room_id, push_url, title, cover, screen_mode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    // room_id and push_url are handed over through setResult before onSuccess, so
                    // the callback can read them when notified, including values fetched by
                    // startLiveGetRoomId.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("room_id", room_id);
                    map.put("push_url", push_url);
                    callback.setResult(map);
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorString) {
                Log.e("XXLiveEngine", "=========================startLive createRoom error==================>");
                // Rolls back both earlier steps, the IM group and the running push.
                mXXLiveIMEngine.closeGroup();
                mXXLivePusher.onStopPush();
                if (callback != null) {
                    callback.onError(new Exception("createRoomError"));
                }
            }
        });
    }

    private static void enterRoomOnNet(final Context context, String roomId, final TencentLiveCallback<String> callback) {
        // Reports success, or a fixed enterLive error message that leaves out the server's text.
        XXApiUtil.getInstance(context).enterRoom(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String s) {
                if (callback != null) {
                    callback.onError(new Exception("enterLive error"));
                }
            }
        });

    }


    /**
     * 继续视频播放。
     */
    public static void resumeLive() {
        // Only the player is resumed, and nothing happens if no player was created.
        if (mXXLivePlayer != null) {
            mXXLivePlayer.onResumePlay();
        }
    }

    /**
     * 发送点赞信息。目前这个接口不需要回调
     */
    public static void sendLike() {
        // The result is ignored both ways, and nothing is sent when no IM engine is registered.
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendLike(new IMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    public static void sendSceneEffect(String effectName) {
        // Handled the same way as sendLike, with the effect name passed to the IM engine.
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendSceneEffect(effectName, new IMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * 暂停推流预览。
     */
    public static void pausePreview() {
        if (mXXLivePusher != null) {
            mXXLivePusher.pausePreview();
        }
    }

    /**
     * 恢复推流预览。
     */
    public static void resumePreview() {
        if (mXXLivePusher != null) {
            mXXLivePusher.resumePreview();
        }
    }

    /**
     * 应用程序推到后台，暂停推流并告诉聊天室pause事件
     */
    public static void didEnterBackground() {
        Log.e("XXLiveEngine", "=========================didEnterBackground==================>");
        // The push is paused before the group is told. IM failures are only logged, so the caller
        // gets no signal either way.
        if (mXXLivePusher != null) {
            mXXLivePusher.onPausePush();
        }
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendPause(new IMCallback() {
                @Override
                public void onSuccess() {
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendPause success==================>");
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendPause error==================>");
                }
            });
        }
    }

    /**
     * 应用程序被唤醒，恢复推流并告诉聊天室resume事件
     */
    public static void didEnterForeground() {
        Log.e("XXLiveEngine", "=========================didEnterForeground==================>");
        // Mirrors didEnterBackground in the same order: resume the push first, then notify the
        // group.
        if (mXXLivePusher != null) {
            mXXLivePusher.onResumePush();
        }
        if (mXXLiveIMEngine != null) {
            mXXLiveIMEngine.sendResume(new IMCallback() {
                @Override
                public void onSuccess() {
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendResume success==================>");
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Log.e("XXLiveEngine", "=========================mXXLiveIMEngine sendResume error==================>");
                }
            });
        }
    }


    public static void startRecord() {
        // Does nothing when no pusher has been created.
        if (mXXLivePusher != null) {
            mXXLivePusher.startRecord();
        }
    }

    /**
     * These instance methods act on the shared static player, so every instance controls the same
     * playback.
     */
    public void play(String path, TencentLiveCallback mCallback) {
        if (mXXLivePlayer != null) {
            mXXLivePlayer.onStartPlay(path, mCallback);
        }
    }

    public boolean isPlaying() {
        return mXXLivePlayer != null ? mXXLivePlayer.isPlaying() : false;
    }

    public void release() {
        if (mXXLivePlayer != null) {
            // Releases playback without clearing mXXLivePlayer. A later getTencentLivePlayer call
            // replaces it.
            mXXLivePlayer.releasePlay();
        }
    }


}
