/*
 * Plays the game's sound effects and background music through a lazily created singleton that sits
 * on top of the game's asset store. Each effect maps to an asset path. Clips are queued early,
 * loaded synchronously on first request if still missing, cached and played in getEffect.
 * Background music depends on the scene: Home and the level menu each use a track held in a field,
 * while play scenes use one of three playlist tracks picked by playlistIndex. changeScene sets
 * that index and then calls updateBackground, which stops the other tracks and starts the chosen
 * one. The music and sound flags come from preferences in init and are written back by the
 * toggles.
 */
package sound;

import app.game.PrefsStore;

import assets.AssetStore;

import audio.MusicTrack;
import audio.SoundEffectClip;

import com.cyrira.fruitblock.FruitBlockGame;

import core.DisplayHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import ui.buttons.Layout;

public final class SoundManager
{
    /**
     * Only constants that get a path in loadEffectPaths can be played. None, ChocolateBreaker and
     * LockBreaker have no path, so getEffect returns null for them without playing anything.
     */
    public enum SoundEffect
    {
        None,
        Select,
        MatchJewels,
        Explostion,
        Hammer,
        Thunder,
        ShowLevelMissions,
        GameOverBg,
        WinDialogBg,
        RefreshBoard,
        RefreshBoardComplete,
        BirdAutoMoveAppear,
        FruitBabySmile,
        OutOfMoveBuyMore,
        GetBackplane,
        ChocolateBreaker,
        LockBreaker,
        ColorPop,
        Firework,
        MakeSpecial,
        BreakSuperChain,
        MakeSpecialLong,
        CreateBoomFruit,
        CreateThunderFruit,
        TrayFruitCollect,
        GetFruitFromTray,
        CageFruitCollect,
        GetCoin,
        BreakToxic,
        ToxicStretch,
        ToxicExpanding,
        ToxicSaying,
        GetGold,
        GetKey,
        FiveMoveRemainAlert,
        MummySaying,
        FireOn,
        KillMummy,
        GotOneMission,
        DoorClose,
        DoorOpen,
        CollectTomato,
        CollectCarot,
        KillAnt,
        AntSaying,
        TomatoSleep,
        BreakDoor,
        MoveRemain,
        BreakRockBackplane,
        BreakPottery,
        MatchFail,
        DailyReward,
        WinMissions,
        BreakBoxWood,
        GetJewelMission,
        BoatRockAppear,
        BoatRockCollect,
        BoatRockGoHome,
        BoatRockCollectDecreaseVolume,
        ChickenSaying,
        ChickenPlaySaying,
        ClickLevel,
        PigSaying,
        PigCollect,
        BeeSaying,
        GoatSaying,
        SnailSaying,
        InsectDie,
        GeckoSaying,
        GeckoChange,
        OwlWakeup,
        OwlCollect,
        OnionSaying,
        CatchFish,
        WormSaying,
        BatSaying,
        DogSaying,
        DogBeating,
        DogGoDown,
        BuildBigPyramidFinish,
        BuildBigPyramid,
        BuildBigPyramidDone,
        PigeonTalk,
        PigeonFly,
        SheepVoice,
        BirdSingSec1,
        BirdSingSec2,
    }

    /**
     * Picks which background track updateBackground starts or stops: Home uses homeMusic,
     * MenuListLevel uses menuMusic, and Play uses the playlist entry at playlistIndex.
     */
    public enum SceneType
    {
        Home,
        MenuListLevel,
        Play
    }

    private static SoundManager instance;
    /**
     * Both flags stay false until init reads them from preferences, where they default to true.
     * musicOn gates only the starting of music in updateBackground, never the stopping.
     */
    private boolean musicOn;
    /**
     * When false, getEffect returns null before it touches any table, so effects neither load nor
     * play.
     */
    private boolean soundOn;

    private MusicTrack menuMusic;
    private MusicTrack homeMusic;
    /**
     * Index of the level track in playlist: 0 by default, 1 when changeScene gets isMonster, 2
     * when it gets isBoss. updateBackground uses it both to start and to stop that track.
     */
    private int playlistIndex = 0;

