/*
 * Stand-in for HMS Core's com.huawei.hms.push.HmsMessaging (Push Kit): topic subscription and the
 * switch for showing push messages. The subscribed topics and the switch (on at start) are held in
 * memory for the process and logged (tag "HmsMessaging") when they change. A topic must match
 * Push Kit's pattern, else the task fails with its "arguments invalid" code. Tasks complete before
 * they are returned.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class HmsMessaging {
    private static final int ERROR_ARGUMENTS_INVALID = 907135000;
    private static final Pattern TOPIC = Pattern.compile("[\\u4e00-\\u9fa5\\w\\-_.~%]{1,900}");

    private static HmsMessaging instance;

    private final Set<String> topics = new TreeSet<>();
    private boolean pushOn = true;

    private HmsMessaging() {
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public Task<Void> subscribe(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribe(String topic) {
        return changeTopic(topic, false);
    }

    public Task<Void> turnOnPush() {
        return setPushOn(true);
    }

    public Task<Void> turnOffPush() {
        return setPushOn(false);
    }

    private synchronized Task<Void> changeTopic(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            source.setException(new ApiException(new Status(ERROR_ARGUMENTS_INVALID, "invalid topic: " + topic)));
            return source.getTask();
        }
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        Log.i("HmsMessaging", "topics: " + topics);
        source.setResult(null);
        return source.getTask();
    }

    private synchronized Task<Void> setPushOn(boolean on) {
        pushOn = on;
        Log.i("HmsMessaging", "push " + (pushOn ? "on" : "off"));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
