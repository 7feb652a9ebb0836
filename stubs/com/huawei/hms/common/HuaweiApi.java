/*
 * Stand-in for HMS Core's com.huawei.hms.common.HuaweiApi: the base of a kit's API client. It builds
 * the kit's HmsClient on first use and, through doWrite, sends a TaskApiCall to HMS Core. The
 * stand-in HMS Core is standin.GameServiceStandIn (the only service reached through doWrite in
 * this tree); its reply comes back on the main thread, as HMS Core's replies do.
 */
package com.huawei.hms.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.TaskApiCall;

import standin.GameServiceStandIn;

public class HuaweiApi<C extends HmsClient> {
    /** Makes the kit's client, as the kit client's constructor does. */
    public interface ClientBuilder<C> {
        C buildClient(Context context, ClientSettings clientSettings);
    }

    private final Context mContext;
    private final ClientBuilder<C> mClientBuilder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private C mClient;

    protected HuaweiApi(Context context, ClientBuilder<C> clientBuilder) {
        mContext = context;
        mClientBuilder = clientBuilder;
    }

    public Context getContext() {
        return mContext;
    }

    public <T> Task<T> doWrite(final TaskApiCall<C, T> call) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        final C client = getClient();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                GameServiceStandIn.Reply reply = GameServiceStandIn.answer(
                        client.getClientSettings().getClientPackageName(), call.getUri(), call.getRequestJson());
                call.onResponse(client, reply.getErrorCode(), reply.getBody(), source);
            }
        });
        return source.getTask();
    }

    private synchronized C getClient() {
        if (mClient == null) {
            mClient = mClientBuilder.buildClient(mContext, new ClientSettings(mContext.getPackageName()));
        }
        return mClient;
    }
}
