/*
 * init replaces one static instance, so getInstance gives null until init runs, and getContext
 * then asks the given provider; getHandler lazily creates one main-looper handler.
 */
package com.jm.co.shallwead.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jm.co.shallwead.sdk.client.ClientInfo;

/**
 * Stand-in for the ShallWeAd SDK's shared state (SDK not served): the context provider and server
 * settings given to init, and a main-thread handler.
 */
public class AppContextHolder {
    private static AppContextHolder instance;
    private static Handler handler;

    private final ContextProvider provider;
    private final String host;
    private final String backupHost;
    private final int port;
    private final String apiPath;
    private final ClientInfo clientInfo;
    private final boolean developer;

    private AppContextHolder(ContextProvider provider, String host, String backupHost, int port, String apiPath,
                             ClientInfo clientInfo, boolean developer) {
        this.provider = provider;
        this.host = host;
        this.backupHost = backupHost;
        this.port = port;
        this.apiPath = apiPath;
        this.clientInfo = clientInfo;
        this.developer = developer;
    }

    public static void init(ContextProvider provider, String host, String backupHost, int port, String apiPath,
                            ClientInfo clientInfo, boolean developer) {
        instance = new AppContextHolder(provider, host, backupHost, port, apiPath, clientInfo, developer);
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public Context getContext() {
        return provider.getContext();
    }
}
