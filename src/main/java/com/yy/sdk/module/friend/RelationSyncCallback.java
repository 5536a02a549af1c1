/*
 * Finishes a contact sync once user info for the matched uids arrives. The batch callback sorts
 * each uid by its relation byte from relationMap. It then stores the users' info and a relation
 * value in RelationCache and answers the sync listener with the phone ids, uids and phone types
 * given at construction. The single-uid callback skips the caching and answers the listener at
 * once.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.yy.sdk.cache.RelationCache;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

class RelationSyncCallback implements AppUserInfoListener {
    final BuddyManager manager;
    final IAppSyncContactListener callback;
    private final int[] uids;
    private final byte[] phoneTypes;
    private final long[] phoneIds;
    /**
     * Maps an Integer uid to its relation as a Byte; a uid with no entry is skipped during the
     * batch.
     */
    private final HashMap relationMap;

    RelationSyncCallback(BuddyManager manager, HashMap relationMap, IAppSyncContactListener callback, long[] phoneIds, byte[] phoneTypes, int[] uids) {
        this.manager = manager;
        this.relationMap = relationMap;
        this.callback = callback;
        this.phoneIds = phoneIds;
        this.phoneTypes = phoneTypes;
        this.uids = uids;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoChanged(int uid) throws RemoteException {
        try {
            this.callback.onSyncContacts(this.phoneIds, this.uids, this.phoneTypes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infoMaps) throws RemoteException {
        // infoMaps is read at the same index as uids, so it must be at least as long as uids, or
        // the loop throws ArrayIndexOutOfBoundsException.
        if (uids != null && infoMaps != null) {
            int i2;
            HashMap<Integer, AppUserInfoMap> tmpBothFriends = new HashMap();
            HashMap<Integer, AppUserInfoMap> tmpNonFriends = new HashMap();
            for (i2 = 0; i2 < uids.length; i2++) {
                Byte relation = (Byte) this.relationMap.get(Integer.valueOf(uids[i2]));
                if (relation != null) {
                    // Relation 1 goes to tmpBothFriends, and relations 2 and 3 go to
                    // tmpNonFriends. Relation 4 is only logged, and any other value is dropped, so
                    // such uids are neither cached nor stored as relations.
                    if (relation.byteValue() == 1) {
                        tmpBothFriends.put(Integer.valueOf(uids[i2]), infoMaps[i2]);
                        if (Logger.ENABLED) {
                            Logger.log("lorlator-app", "[buddy-sync]relation(1):" + uids[i2]);
                        }
                    } else if (relation.byteValue() == 2) {
                        tmpNonFriends.put(Integer.valueOf(uids[i2]), infoMaps[i2]);
                        if (Logger.ENABLED) {
                            Logger.log("lorlator-app", "[buddy-sync]relation(2), don't become friend:" + uids[i2]);
                        }
                    } else if (relation.byteValue() == 3) {
                        tmpNonFriends.put(Integer.valueOf(uids[i2]), infoMaps[i2]);
                        if (Logger.ENABLED) {
                            Logger.log("lorlator-app", "[buddy-sync]relation(3):" + uids[i2]);
                        }
                    } else {
                        if (relation.byteValue() == 4 && Logger.ENABLED) {
                            Logger.log("lorlator-app", "[buddy-sync]relation(4):" + uids[i2]);
                        }
                    }
                }
            }
            HashMap<Integer, AppUserInfoMap> friends = new HashMap();
            // Both groups are merged for saveUserInfos; a uid falls into at most one of them, and
            // a uid listed twice keeps the info of its last index.
            friends.putAll(tmpBothFriends);
            friends.putAll(tmpNonFriends);
            RelationCache.getInstance(this.manager.context).saveUserInfos(this.manager.config, friends);
            HashMap<Integer, Pair<Integer, AppUserInfoMap>> friendsInfo = new HashMap();
            // Relations are stored translated: relation 1 is saved as 3, and relations 2 and 3 are
            // saved as 1. For example, a uid with relation 2 ends up as Pair(1, its info).
            for (Map.Entry<Integer, AppUserInfoMap> pair : tmpBothFriends.entrySet()) {
                friendsInfo.put((Integer) pair.getKey(), new Pair(Integer.valueOf(3), (AppUserInfoMap) pair.getValue()));
            }
            for (Map.Entry<Integer, AppUserInfoMap> pair2 : tmpNonFriends.entrySet()) {
                friendsInfo.put((Integer) pair2.getKey(), new Pair(Integer.valueOf(1), (AppUserInfoMap) pair2.getValue()));
            }
            RelationCache.getInstance(this.manager.context).saveRelations(friendsInfo);
        }
        // Runs even when uids or infoMaps is null, so the listener is always answered; it gets the
        // uids held from construction, which line up with phoneIds and phoneTypes by index.
        try {
            this.callback.onSyncContacts(this.phoneIds, this.uids, this.phoneTypes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
