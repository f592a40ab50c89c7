/*
 * Keeps a player's level progress, boosters, coins and flags in sync between local GamePrefs
 * storage and a Firebase Realtime Database, and collects per-level averages across all players. A
 * single shared instance holds the current database user ID; while it is null every per-user
 * method returns at once, so nothing is read or written. Once an ID is set, local progress and
 * settings are pushed up, then child listeners on the user's nodes copy server data back into
 * GamePrefs. A Facebook ID can be mapped to a user ID, and finding an existing mapping switches
 * the instance to that user and moves the listeners to it.
 */
package com.cyrira.util;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import game.board.GameListener;
import game.board.GamePrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFirebaseDatabase {
    /**
     * Lazily created by getInstance; every caller shares this one object and its userID.
     */
    private static MyFirebaseDatabase instance = null;
    /**
     * Stays null until init runs; averageLevel skips its logged-in check while this is null.
     */
    private FirebaseAuth mAuth = null;
    private ChildEventListener levelListener;
    private ChildEventListener settingListener;
    /**
     * Level listener per mode index, kept so removeUserListeners can detach them from the old
     * user's paths when the user changes.
     */
    private final Map<Integer, ChildEventListener> levelListeners = new HashMap<>();
    /**
     * Null means no database user; setUserID turns an empty string into null as well.
     */
    private String userID = null;
    private int nCountTopRanker = 0;
    private int nCountBestFriend = 0;
    /**
     * Count of Facebook ID lookups still pending in saveListIDfromListFacebookID; each callback
     * lowers it and the handler runs when it reaches zero.
     */
    private int nCountGetID = 0;

    public static MyFirebaseDatabase getInstance() {
        if (instance == null) {
            try {
                // Disk persistence can only be turned on before the database instance is first
                // used, and the call throws after that, so the exception is swallowed.
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            } catch (Exception ex) {
            }
            instance = new MyFirebaseDatabase();
        }
        return instance;
    }

    /**
     * Fills arrLevel from a snapshot whose children are named "Level" plus a number, indexing the
     * array by that number; snapshots that do not exist leave the array untouched.
     */
    private void statisticData(AvgLevel[] arrLevel, DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            HashMap dataLevel = (HashMap) dataSnapshot.getValue();
            Iterator entries = dataLevel.entrySet().iterator();
            Map.Entry thisEntryLV;
            while (entries.hasNext()) {
                thisEntryLV = (Map.Entry) entries.next();
                // Keys such as "Level012" or "Level0012" both parse to 12, since only the "Level"
                // prefix is removed.
                int idx = Integer.parseInt(((String) thisEntryLV.getKey()).replace("Level", ""));
                HashMap hm = (HashMap) thisEntryLV.getValue();
                AvgLevel avgLevel = new AvgLevel();
                avgLevel.Count = ((Number) hm.get("Count")).longValue();
                avgLevel.Fail = ((Number) hm.get("Fail")).floatValue();
                avgLevel.Move = ((Number) hm.get("Move")).intValue();
                avgLevel.Star = ((Number) hm.get("Star")).floatValue();
                avgLevel.Score = ((Number) hm.get("Score")).intValue();
                // Levels whose number does not fit the array are dropped instead of throwing.
                if (idx < arrLevel.length) {
                    arrLevel[idx] = avgLevel;
                }
            }

        }
    }

    /**
     * Writes the current database user ID under the given Facebook ID, so later lookups of
     * Facebook/<id>/ID find this user.
     */
    private void updateFacebookID(String userID) {
        DatabaseReference userFBRef = FirebaseDatabase.getInstance().getReference("Facebook/" + userID);
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/ID", this.userID);
        userFBRef.updateChildren(childUpdates);
    }

    /**
     * Copies one server level child into GamePrefs and unlocks the next level as well, unless this
     * is already the highest level for the mode.
     */
    private void updateLevelInLocal(DataSnapshot dataSnapshot, int nMode) {
        int levelNo;
        // Drops the five-character "Level" prefix, so "Level0007" becomes 7.
        levelNo = Integer.parseInt(dataSnapshot.getKey().substring(5));
        GamePrefs.setScoreForLevel(nMode, levelNo, dataSnapshot.child("Score").getValue(Integer.class));
        GamePrefs.setStarForLevel(nMode, levelNo, dataSnapshot.child("Star").getValue(Integer.class));
        GamePrefs.setActive(nMode, levelNo);
        // GamePrefs.getModeColor is the same bound updateLocalLevelToServer uses as its last
        // level, so the level after it is never activated.
        if (levelNo < GamePrefs.getModeColor(nMode)) {
            levelNo = levelNo + 1;
            GamePrefs.setActive(nMode, levelNo);
        }
        GamePrefs.flushPrefs();
    }

    /**
     * Uploads consecutive completed levels from levelNoStart, under keys matching those
     * updateLevelInLocal parses.
     */
    private void updateLocalLevelToServer(int nMode, int levelNoStart) {
        // if not logged in
        if (this.userID == null)
            return;
        DatabaseReference userLevelRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Mode" + nMode);
        Map<String, Object> childUpdates = new HashMap<>();
        int levelNo = levelNoStart;
        int maxLevel = GamePrefs.getModeColor(nMode);
        // Stops at the first level that is inactive or has no positive score, so only an unbroken
        // run from the start level goes up.
        for (; levelNo <= maxLevel; levelNo++) {
            if (!GamePrefs.isActive(nMode, levelNo)) {
                break;
            }
            int nScore = GamePrefs.getScoreForLevel(nMode, levelNo);
            if (nScore <= 0) {
                break;
            }
            int nStar = GamePrefs.getStarForLevel(nMode, levelNo);
            // Level numbers are padded to four digits, e.g. 7 becomes "Level0007".
            childUpdates.put("/Level" + String.format("%04d", levelNo) + "/Star", nStar);
            childUpdates.put("/Level" + String.format("%04d", levelNo) + "/Score", nScore);
        }
        // Nothing is written when the very first level fails the checks.
        if (childUpdates.size() > 0) {
            userLevelRef.updateChildren(childUpdates);
        }
    }

    // process average
    public void averageLevel(int nMode, int levelNo, int nScore, int nStar, int nFail, int nMove) {
        // Only an existing FirebaseAuth with no signed-in user blocks the update; before init has
        // run the average is still updated.
        if (mAuth != null && mAuth.getCurrentUser() == null) return;
        // Averages are kept apart per level version, so results from an older level set do not mix
        // with the current one.
        int levelVer = GamePrefs.getIntOr("level_version", 1);
        // This path pads levels to three digits, unlike the four used under users/.
        DatabaseReference average = FirebaseDatabase.getInstance().getReference("Average/Mode" + nMode + "/Version" + String.format("%02d", levelVer) + "/Level" + String.format("%03d", levelNo));
        average.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Builds a running mean: with no earlier data the result is just this play with a
                // count of one.
                boolean isSave = true;
                long count = 1;
                long score = nScore;
                float star = nStar;
                float fail = nFail;
                long move = nMove;
                if (dataSnapshot.exists()) {
                    AvgLevel avg = dataSnapshot.getValue(AvgLevel.class);
                    // A score of three times the stored average or more is treated as an outlier
                    // and nothing is saved. Example: avg Score 100, Count 3, nScore 200 gives (300
                    // + 200) / 4 = 125 and Count 4; nScore 300 is not saved.
                    if (nScore < 3 * avg.Score) {
                        // Score and Move use long arithmetic and are truncated; Star and Fail stay
                        // fractional.
                        score = (avg.Score * avg.Count + nScore) / (avg.Count + 1);
                        star = (avg.Star * avg.Count + nStar) / (avg.Count + 1);
                        fail = (avg.Fail * avg.Count + nFail) / (avg.Count + 1);
                        move = (avg.Move * avg.Count + nMove) / (avg.Count + 1);
                        count = avg.Count + 1;
                    } else isSave = false;
                }
                if (isSave) {
                    Map<String, Object> taskMap = new HashMap<>();
                    taskMap.put("/Score", score);
                    taskMap.put("/Star", star);
                    taskMap.put("/Fail", fail);
                    taskMap.put("/Move", move);
                    taskMap.put("/Count", count);
                    // Read-then-write is not a transaction, so two players finishing at once can
                    // each base their update on the same old count.
                    average.updateChildren(taskMap);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reconciles the user's highest reached level with local storage, activating levels reached on
     * another device or uploading the local value when the server has none.
     */
    public void getLastLevelOfUser(final int nMode) {
        // if not logged in
        if (this.userID == null)
            return;
        final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    UserSetting userSetting = dataSnapshot.getValue(UserSetting.class);
                    int nNewLevel = GamePrefs.getLastLevel(nMode);
                    String sListLevel = "";
                    // Activates every level above the local last level up to the server's; e.g.
                    // local 5 and server 8 activates 6, 7 and 8 and stores "6,7,8,". If the server
                    // is not ahead, the list stays empty.
                    for (int levelNo = nNewLevel + 1; levelNo <= userSetting.LastLevel; levelNo++) {
                        GamePrefs.setActive(nMode, levelNo);
                        sListLevel += levelNo + ",";
                    }
                    GamePrefs.setActiveLevelList(sListLevel);
                    GamePrefs.flushPrefs();
                } else {
                    // No user node yet, so the local last level seeds it.
                    Map<String, Object> taskMap = new HashMap<>();
                    taskMap.put("/LastLevel", GamePrefs.getLastLevel(nMode));
                    userRef.updateChildren(taskMap);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void init(Activity activity) {
        mAuth = FirebaseAuth.getInstance();
        // Signs in anonymously only when no user is signed in; the listener is tied to the
        // activity, so it is dropped if the activity stops first.
        if (mAuth.getCurrentUser() == null) {
            mAuth.signInAnonymously().addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    task.isSuccessful();
                }
            });
        }
    }

    /**
     * Prints one tab-separated line per level for the current level version: move, score, star,
     * fail and count, with zeros for levels that have no data.
     */
    public void printStatictis(int nMode) {
        int levelVer = GamePrefs.getIntOr("level_version", 1);
        Query average = FirebaseDatabase.getInstance().getReference("Average/Mode" + nMode + "/Version" + String.format("%02d", levelVer));
        // Mode 1 gets room for 70 levels, other modes 1000; slot 0 is never printed because level
        // numbers start at 1.
        final AvgLevel[] arrLevel = new AvgLevel[(nMode == 1 ? 71 : 1001)];
        average.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                statisticData(arrLevel, dataSnapshot);
                for (int i = 1; i < arrLevel.length; i++) {
                    if (arrLevel[i] != null)
                        System.out.println(i + "\t" + arrLevel[i].Move + "\t" + arrLevel[i].Score + "\t" + arrLevel[i].Star + "\t" + arrLevel[i].Fail + "\t" + arrLevel[i].Count);
                    else System.out.println(i + "\t0\t0\t0\t0\t0");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Database Error:" + databaseError.getCode() + "," + databaseError.getMessage());
            }
        });
    }

    /**
     * Prints averages per level pooled across all level versions of the mode, each field averaged
     * over the versions that have that level.
     */
    public void printStatictisAll(int nMode) {
        Query average = FirebaseDatabase.getInstance().getReference("Average/Mode" + nMode);
        average.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    AvgLevel[] arrLevel = new AvgLevel[1001];
                    HashMap dataLevel = (HashMap) dataSnapshot.getValue();
                    Iterator entries = dataLevel.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry thisEntryLV = (Map.Entry) entries.next();
                        String key = ((String) thisEntryLV.getKey()).replace("Version", "");
                        try {
                            // Children whose names are not "Version" plus a number are skipped.
                            Integer.parseInt(key);
                        } catch (Exception exception) {
                            continue;
                        }
                        HashMap versionLevel = (HashMap) thisEntryLV.getValue();
                        Iterator entriesLV = versionLevel.entrySet().iterator();
                        while (entriesLV.hasNext()) {
                            Map.Entry thisEntryLevel = (Map.Entry) entriesLV.next();
                            int idx = Integer.parseInt(((String) thisEntryLevel.getKey()).replace("Level", ""));
                            HashMap hm = (HashMap) thisEntryLevel.getValue();
                            AvgLevel avgLevel = new AvgLevel();
                            avgLevel.Count = ((Number) hm.get("Count")).longValue();
                            avgLevel.Fail = ((Number) hm.get("Fail")).floatValue();
                            avgLevel.Move = ((Number) hm.get("Move")).intValue();
                            avgLevel.Star = ((Number) hm.get("Star")).floatValue();
                            avgLevel.Score = ((Number) hm.get("Score")).intValue();
                            avgLevel.versionCount = 1;
                            // Levels above 1000 are ignored.
                            if (idx < 1001) {
                                if (arrLevel[idx] == null) {
                                    arrLevel[idx] = avgLevel;
                                } else {
                                    // Sums each field across versions; versionCount records how
                                    // many versions were added so the print loop can divide.
                                    arrLevel[idx].Count += avgLevel.Count;
                                    arrLevel[idx].Fail += avgLevel.Fail;
                                    arrLevel[idx].Move += avgLevel.Move;
                                    arrLevel[idx].Star += avgLevel.Star;
                                    arrLevel[idx].Score += avgLevel.Score;
                                    arrLevel[idx].versionCount++;
                                }
                            }
                        }
                    }
                    // Move and Score divide int by int and truncate, e.g. scores 100 and 151 print
                    // as 125; Count is printed as the total over all versions, not divided.
                    for (int i = 1; i < 1001; i++) {
                        if (arrLevel[i] != null)
                            System.out.println(i + "\t" + arrLevel[i].Move / arrLevel[i].versionCount + "\t" + arrLevel[i].Score / arrLevel[i].versionCount + "\t" + arrLevel[i].Star / arrLevel[i].versionCount + "\t" + arrLevel[i].Fail / arrLevel[i].versionCount + "\t" + arrLevel[i].Count);
                        else System.out.println(i + "\t0\t0\t0\t0\t0");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Attaches a child listener to each mode's level node and to the settings node of the current
     * user, so server data flows into GamePrefs.
     */
    public void registerListenerEventOnStart() {
        // if not logged in
        if (this.userID == null)
            return;
        for (int nMode = 0; nMode < GamePrefs.getMaxMode(); nMode++) {
            final int nModeLV = nMode;
            // getReference never returns null here, so the check below always passes.
            final Query userRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Mode" + nMode);
            // LEVEL
            if (userRef != null) {
                // onChildAdded fires once for every existing child when attached and then for each
                // new one, which is how server levels reach local storage; changed levels are not
                // handled.
                levelListener = new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                        updateLevelInLocal(dataSnapshot, nModeLV);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                userRef.addChildEventListener(levelListener);
                // The levelListener field is overwritten on each pass and ends up holding only the
                // last mode's listener; the map keeps all of them.
                levelListeners.put(nModeLV, levelListener);
            }
        }
        // SETTING
        final Query settingRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Setting");
        settingListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                String key = dataSnapshot.getKey();
                // These two keys are stored as booleans; any other setting child is read as an
                // integer.
                if (key.equals("ShowWelcome") || key.equals("PlusFBLogin")) {
                    GamePrefs.putBoolean(key, dataSnapshot.getValue(Boolean.class));
                }else GamePrefs.putInt(dataSnapshot.getKey(), dataSnapshot.getValue(Integer.class));
                GamePrefs.flushPrefs();
            }

            // Settings, unlike levels, also follow later server changes.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                String key = dataSnapshot.getKey();
                if (key.equals("ShowWelcome") || key.equals("PlusFBLogin"))
                    GamePrefs.putBoolean(key, dataSnapshot.getValue(Boolean.class));
                else GamePrefs.putInt(dataSnapshot.getKey(), dataSnapshot.getValue(Integer.class));
                GamePrefs.flushPrefs();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        settingRef.addChildEventListener(settingListener);
    }

    // start restore process
    public void restoreLevelOnFirstLaunch() {
        // if not logged in
        if (this.userID == null)
            return;
        for (int nMode = 0; nMode < GamePrefs.getMaxMode(); nMode++) {
            updateLocalLevelToServer(nMode, 1);
        }
        // restore setting
        updateSettingsToServerFirstLaunch();
    }

    /**
     * Resolves each Facebook friend ID in the ListFriend pref to a database user ID, caches it in
     * GamePrefs under the Facebook ID, and runs the handler once every lookup has answered.
     */
    public void saveListIDfromListFacebookID(final GameListener.Callback handler) {
        // if not logged in
        if (this.userID == null)
            return;

        String listFriend = GamePrefs.getStringOr("ListFriend", "");
        // An empty friend list returns without calling the handler.
        if (!listFriend.equals("")) {
            // A limit of -1 keeps trailing empty entries, e.g. "a,b," gives three entries, each
            // counted and looked up like the rest.
            String arrFriends[] = listFriend.split(",", -1);
            for (int i1 = 0; i1 < arrFriends.length; i1++) {
                // Only friends with no cached user ID are counted, and duplicates are counted once
                // per appearance, matching one lookup per appearance below.
                if (GamePrefs.getStringOr(arrFriends[i1], "").equals("")) nCountGetID++;
            }
            if (nCountGetID != 0) {
                for (String fbID : arrFriends) {
                    if (GamePrefs.getStringOr(fbID, "").equals("")) {
                        DatabaseReference userFBRef = FirebaseDatabase.getInstance().getReference("Facebook/" + fbID + "/ID");
                        userFBRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    String userId = dataSnapshot.getValue(String.class);
                                    GamePrefs.putString(fbID, userId);
                                    GamePrefs.flushPrefs();
                                }
                                // Decremented on onDataChange and on onCancelled, so every
                                // lookup counts down.
                                nCountGetID--;
                                if (nCountGetID == 0) {
                                    if (handler != null) handler.run();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                nCountGetID--;
                                if (nCountGetID == 0) {
                                    if (handler != null) handler.run();
                                }
                            }
                        });
                    }
                }
            } else if (handler != null) handler.run();
        }
    }

    /**
     * Treats null and "" alike as logged out, which every per-user method checks.
     */
    public void setUserID(String userId) {
        if (userId == null || userId.equals("")) {
            this.userID = null;
        } else {
            this.userID = userId;
        }
    }

    /**
     * Detaches listeners using references rebuilt from the old user's paths; this must run before
     * userID changes, since the paths come from the ID.
     */
    private void removeUserListeners(String oldUserID) {
        for (int nMode = 0; nMode < GamePrefs.getMaxMode(); nMode++) {
            ChildEventListener listener = levelListeners.get(nMode);
            if (listener != null) FirebaseDatabase.getInstance().getReference("users/" + oldUserID + "/Mode" + nMode).removeEventListener(listener);
        }
        if (settingListener != null) FirebaseDatabase.getInstance().getReference("users/" + oldUserID + "/Setting").removeEventListener(settingListener);
    }

    /**
     * Called by MyGamePlayServices once the player is signed in to Play Games: the player id
     * becomes the database user, local progress goes up and the server's levels and settings
     * come down through the listeners. The same player again changes nothing.
     */
    public void setUserID(String serverAuthCode, String playerName, String playerId) {
        // Returning here also keeps the listeners from being attached twice for the same player.
        if (playerId.equals(this.userID))
            return;
        // Old listeners come off first so the previous user's data stops flowing into local
        // storage.
        if (this.userID != null) removeUserListeners(this.userID);
        setUserID(playerId);
        // Upload runs before listeners attach, so local progress is written before server children
        // are copied down.
        restoreLevelOnFirstLaunch();
        registerListenerEventOnStart();
    }

    /**
     * Uploads one local flag as a boolean under Setting; the setting listener reads back as
     * booleans only ShowWelcome and PlusFBLogin.
     */
    public void updateBooleanParamToServer(String s) {
        // if not logged in
        if (this.userID == null)
            return;
        DatabaseReference userBoosterRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        boolean nValue = GamePrefs.hasFlag(s);
        childUpdates.put("/" + s, nValue);
        userBoosterRef.updateChildren(childUpdates);
    }

    /**
     * Uploads one integer pref under Setting, sending 0 when the key is not set locally.
     */
    public void updateBoosterToServer(String s) {
        // if not logged in
        if (this.userID == null)
            return;
        DatabaseReference userBoosterRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        int nValue = GamePrefs.getIntOr(s, 0);
        childUpdates.put("/" + s, nValue);
        userBoosterRef.updateChildren(childUpdates);
    }

    public void updateCoinToServer() {
        // if not logged in
        if (this.userID == null)
            return;
        DatabaseReference userBoosterRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        int s = GamePrefs.getCoin();
        childUpdates.put("/Coin", s);
        userBoosterRef.updateChildren(childUpdates);
    }

    /**
     * Links a Facebook ID to a database user: adopts it as the user ID when none is set, then
     * either records the mapping or switches to the user it already points at.
     */
    public void updateFacebookInfo(final String userID) {
        if (this.userID == null) this.userID = userID;
        DatabaseReference userFBRef = FirebaseDatabase.getInstance().getReference("Facebook/" + userID + "/ID");
        userFBRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Load successful
                    String userId = dataSnapshot.getValue(String.class);
                    // An empty mapping or one that already names the current user is rewritten to
                    // point at the current user.
                    if (userId == null || userId.equals("") || userId.equals(MyFirebaseDatabase.this.userID)) {
                        updateFacebookID(userID);
                    } else {
                        // The Facebook ID belongs to another user, so this instance switches to
                        // it; this.userID was set above, so oldUserID is never null here.
                        String oldUserID = MyFirebaseDatabase.this.userID;
                        removeUserListeners(oldUserID);
                        MyFirebaseDatabase.this.userID = userId;
                        GamePrefs.putString("OldID", userId);
                        GamePrefs.flushPrefs();
                        registerListenerEventOnStart();
                    }
                } else {
                    // No mapping yet, so the current user is recorded under this Facebook ID.
                    updateFacebookID(userID);
                    // Listeners are attached only when the Facebook ID itself was adopted as the
                    // user ID above.
                    if (userID.equals(MyFirebaseDatabase.this.userID)) {
                        GamePrefs.putString("OldID", MyFirebaseDatabase.this.userID);
                        GamePrefs.flushPrefs();
                        registerListenerEventOnStart();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Records a new highest level on the server only for mode 3 and only when it passes the local
     * last level; e.g. local 20 and levelNo 21 is written, levelNo 20 is not.
     */
    public void updateLastLevelToFirebase(int nMode, int levelNo) {
        // if not logged in
        if (this.userID == null)
            return;
        if (levelNo > GamePrefs.getLastLevel(nMode) && nMode == 3) {
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID);
            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/LastLevel", levelNo);
            userRef.updateChildren(childUpdates);
        }
    }

    /**
     * Overwrites all five boosters and the coin count on the server with local values, zeros
     * included.
     */
    public void updateSettingsToServer() {
        // if not logged in
        if (this.userID == null)
            return;
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        int hammer = GamePrefs.getIntOr("Hammer", 0);
        int boom = GamePrefs.getIntOr("Boom", 0);
        int thunderV = GamePrefs.getIntOr("ThunderV", 0);
        int thunder = GamePrefs.getIntOr("Thunder", 0);
        int color = GamePrefs.getIntOr("Color", 0);
        int coin = GamePrefs.getCoin();
        childUpdates.put("/Hammer", hammer);
        childUpdates.put("/Boom", boom);
        childUpdates.put("/ThunderV", thunderV);
        childUpdates.put("/Thunder", thunder);
        childUpdates.put("/Color", color);
        childUpdates.put("/Coin", coin);
        userRef.updateChildren(childUpdates);
    }

    /**
     * Sends only positive counts and flags that are set, so a fresh install with zeros or unset
     * flags does not erase server values; if nothing qualifies the update map is empty.
     */
    public void updateSettingsToServerFirstLaunch() {
        // if not logged in
        if (this.userID == null)
            return;
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        int hammer = 0;
        if (GamePrefs.getIntOr("Hammer", 0) > 0) {
            hammer = GamePrefs.getIntOr("Hammer", 0);
            childUpdates.put("/Hammer", hammer);
        }
        int boom = 0;
        if (GamePrefs.getIntOr("Boom", 0) > 0) {
            boom = GamePrefs.getIntOr("Boom", 0);
            childUpdates.put("/Boom", boom);
        }
        int thunderV = 0;
        if (GamePrefs.getIntOr("ThunderV", 0) > 0) {
            thunderV = GamePrefs.getIntOr("ThunderV", 0);
            childUpdates.put("/ThunderV", thunderV);
        }
        int thunder = 0;
        if (GamePrefs.getIntOr("Thunder", 0) > 0) {
            thunder = GamePrefs.getIntOr("Thunder", 0);
            childUpdates.put("/Thunder", thunder);
        }
        int color = 0;
        if (GamePrefs.getIntOr("Color", 0) > 0) {
            color = GamePrefs.getIntOr("Color", 0);
            childUpdates.put("/Color", color);
        }
        int coin = 0;
        if (GamePrefs.getCoin() > 0) {
            coin = GamePrefs.getCoin();
            childUpdates.put("/Coin", coin);
        }
        if (GamePrefs.hasFlag("ShowWelcome")) {
            boolean showWelcome = GamePrefs.hasFlag("ShowWelcome");
            childUpdates.put("/ShowWelcome", showWelcome);
        }
        if (GamePrefs.hasFlag("PlusFBLogin")) {
            boolean plusFBLogin = GamePrefs.hasFlag("PlusFBLogin");
            childUpdates.put("/PlusFBLogin", plusFBLogin);
        }
        userRef.updateChildren(childUpdates);
    }

    /**
     * Sends several boosters in one multi-path update, so they are written together; unset ones go
     * up as 0.
     */
    public void updateBoosterToServer(List<String> listBooster) {
        // if not logged in
        if (this.userID == null)
            return;
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users/" + this.userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        for (String booster : listBooster) {
            int nValue = GamePrefs.getIntOr(booster, 0);
            childUpdates.put("/" + booster, nValue);
        }
        userRef.updateChildren(childUpdates);
    }

    /**
     * Field name matches the LastLevel child so DataSnapshot.getValue can fill it.
     */
    public static class UserSetting {
        public int LastLevel;
    }

    /**
     * Count, Fail, Move, Star and Score match the child names under an Average level node;
     * versionCount is only used when pooling versions in printStatictisAll.
     */
    public static class AvgLevel {
        public long Count;
        public float Fail;
        public int Move;
        public float Star;
        public int Score;
        public int versionCount;
    }
}
