package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;

class GetCardTask implements Runnable {

    private final UMFAidlInterfaceCore remoteService;
    private final String data;
    private final GetCardManager manager;

    GetCardTask(final GetCardManager manager, final String data, final UMFAidlInterfaceCore plugin) {
        this.manager = manager;
        this.data = data;
        this.remoteService = plugin;
    }

    @Override
    public void run() {
        try {
            // A null or empty message only sets the callback (setGetCardCallback). A RemoteException is
            // only printed, and no message is posted to the manager's handler.
            if (data != null && data.length() != 0) {
                remoteService.startGetCard(data, manager.listener);
            } else {
                remoteService.setGetCardCallback(manager.listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
