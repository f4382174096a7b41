/*
 * Event object posted on the default EventBus. It carries a string key plus a free-form map of
 * extra values. EventBus delivers by type, so every registered subscriber with an EventMessage
 * handler receives each post and must filter by getKey. Subscribers call register when they are
 * created and unregister when they are destroyed.
 */
package net.synero.fjoceaninfo.event;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class EventMessage {
    private String key;
    private HashMap values;

    public EventMessage(String key)
    {
        this.key = key;
        this.values = new HashMap();
    }

    /**
     * describe:   注册事件。 Subscriber可以在UI主线程onCreate时进行注册
     */
    public static void register(Object activity){
        EventBus.getDefault().register(activity);
    }

    /**
     * describe: 发送事件。  Publisher可以是UI主线程也可以是其他子线程
     */
    public static void post(EventMessage eventMessage){
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * describe:  解除事件完成 UI主线程onDestory时进行
     */
    public static void unregister(Object activity){
        EventBus.getDefault().unregister(activity);
    }

    /**
     * describe:  返回event的key
     */
    public String getKey() {
        return this.key;
    }

    public void put(String key, Object value)
    {
        this.values.put(key, value);
    }

    public Object getOrDefault(String key, Object defVal)
    {
        // containsKey separates a key stored with a null value from a missing key. After put("k",
        // null), the call returns null, not defVal.
        return this.values.containsKey(key) ? this.values.get(key) : defVal;
    }
}
