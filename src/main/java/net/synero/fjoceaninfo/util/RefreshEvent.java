/*
 * Separate EventBus event type carrying a string key. Because EventBus routes by class,
 * RefreshEvent posts reach only subscribers with a RefreshEvent handler and never EventMessage
 * handlers. Subscribers register and unregister through the same default bus as EventMessage.
 */
package net.synero.fjoceaninfo.util;

import java.util.HashMap;

public class RefreshEvent {
    public static String tag = "REFRESH_MAIN";
    private HashMap<String, Object> extras;
    private String key;

    public RefreshEvent(String key)
    {
        this.key = key;
        this.extras = new HashMap<String, Object>();
    }

    /**
     * describe:   注册事件。 Subscriber可以在UI主线程onCreate时进行注册
     */
    public static void register(Object activity){
        org.greenrobot.eventbus.EventBus.getDefault().register(activity);
    }

    /**
     * describe: 发送事件。  Publisher可以是UI主线程也可以是其他子线程
     */
    public static void post(RefreshEvent eventMessage){
        org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
    }

    /**
     * describe:  解除事件完成 UI主线程onDestory时进行
     */
    public static void unregister(Object activity){
        org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
    }

    /**
     * describe:  返回event的key
     */
    public String getKey() {
        return this.key;
    }
}