    /**
     * Cache of clips already fetched from the asset store. init and getEffect fill it, and release
     * clears it.
     */
    private Hashtable<SoundEffect, SoundEffectClip> loadedEffects;
    /**
     * Asset path for each playable effect, built by loadEffectPaths. Every path ends in
     * Layout.soundExtension.
     */
    private Hashtable<SoundEffect, String> effectPaths;
    /**
     * Level music paths in playlistIndex order. Several methods rebuild the list when it is null,
     * because release sets it to null.
     */
    private ArrayList<String> playlist;

    private void loadEffectPaths()
    {
        // Rebuilds the table only when it is missing or empty. After release clears it, the next
        // call fills it again; otherwise repeated calls keep the existing table.
        if (effectPaths == null || effectPaths.size() == 0)
        {
                effectPaths = new Hashtable<SoundEffect, String>();
                effectPaths.put(SoundEffect.Select, "sounds/select_click" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GetCoin, "sounds/get_coin" + Layout.soundExtension);
                effectPaths.put(SoundEffect.DailyReward, "sounds/daily_reward" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GetGold, "sounds/eff_getgold" + Layout.soundExtension);
                effectPaths.put(SoundEffect.CollectTomato, "sounds/eff_collect_tomato" + Layout.soundExtension);
                effectPaths.put(SoundEffect.CollectCarot, "sounds/eff_collect_carot" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GetKey, "sounds/eff_getkey" + Layout.soundExtension);
                effectPaths.put(SoundEffect.MatchFail, "sounds/eff_matchfail" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GetJewelMission, "sounds/eff_getjewel_mission" + Layout.soundExtension);
                effectPaths.put(SoundEffect.MatchJewels, "sounds/eff_matchjewels" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ShowLevelMissions, "sounds/eff_show_levelmissions" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GetBackplane, "sounds/eff_getbackplane" + Layout.soundExtension);
                effectPaths.put(SoundEffect.CreateBoomFruit, "sounds/eff_createboomfruit" + Layout.soundExtension);
                effectPaths.put(SoundEffect.CreateThunderFruit, "sounds/eff_createthunderfruit" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BreakRockBackplane, "sounds/eff_rockbackplane" + Layout.soundExtension);
                effectPaths.put(SoundEffect.MoveRemain, "sounds/eff_moveremain" + Layout.soundExtension);
                effectPaths.put(SoundEffect.MakeSpecial, "sounds/eff_makespecial" + Layout.soundExtension);
                effectPaths.put(SoundEffect.MakeSpecialLong, "sounds/eff_makespecial_long" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BreakSuperChain, "sounds/eff_breaksuperchain" + Layout.soundExtension);
                effectPaths.put(SoundEffect.TrayFruitCollect, "sounds/eff_trayfruit_collect" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GetFruitFromTray, "sounds/eff_getfruitfromtray" + Layout.soundExtension);
                effectPaths.put(SoundEffect.CageFruitCollect, "sounds/eff_cagefruit_collect" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BreakDoor, "sounds/eff_break_door" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BreakToxic, "sounds/eff_toxicbreak" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ToxicStretch, "sounds/eff_toxic_stretch" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ToxicExpanding, "sounds/eff_toxic_expanding" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ToxicSaying, "sounds/eff_toxic_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BreakBoxWood, "sounds/eff_break_boxwood" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BreakPottery, "sounds/eff_breakpottery" + Layout.soundExtension);
                effectPaths.put(SoundEffect.FiveMoveRemainAlert, "sounds/eff_fivemoveremain" + Layout.soundExtension);
                effectPaths.put(SoundEffect.FireOn, "sounds/eff_fireon" + Layout.soundExtension);
                effectPaths.put(SoundEffect.KillMummy, "sounds/eff_killmummy" + Layout.soundExtension);
                effectPaths.put(SoundEffect.MummySaying, "sounds/eff_mummy_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GotOneMission, "sounds/eff_got_onemission" + Layout.soundExtension);
                effectPaths.put(SoundEffect.DoorClose, "sounds/eff_door_close" + Layout.soundExtension);
                effectPaths.put(SoundEffect.DoorOpen, "sounds/eff_door_open" + Layout.soundExtension);
                effectPaths.put(SoundEffect.KillAnt, "sounds/eff_killant" + Layout.soundExtension);
                effectPaths.put(SoundEffect.AntSaying, "sounds/eff_spider_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.TomatoSleep, "sounds/eff_tomato_sleep" + Layout.soundExtension);
                effectPaths.put(SoundEffect.Explostion, "sounds/booster_boom" + Layout.soundExtension);
                effectPaths.put(SoundEffect.Hammer, "sounds/booster_hammer" + Layout.soundExtension);
                effectPaths.put(SoundEffect.Thunder, "sounds/booster_thunder" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ColorPop, "sounds/eff_colorpop" + Layout.soundExtension);
                effectPaths.put(SoundEffect.Firework, "sounds/firework" + Layout.soundExtension);
                effectPaths.put(SoundEffect.WinMissions, "sounds/eff_win_missions" + Layout.soundExtension);
                effectPaths.put(SoundEffect.WinDialogBg, "sounds/eff_windialog_bg" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BoatRockAppear, "sounds/eff_boatappear" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BoatRockCollect, "sounds/eff_boatgetrock" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BoatRockCollectDecreaseVolume, "sounds/eff_boatgetrock_decreasevolume" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BoatRockGoHome, "sounds/eff_boatgohome" + Layout.soundExtension);
                effectPaths.put(SoundEffect.CatchFish, "sounds/eff_catch_fish" + Layout.soundExtension);
                effectPaths.put(SoundEffect.OwlWakeup, "sounds/eff_owl_wakeup" + Layout.soundExtension);
                effectPaths.put(SoundEffect.OwlCollect, "sounds/eff_owl_collect" + Layout.soundExtension);
                effectPaths.put(SoundEffect.WormSaying, "sounds/eff_worm_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BatSaying, "sounds/eff_bat_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.DogSaying, "sounds/eff_dog_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.DogBeating, "sounds/eff_dog_beating" + Layout.soundExtension);
                effectPaths.put(SoundEffect.DogGoDown, "sounds/eff_dog_godown" + Layout.soundExtension);
                effectPaths.put(SoundEffect.PigeonTalk, "sounds/eff_pigeon_talk" + Layout.soundExtension);
                effectPaths.put(SoundEffect.PigeonFly, "sounds/eff_pigeon_fly" + Layout.soundExtension);
                effectPaths.put(SoundEffect.SheepVoice, "sounds/eff_sheep_voice" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BirdSingSec1, "sounds/eff_bird_sing_sec1" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BirdSingSec2, "sounds/eff_bird_sing_sec2" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BuildBigPyramidFinish, "sounds/eff_buildpyramidbig_finish" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BuildBigPyramid, "sounds/eff_buildbigpyramid" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BuildBigPyramidDone, "sounds/eff_buildbigpyramid_done" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GameOverBg,"sounds/game_over_bg" + Layout.soundExtension);
                effectPaths.put(SoundEffect.RefreshBoard,"sounds/eff_refreshboard" + Layout.soundExtension);
                effectPaths.put(SoundEffect.RefreshBoardComplete,"sounds/eff_refreshboard_complete" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BirdAutoMoveAppear,"sounds/eff_birdautomove" + Layout.soundExtension);
                effectPaths.put(SoundEffect.FruitBabySmile,"sounds/eff_fruitbaby_smile" + Layout.soundExtension);
                effectPaths.put(SoundEffect.OutOfMoveBuyMore,"sounds/eff_outofmoves_buymore" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ChickenSaying,"sounds/eff_chickensaying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ChickenPlaySaying,"sounds/eff_chicken_playsaying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.BeeSaying,"sounds/eff_bee_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.ClickLevel,"sounds/eff_levelclick" + Layout.soundExtension);
                effectPaths.put(SoundEffect.PigSaying,"sounds/eff_pig_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.PigCollect,"sounds/eff_pig_collect" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GoatSaying,"sounds/eff_goat_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.SnailSaying,"sounds/eff_snail_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.InsectDie,"sounds/eff_snail_die" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GeckoSaying,"sounds/eff_gecko_saying" + Layout.soundExtension);
                effectPaths.put(SoundEffect.GeckoChange,"sounds/eff_gecko_change" + Layout.soundExtension);
                effectPaths.put(SoundEffect.OnionSaying,"sounds/eff_onion_saying" + Layout.soundExtension);
        }
    }

    public static SoundManager getInstance()
    {
        if (instance == null)
        {
            instance = new SoundManager();
        }

        return instance;
    }

    // music
    private MusicTrack loadMusic(String filename)
    {
        // Loads synchronously. If the store lacks the file, it queues the file and blocks in
        // finishLoadingAsset until that one asset is ready, so the get below never sees an
        // unloaded track. Later calls for the same path return the track the store already holds.
        AssetStore mainScreen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();
        if(!mainScreen.isLoaded(filename))
        {
            mainScreen.load(filename, MusicTrack.class);
            mainScreen.finishLoadingAsset(filename);
        }
        return mainScreen.get(filename, MusicTrack.class);
    }

    private void loadPlaylist()
    {
        // Always replaces the list with three paths. Their order matters because changeScene
        // stores 0, 1 or 2 in playlistIndex and reads these entries by that index.
        playlist = new ArrayList<String>();

        playlist.add("sounds/background_play_normal" + Layout.soundExtension);
        playlist.add("sounds/bg_play_cow" + Layout.soundExtension);
        playlist.add("sounds/background_play_monster" + Layout.soundExtension);
    }

    private void loadHomeMusic()
    {
        // Goes through loadMusic, so this call may block until the home track has loaded.
        homeMusic = loadMusic("sounds/background_home" + Layout.soundExtension);
    }

    private void loadMenuMusic()
    {
        menuMusic = loadMusic("sounds/background_menu" + Layout.soundExtension);
    }

    // interface
    public void preload()
    {
        // Only queues loads and never waits, so the clips and the menu and home tracks become
        // usable once the store has worked through its queue.
        loadEffectPaths();
        AssetStore mainScreen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();

        // Queues every mapped effect clip without checking whether it is already loaded, unlike
        // preloadEffects, which checks first.
        for (String path : effectPaths.values())
        {
            mainScreen.load(path, SoundEffectClip.class);
        }

        // Only the playlist paths are set here. The level tracks themselves are queued by
        // isPlaylistReady or loaded on demand by loadMusic.
        loadPlaylist();

        // The isLoaded checks keep a track that is already in the store from being queued again.
        if(!mainScreen.isLoaded("sounds/background_menu" + Layout.soundExtension))
        {
            mainScreen.load("sounds/background_menu" + Layout.soundExtension, MusicTrack.class);
        }

        if(!mainScreen.isLoaded("sounds/background_home" + Layout.soundExtension))
        {
            mainScreen.load("sounds/background_home" + Layout.soundExtension, MusicTrack.class);
        }
    }

    public void preloadEffects(ArrayList<SoundEffect> listEffect)
    {
        // Builds the path table when it has never been built; unlike loadEffectPaths, this check
        // does not cover an empty table.
        if (effectPaths == null)
        {
            loadEffectPaths();
        }

        AssetStore mainScreen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();
        // Clips that are already loaded are skipped, and the rest are only queued. init caches
        // whichever of them are loaded by the time it scans the table.
        for (SoundEffect effectType : listEffect)
        {
            String path = effectPaths.get(effectType);
            if(!mainScreen.isLoaded(path))
                mainScreen.load(path, SoundEffectClip.class);
        }
    }

    public boolean isPlaylistReady()
    {
        // The list is rebuilt when it is null or empty.
        if (playlist == null || playlist.size() == 0)
        {
            loadPlaylist();
        }

        // Works as a poller: each call queues any track that is not yet loaded and reports false,
        // so a caller can keep calling until it returns true. Example: with only the normal track
        // loaded, the call queues the other two tracks and returns false.
        boolean loaded = true;
        AssetStore screen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();
        for (String executing : playlist)
        {
            if(!screen.isLoaded(executing))
            {
                screen.load(executing, MusicTrack.class);
                loaded = false;
            }
        }

        return loaded;
    }

    public void toggleMusic()
    {
        // Flips the flag and writes it to preferences at once, so the choice survives restarts. No
        // track is touched here; stopping one takes updateBackground with loop set to false, which
        // ignores the flag.
        musicOn = !musicOn;
        PrefsStore.putBoolean("Music", musicOn);
        PrefsStore.flushPrefs();
    }

    public void toggleSound()
    {
        // Persists the flag the same way under the key Sound. getEffect honours the new value on
        // its next call.
        soundOn = !soundOn;
        PrefsStore.putBoolean("Sound", soundOn);
        PrefsStore.flushPrefs();
    }

    public void release()
    {
        // Clears the cache and the path table instead of discarding them, so any code still
        // holding this object sees empty tables. No asset is unloaded from the store here.
        if (loadedEffects != null)
        {
            loadedEffects.clear();
        }

        if (effectPaths != null)
        {
            effectPaths.clear();
        }

        menuMusic = null;
        homeMusic = null;
        playlist = null;
        // With the singleton dropped, the next getInstance builds a new object whose flags are
        // both false until init runs again.
        instance = null;
    }

    public boolean isMusicOn()
    {
        return musicOn;
    }

    public boolean isSoundOn()
    {
        return soundOn;
    }

    public void init()
    {
        // Sets the flags and the effect cache, without which no effect can sound. It also loads
        // the menu track synchronously through loadMenuMusic, but does not start it.
        AssetStore mainScreen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();

        // load (on/off) value
        musicOn = PrefsStore.readBoolean("Music", true);
        soundOn = PrefsStore.readBoolean("Sound", true);

        // load default music
        loadMenuMusic();
        // Resets the level track choice to the normal track.
        playlistIndex = 0;

        // init list of loaded effect
        loadedEffects = new Hashtable<SoundEffect, SoundEffectClip>();

        // load
        ArrayList<SoundEffect> lEf = new ArrayList<SoundEffect>();
        // Only Select is queued here. Other effects were queued by preload or are loaded on demand
        // by getEffect.
        lEf.add(SoundEffect.Select);

        preloadEffects(lEf);

        // effectPaths is non-null here because preloadEffects built it if needed. Every mapped
        // clip the store already holds is copied into the cache, so it plays later without a
        // blocking load; clips still waiting in the store's queue are left for getEffect.
        for (Map.Entry<SoundEffect, String> entry : effectPaths.entrySet())
        {
            if(mainScreen.isLoaded(entry.getValue()))
                loadedEffects.put(entry.getKey(), mainScreen.get(entry.getValue(),SoundEffectClip.class));
        }
    }

    public SoundEffectClip getEffect(SoundEffect effect)
    {
        // Returns null without loading anything when sound is off, so callers get null in that
        // case.
        if (!soundOn) return null;

        // Covers getEffect being called before init: it starts an empty cache and queues all
        // assets through preload.
        if (loadedEffects == null)
        {
            loadedEffects = new Hashtable<SoundEffect, SoundEffectClip>();
            preload();
        }

        if (effectPaths == null)
        {
            loadEffectPaths();
        }

        // not loaded => load now
        if (!loadedEffects.containsKey(effect) && effectPaths.containsKey(effect))
        {
            // Loads on a cache miss. If the clip is not in the store, it is queued and then waited
            // for with finishLoadingAsset, so the first play of an effect that was never preloaded
            // can stall the caller.
            String path = effectPaths.get(effect);
            AssetStore mainScreen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();
            
            if(!mainScreen.isLoaded(path))
            {
                mainScreen.load(path,SoundEffectClip.class);
                mainScreen.finishLoadingAsset(path);
            }
            loadedEffects.put(effect, mainScreen.get(path,SoundEffectClip.class));
        }

        if (loadedEffects.containsKey(effect))
        {
            // The clip is played here, so callers receive a clip that is already playing and need
            // not call play themselves.
            loadedEffects.get(effect).play();
            return loadedEffects.get(effect);
        }

        return null;
    }

    public void updateBackground(SceneType scene, boolean loop)
    {
        // Rebuilt because release may have set it to null.
        if (playlist == null)
        {
            loadPlaylist();
        }

        // play music
        if (loop)
        {
            // With loop true, the call starts the scene's track and stops the others, but only
            // while music is on. With music off it does nothing, so any track already playing
            // keeps playing.
            if (musicOn)
            {
                AssetStore mainScreen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();

                if (scene == SceneType.Home)
                {
                    // stop level music
                    if(playlistIndex < playlist.size())
                    {
                        // The level track is stopped only if the store already holds it. This
                        // avoids a blocking load just to stop a track that never played.
                        if(mainScreen.isLoaded(playlist.get(playlistIndex)))
                        {
                            if (mainScreen.get(playlist.get(playlistIndex), MusicTrack.class).isPlaying())
                            {
                                mainScreen.get(playlist.get(playlistIndex), MusicTrack.class).stop();
                            }
                        }
                    }

                    if (menuMusic != null && menuMusic.isPlaying())
                    {
                        menuMusic.stop();
                    }

                    // play home
                    if (homeMusic == null)
                    {
                        // Home music is loaded on first use, so the first switch to Home may block
                        // while the track loads.
                        loadHomeMusic();
                    }

                    if (!homeMusic.isPlaying())
                    {
                        homeMusic.setLooping(true);
                        homeMusic.play();
                    }

                }
                else if (scene== SceneType.MenuListLevel)
                {
                    // stop level music
                    if (playlistIndex < playlist.size())
                    {
                        // Same guard as in the Home branch: a level track the store has not loaded
                        // cannot be playing, so it is skipped.
                        if (mainScreen.isLoaded(playlist.get(playlistIndex)) && mainScreen.get(playlist.get(playlistIndex), MusicTrack.class).isPlaying())
                        {
                            mainScreen.get(playlist.get(playlistIndex), MusicTrack.class).stop();
                        }
                    }

                    if (homeMusic != null && homeMusic.isPlaying())
                    {
                        homeMusic.stop();
                    }

                    if(menuMusic == null)
                    {
                        // Covers the case where init has not loaded the menu track, for example
                        // after release.
                        loadMenuMusic();
                    }

                    if (!menuMusic.isPlaying())
                    {
                        menuMusic.setLooping(true);
                        menuMusic.play();
                    }

                }
                else if (scene == SceneType.Play)
                {
                    // stop menu music
                    if (menuMusic != null && menuMusic.isPlaying())
                    {
                        menuMusic.stop();
                    }

                    if (homeMusic != null && homeMusic.isPlaying())
                    {
                        homeMusic.stop();
                    }

                    // play level music
                    if(playlistIndex < playlist.size())
                    {
                        // Unlike the stop paths, this uses loadMusic, which waits for the track if
                        // isPlaylistReady has not already loaded it.
                        MusicTrack ms = loadMusic(playlist.get(playlistIndex));
                        // The isPlaying check keeps a track that is already running from
                        // restarting when the same scene is requested again.
                        if (!ms.isPlaying())
                        {
                            ms.setLooping(true);
                            ms.play();
                        }
                    }

                }
            }
        }
        // stop music
        else
        {
            // Stopping ignores musicOn, so a scene's track can always be silenced. Each branch
            // stops only that scene's own track.
            if (scene == SceneType.MenuListLevel)
            {
                if (menuMusic != null && menuMusic.isPlaying())
                {
                    menuMusic.stop();
                }
            }
            else if (scene ==  SceneType.Play)
            {
                AssetStore mainScreen = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getAssetManager();
                if(playlistIndex < playlist.size())
                {
                    if(mainScreen.isLoaded(playlist.get(playlistIndex)))
                    {
                        if(mainScreen.get(playlist.get(playlistIndex), MusicTrack.class).isPlaying())
                        {
                            mainScreen.get(playlist.get(playlistIndex), MusicTrack.class).stop();
                        }
                    }
                }
            }
            else if (scene == SceneType.Home)
            {
                if(homeMusic!=null  && homeMusic.isPlaying())
                    homeMusic.stop();
            }
        }
    }

    public void changeScene(SceneType scene, boolean loop, boolean isBoss, boolean isMonster)
    {
        // Kept so the outgoing level track can be stopped when the choice of track changes.
        int previousIndex = playlistIndex;

        if (playlist == null)
        {
            loadPlaylist();
        }
        // isBoss takes precedence over isMonster. Example: isBoss false and isMonster true gives
        // index 1, the bg_play_cow entry; both false gives 0.
        if(isBoss)
            playlistIndex = 2;
        else if(isMonster)
            playlistIndex = 1;
        else
            playlistIndex = 0;
        // Example: going from a boss level (2) to a normal one (0) fetches entry 2 through
        // loadMusic and stops it before updateBackground starts entry 0. Going through loadMusic
        // means that track may be loaded first if it was never loaded.
        if(previousIndex != playlistIndex)
        {
            MusicTrack ms = loadMusic(playlist.get(previousIndex));
            if(ms.isPlaying())
            {
                ms.stop();
            }
        }
        // Clamps the index to the last entry. With the three-entry playlist, every value set above
        // is already in range.
        if(playlistIndex>=playlist.size())
            playlistIndex = playlist.size()-1;
        // Starts or stops music for the new scene using the index just chosen.
        updateBackground(scene, loop);
    }

}
