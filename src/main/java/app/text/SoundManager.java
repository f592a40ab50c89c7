/*
 * Central audio controller for the game: a lazily created singleton that maps each SoundEffect to
 * an asset path, loads sounds and music through the AssetManager returned by FruitGame.getScene(),
 * and plays them according to on/off flags stored in GamePrefs. initialize() reads the flags and
 * caches the effects that are already loaded. getEffect() then plays effects, loading any missing
 * one synchronously. updateMusic() switches between looping home, menu and play music for each
 * Scene, and playScene() first chooses which of the three play tracks is current. preloadAssets(),
 * preloadEffects() and preloadTracks() only queue loads, which complete when the AssetManager is
 * updated or blocks on them.
 */
package app.text;

import game.board.GamePrefs;
import app.ui.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.cyrira.fruitblock.FruitGame;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public final class SoundManager {

	/**
	 * Single shared instance, created by the first getInstance() call and set to null by
	 * release(), so the next call builds a fresh one.
	 */
	private static SoundManager instance;

	/**
	 * Player preferences. Both stay false until initialize() reads them from GamePrefs with a
	 * default of true, so getEffect() plays nothing before that.
	 */
	private boolean musicOn, soundOn;

	/**
	 * Looping home and menu music, fetched lazily from the AssetManager; null until first loaded
	 * and again after release().
	 */
	private Music menuMusic, homeMusic;

	/**
	 * Cache of Sound objects already taken from the AssetManager, filled by initialize() and on
	 * demand by getEffect().
	 */
	private Hashtable<SoundEffect, Sound> loadedEffects;

	/**
	 * Asset path for each effect. None, ChocolateBreaker and LockBreaker get no entry, so
	 * getEffect() returns null for them without playing anything.
	 */
	private Hashtable<SoundEffect, String> effectPaths;

	/**
	 * Paths of the play-scene tracks. Index 0 is the default, and indexes 1 and 2 are chosen by
	 * the is2nd and is3rd flags of playScene().
	 */
	private ArrayList<String> backgroundTracks;
	
	/**
	 * Index into backgroundTracks of the current play track. updateMusic() starts and stops only
	 * this track, so playScene() stops the old one before changing the index.
	 */
	private int             trackIndex;

	/**
	 * Keys passed to getEffect(); a value only selects entries in effectPaths and loadedEffects.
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
		BirdSingSec2
	}

	/**
	 * Selects the music updateMusic() controls: Home uses homeMusic, MenuListLevel uses menuMusic,
	 * and Play uses backgroundTracks at trackIndex.
	 */
	public enum Scene
	{
		Home,
		MenuListLevel,
		Play
	}

	/**
	 * Fills the effect-to-path table only when it is null or empty, so repeated calls keep the
	 * existing table. Every path sits under sounds/ and ends with GameConfig.audioExtension, and
	 * each one must match the asset file the AssetManager loads.
	 */
	private void initEffectPaths()
	{
		if(effectPaths == null || effectPaths.size() == 0)
		{
			effectPaths = new Hashtable<>();

			effectPaths.put(SoundEffect.Select, "sounds/select_click" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.GetCoin, "sounds/get_coin" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.DailyReward, "sounds/daily_reward" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.GetGold, "sounds/eff_getgold" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.CollectTomato, "sounds/eff_collect_tomato" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.CollectCarot, "sounds/eff_collect_carot" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.GetKey, "sounds/eff_getkey" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.MatchFail, "sounds/eff_matchfail" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.GetJewelMission, "sounds/eff_getjewel_mission" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.MatchJewels, "sounds/eff_matchjewels" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.ShowLevelMissions,"sounds/eff_show_levelmissions" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.GetBackplane, "sounds/eff_getbackplane" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.CreateBoomFruit, "sounds/eff_createboomfruit" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.CreateThunderFruit, "sounds/eff_createthunderfruit" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.BreakRockBackplane, "sounds/eff_rockbackplane" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.MoveRemain, "sounds/eff_moveremain" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.MakeSpecial, "sounds/eff_makespecial" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.MakeSpecialLong, "sounds/eff_makespecial_long" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.BreakSuperChain, "sounds/eff_breaksuperchain" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.TrayFruitCollect,"sounds/eff_trayfruit_collect" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.GetFruitFromTray,"sounds/eff_getfruitfromtray" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.CageFruitCollect,"sounds/eff_cagefruit_collect" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.BreakDoor, "sounds/eff_break_door" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.BreakToxic, "sounds/eff_toxicbreak" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.ToxicStretch, "sounds/eff_toxic_stretch" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.ToxicExpanding, "sounds/eff_toxic_expanding" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.ToxicSaying, "sounds/eff_toxic_saying" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.BreakBoxWood, "sounds/eff_break_boxwood" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.BreakPottery, "sounds/eff_breakpottery" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.FiveMoveRemainAlert,"sounds/eff_fivemoveremain" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.FireOn, "sounds/eff_fireon" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.KillMummy, "sounds/eff_killmummy" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.MummySaying, "sounds/eff_mummy_saying" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.GotOneMission,"sounds/eff_got_onemission" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.DoorClose, "sounds/eff_door_close" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.DoorOpen, "sounds/eff_door_open" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.KillAnt, "sounds/eff_killant" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.AntSaying, "sounds/eff_spider_saying" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.TomatoSleep,"sounds/eff_tomato_sleep" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.Explostion,"sounds/booster_boom" + GameConfig.audioExtension);
    		effectPaths.put(SoundEffect.Hammer,"sounds/booster_hammer" + GameConfig.audioExtension);
    		effectPaths.put(SoundEffect.Thunder,"sounds/booster_thunder" + GameConfig.audioExtension);

    		effectPaths.put(SoundEffect.ColorPop,"sounds/eff_colorpop" + GameConfig.audioExtension);
    		effectPaths.put(SoundEffect.Firework,"sounds/firework" + GameConfig.audioExtension);
    		effectPaths.put(SoundEffect.WinMissions, "sounds/eff_win_missions" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.WinDialogBg, "sounds/eff_windialog_bg" + GameConfig.audioExtension);

    		effectPaths.put(SoundEffect.BoatRockAppear,"sounds/eff_boatappear" + GameConfig.audioExtension);
    		effectPaths.put(SoundEffect.BoatRockCollect,"sounds/eff_boatgetrock" + GameConfig.audioExtension);
    		effectPaths.put(SoundEffect.BoatRockCollectDecreaseVolume,"sounds/eff_boatgetrock_decreasevolume" + GameConfig.audioExtension);
    		effectPaths.put(SoundEffect.BoatRockGoHome,"sounds/eff_boatgohome" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.CatchFish,"sounds/eff_catch_fish" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.OwlWakeup,"sounds/eff_owl_wakeup" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.OwlCollect,"sounds/eff_owl_collect" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.WormSaying,"sounds/eff_worm_saying" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.BatSaying,"sounds/eff_bat_saying" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.DogSaying,"sounds/eff_dog_saying" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.DogBeating,"sounds/eff_dog_beating" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.DogGoDown,"sounds/eff_dog_godown" + GameConfig.audioExtension);


			effectPaths.put(SoundEffect.PigeonTalk,"sounds/eff_pigeon_talk" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.PigeonFly,"sounds/eff_pigeon_fly" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.SheepVoice,"sounds/eff_sheep_voice" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.BirdSingSec1,"sounds/eff_bird_sing_sec1" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.BirdSingSec2,"sounds/eff_bird_sing_sec2" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.BuildBigPyramidFinish,"sounds/eff_buildpyramidbig_finish" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.BuildBigPyramid,"sounds/eff_buildbigpyramid" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.BuildBigPyramidDone,"sounds/eff_buildbigpyramid_done" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.GameOverBg, "sounds/game_over_bg" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.RefreshBoard, "sounds/eff_refreshboard" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.RefreshBoardComplete, "sounds/eff_refreshboard_complete" + GameConfig.audioExtension);		
			effectPaths.put(SoundEffect.BirdAutoMoveAppear, "sounds/eff_birdautomove" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.FruitBabySmile, "sounds/eff_fruitbaby_smile" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.OutOfMoveBuyMore, "sounds/eff_outofmoves_buymore" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.ChickenSaying, "sounds/eff_chickensaying" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.ChickenPlaySaying, "sounds/eff_chicken_playsaying" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.BeeSaying, "sounds/eff_bee_saying" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.ClickLevel, "sounds/eff_levelclick" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.PigSaying, "sounds/eff_pig_saying" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.PigCollect, "sounds/eff_pig_collect" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.GoatSaying, "sounds/eff_goat_saying" + GameConfig.audioExtension);
			
			effectPaths.put(SoundEffect.SnailSaying,"sounds/eff_snail_saying" + GameConfig.audioExtension);
			effectPaths.put(SoundEffect.InsectDie,"sounds/eff_snail_die" + GameConfig.audioExtension);
			


			effectPaths.put(SoundEffect.GeckoSaying,"sounds/eff_gecko_saying" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.GeckoChange,"sounds/eff_gecko_change" + GameConfig.audioExtension);

			effectPaths.put(SoundEffect.OnionSaying,"sounds/eff_onion_saying" + GameConfig.audioExtension);
			

		}
	}

	/**
	 * Creates the instance on first use, or again after release() has set it to null.
	 */
	public static SoundManager getInstance()
	{
		if(instance == null)
		{
			instance = new SoundManager();
		}

		return instance;
	}

	/**
	 * Returns the Music for a path. If it is not loaded yet, it is queued and finishLoadingAsset
	 * blocks until it is ready. The AssetManager keeps ownership of the returned object.
	 */
	private Music loadMusic(String filename)
	{
		// Every method fetches the AssetManager this way, so the application listener must be a
		// FruitGame.
		AssetManager scene = ((FruitGame)Gdx.app.getApplicationListener()).getScene();

		if(!scene.isLoaded(filename))
		{
			scene.load(filename, Music.class);
			scene.finishLoadingAsset(filename);
		}

		return scene.get(filename, Music.class);
	}
	
	/**
	 * Creates a new list on each call, replacing any existing one. The insertion order fixes which
	 * file each trackIndex value plays.
	 */
	private void initTracks()
	{
		backgroundTracks = new ArrayList<String>();
		backgroundTracks.add("sounds/background_play_normal"+GameConfig.audioExtension);
		
		backgroundTracks.add("sounds/background_play_cow"+GameConfig.audioExtension);

		backgroundTracks.add("sounds/background_play_monster"+GameConfig.audioExtension);
	}
	
	/**
	 * Blocks until the home music is loaded; updateMusic() calls it only when homeMusic is still
	 * null.
	 */
	private void loadHomeMusic()
	{
		homeMusic = loadMusic("sounds/background_home"+GameConfig.audioExtension);
	}

	/**
	 * Blocks until the menu music is loaded; called by initialize() and lazily by updateMusic().
	 */
	private void loadMenuMusic()
	{
		menuMusic = loadMusic("sounds/background_menu"+GameConfig.audioExtension);
	}

	/**
	 * Queues every mapped effect plus the menu and home music without waiting. None of them can be
	 * fetched until the AssetManager finishes its queue.
	 */
	public void preloadAssets()
	{
		initEffectPaths();

		AssetManager scene = ((FruitGame)Gdx.app.getApplicationListener()).getScene();

		for (String filename : effectPaths.values())
		{
			scene.load(filename, Sound.class);
		}
		
		// Only builds the list of track paths; the tracks themselves are queued by
		// preloadTracks().
		initTracks();
		
		// The two music files are queued only when not already loaded.
		if(!scene.isLoaded("sounds/background_menu"+GameConfig.audioExtension))
			scene.load("sounds/background_menu"+GameConfig.audioExtension, Music.class);
		if(!scene.isLoaded("sounds/background_home"+GameConfig.audioExtension))
			scene.load("sounds/background_home"+GameConfig.audioExtension, Music.class);
	}

	/**
	 * Queues only the listed effects that are not loaded yet, and each of them needs a path in
	 * effectPaths. Nothing becomes available until the AssetManager completes its queue.
	 */
	public void preloadEffects(ArrayList<SoundEffect> effects)
	{
		if(effectPaths == null)
			initEffectPaths();
		
		AssetManager scene = ((FruitGame)Gdx.app.getApplicationListener()).getScene();
		
		for(SoundEffect e : effects)
		{
			String filename = effectPaths.get(e);
			if(!scene.isLoaded(filename))
			{
				scene.load(filename, Sound.class);
			}
		}
	}

	/**
	 * Returns true only when all three play tracks are already loaded. Otherwise it queues the
	 * missing ones and returns false, so calling it again after the AssetManager has progressed
	 * reports completion.
	 */
	public boolean preloadTracks()
	{
		boolean isDone = true;
		
		if(backgroundTracks == null || backgroundTracks.size() == 0)
			initTracks();

		AssetManager scene = ((FruitGame)Gdx.app.getApplicationListener()).getScene();

		for(String track: backgroundTracks)
		{
			if(!scene.isLoaded(track))
			{
				scene.load(track, Music.class);
				isDone = false;
			}
		}
		
		return isDone;
	}

	/**
	 * Flips the music flag and saves it immediately. Music already playing keeps playing until
	 * updateMusic() is called with isOn false, because a call with isOn true does nothing while
	 * music is off.
	 */
	public void toggleMusic()
	{
		musicOn = !musicOn;
		GamePrefs.putBoolean("Music", musicOn);
		GamePrefs.flushPrefs();
	}

	/**
	 * Flips and saves the sound flag. getEffect() checks the flag on every call, so the change
	 * applies from the next effect on.
	 */
	public void toggleSound()
	{
		soundOn = !soundOn;
		GamePrefs.putBoolean("Sound", soundOn);
		GamePrefs.flushPrefs();
	}

	/**
	 * Drops the cached references and the singleton only. The Sound and Music objects stay in the
	 * AssetManager, which is not asked to unload them. The next getInstance() returns a new
	 * manager that needs initialize() again.
	 */
	public void release()
	{
		if(loadedEffects != null)
		{
			loadedEffects.clear();
		}

		if(effectPaths != null)
		{
			effectPaths.clear();
		}

		menuMusic = null;
		homeMusic = null;
		backgroundTracks = null;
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

	/**
	 * Must run before effects play: it reads the flags, loads the menu music synchronously, resets
	 * the track to 0 and rebuilds the effect cache.
	 */
	public void initialize()
	{
		AssetManager scene = ((FruitGame)Gdx.app.getApplicationListener()).getScene();

		musicOn = GamePrefs.getBoolean("Music", true);
		soundOn = GamePrefs.getBoolean("Sound", true);

		loadMenuMusic();
		trackIndex = 0;
		loadedEffects = new Hashtable<>();

		ArrayList<SoundEffect> effectsForInit = new ArrayList<>();
		effectsForInit.add(SoundEffect.Select);

		// Queues Select if it is missing. It also ensures effectPaths is built before the loop
		// below reads it.
		preloadEffects(effectsForInit);

		// Caches only effects whose load has already completed. Select, queued just above, is
		// cached here only if it was loaded earlier; otherwise getEffect() fetches it on first
		// use.
		for (Map.Entry<SoundEffect, String> entry : effectPaths.entrySet())
		{
			if(scene.isLoaded(entry.getValue()))
				loadedEffects.put(entry.getKey(), scene.get(entry.getValue(), Sound.class));
		}

	
	}

	// Plays the effect, loading it on demand, and returns it; null when sound is off or the effect is unknown
	public Sound getEffect(SoundEffect effect)
	{
		if(!soundOn)
			return null;
		
		// Reached when initialize() was never called: all assets are queued in the background
		// while the requested effect is loaded right below.
		if(loadedEffects == null)
		{
			loadedEffects = new Hashtable<>();
			preloadAssets();
		}

		if(effectPaths == null)
			initEffectPaths();
		
		// An effect without a path skips loading and falls through to return null.
		if(!loadedEffects.containsKey(effect) && effectPaths.containsKey(effect))
		{
			String filename = effectPaths.get(effect);
			AssetManager scene = ((FruitGame)Gdx.app.getApplicationListener()).getScene();

			if(!scene.isLoaded(filename))
			{
				scene.load(filename, Sound.class);
				// Blocks so the sound can play at once, at the cost of stalling the caller the
				// first time an unloaded effect is requested.
				scene.finishLoadingAsset(filename);
			}

			loadedEffects.put(effect,scene.get(filename, Sound.class));
		}

		if(loadedEffects.containsKey(effect))
		{
			// play() returns an instance id that is discarded here. The Sound itself is returned
			// so the caller can stop it or change it.
			loadedEffects.get(effect).play();
			return loadedEffects.get(effect);
		}
		else
			return null;
	}

	/**
	 * With isOn true and music enabled, stops the other scenes' music and starts the given scene's
	 * music looping. With isOn true and music disabled, nothing happens, not even a stop. With
	 * isOn false, only the given scene's music is stopped.
	 */
	public void updateMusic(Scene scene, boolean isOn)
	{
		AssetManager _scene = ((FruitGame)Gdx.app.getApplicationListener()).getScene();
		
		if(backgroundTracks == null)
			initTracks();
		
		if(isOn)
		{
			if(musicOn)
			{
				if(scene == Scene.Home)
				{
					// The track is checked as loaded before get(), because AssetManager.get throws
					// for an asset that is not loaded.
					if(trackIndex < backgroundTracks.size() && _scene.isLoaded(backgroundTracks.get(trackIndex)) && _scene.get(backgroundTracks.get(trackIndex), Music.class).isPlaying())
					{
						_scene.get(backgroundTracks.get(trackIndex), Music.class).stop();
					}
						
					if(menuMusic != null && menuMusic.isPlaying())
						menuMusic.stop();

					if(homeMusic == null)
					{
						loadHomeMusic();
					}
					
					// The isPlaying check keeps a repeated call from restarting music that is
					// already playing.
					if(!homeMusic.isPlaying())
					{
						homeMusic.setLooping(true);
						homeMusic.play();
					}
				}
				else if(scene == Scene.MenuListLevel)
				{
					if(trackIndex < backgroundTracks.size() && _scene.isLoaded(backgroundTracks.get(trackIndex)) && _scene.get(backgroundTracks.get(trackIndex), Music.class).isPlaying())
						_scene.get(backgroundTracks.get(trackIndex), Music.class).stop();

					if(homeMusic != null && homeMusic.isPlaying())
						homeMusic.stop();

					if(menuMusic == null)
					{
						loadMenuMusic();
					}

					if(!menuMusic.isPlaying())
					{
						menuMusic.setLooping(true);
						menuMusic.play();
					}
				}
				else if(scene == Scene.Play)
				{
					if(menuMusic != null && menuMusic.isPlaying())
					{
						menuMusic.stop();
					}

					if(homeMusic != null && homeMusic.isPlaying())
					{
						homeMusic.stop();
					}

					// Unlike the home and menu branches, the play track is loaded synchronously
					// here through loadMusic if needed.
					if(trackIndex < backgroundTracks.size())
					{
						Music BGM = loadMusic(backgroundTracks.get(trackIndex));
						
						if(!BGM.isPlaying())
						{
							BGM.setLooping(true);

							BGM.play();
						}
					}
				}
			}
		}
		else
		{
			if(scene == Scene.MenuListLevel)
			{
				if(menuMusic != null && menuMusic.isPlaying())
					menuMusic.stop();
			}
			else if(scene == Scene.Play)
			{
				// Only the current track is stopped, so trackIndex must still point at the playing
				// track when music is turned off.
				if(trackIndex < backgroundTracks.size() && _scene.isLoaded(backgroundTracks.get(trackIndex)) && _scene.get(backgroundTracks.get(trackIndex), Music.class).isPlaying())
					_scene.get(backgroundTracks.get(trackIndex), Music.class).stop();
			}
			else if(scene == Scene.Home)
			{
				if(homeMusic != null && homeMusic.isPlaying())
					homeMusic.stop();
			}
		}
	}

	/**
	 * Chooses the play track from the flags, with is3rd taking precedence over is2nd. It stops the
	 * old track if the choice changed, then passes scene and playSound to updateMusic(). Example:
	 * with trackIndex 0, is2nd true and is3rd false, trackIndex becomes 1 and track 0 is stopped;
	 * for Scene.Play with playSound true and music on, track 1 then starts looping.
	 */
	public void playScene(Scene scene,boolean playSound, boolean is3rd, boolean is2nd)
	{
		int previousIndex = trackIndex;
		
		if(backgroundTracks == null)
			initTracks();
		
		if(is3rd)
		{
			trackIndex = 2;
		}
		else if(is2nd)
		{
			trackIndex = 1;
		}
		else
		{
			trackIndex = 0;
		}
		
		if(previousIndex != trackIndex)
		{
			// loadMusic loads the previous track synchronously even if it never played, so that
			// isPlaying can be checked on it.
			Music previousTrack = loadMusic(backgroundTracks.get(previousIndex));
			
			if(previousTrack.isPlaying())
	    	{
				previousTrack.stop();
	    	}
		}
		
		// Keeps trackIndex inside the list if the list has fewer entries than the chosen index.
		if(trackIndex >= backgroundTracks.size())
		{
			trackIndex = backgroundTracks.size()-1;
		}
		
		updateMusic(scene,playSound);
	}
	
	
}
