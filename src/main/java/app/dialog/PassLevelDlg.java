/*
 * Offers to skip the current level in exchange for watching a reward video, and its constructor
 * runs buildLayout itself. No logs the choice, slides the dialog out, then closes it. Pass shows
 * the video, and only a completed reward reaches the listener set through setPassListener. The
 * dialog does not close itself on reward or on cancel.
 */
package app.dialog;

import app.board.ClippedTexture;
import app.board.ImageActor;
import app.board.NumberLabel;
import app.board.SpinButton;
import app.game.Platform.ActionListener;
import app.game.Platform.CompletionListener;
import app.level.PlayScreen;
import sound.Game;
import sound.Strings;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class PassLevelDlg extends BaseDialog {

	LifeState dialogState = LifeState.None;
	private PlayScreen game;
	private ActionListener passListener;
	
	public PassLevelDlg(PlayScreen game) {
		this.game = game;
		buildLayout();
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		Game.instance().platform().logScreen("PassLevelDlg");
		c3.b_2 dialog = ButtonFactory.createDialog(410, 1, 1.26f, 16);
		dialog.m0((640 - dialog.I()) / 2, 100);
		contentGroup.F0(dialog);
		
		c3.b_2 titleBox = new ClippedTexture(Assets.mainAtlas().h("bg_title"));
		titleBox.m0(dialog.J() + (dialog.I() - titleBox.I()) / 2, dialog.L() + dialog.x() - 85);
		contentGroup.F0(titleBox);
		
		NumberLabel dialogTitle = new NumberLabel(Strings.instance().getText("pass_level"), "fntTitle");
		dialogTitle.w0(titleBox.I() - 10);
		dialogTitle.M0(Strings.instance().getValue("pass_level_title"));
		dialogTitle.m0(titleBox.J() + 5, titleBox.L() + 30);
		dialogTitle.K0(1);
		contentGroup.F0(dialogTitle);
		
		// The content string is formatted with a fixed game title as its only argument.
		NumberLabel desc = new NumberLabel(String.format(Strings.instance().getText("pass_level_content"), "Fruit Funny Blocks"), "dialog_text");
		desc.r0(dialog.I() - 100, 165);
		desc.m0(dialog.J() + 50, dialog.L() + 155);
		desc.K0(1);
		desc.R0(true);
		desc.M0(Strings.instance().getValue("rate_dialog_content"));
		contentGroup.F0(desc);
		
		SpinButton noBtn = ButtonFactory.createScaledShortButton(Strings.instance().getText("No"), Strings.instance().getValue("short_button"));
		noBtn.m0(dialog.J() + 60, dialog.L() + 60);
		contentGroup.F0(noBtn);
		noBtn.bindSpin(d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				Game.instance().platform().logEvent("my_game", "pass_dialog", "no");
				// onClosed runs only after the slide-out has finished.
				playTransition(d3.a_2.w(new Runnable() {					
					@Override
					public void run() {
						onClosed();
					}
				}));	
			}
		}));
		
		SpinButton yesBtn = ButtonFactory.createFreeVideoButtonWith(Strings.instance().getText("pass"));
		yesBtn.m0(dialog.J() + dialog.I() - yesBtn.I() - 60, dialog.L() + 60);
		contentGroup.F0(yesBtn);
		yesBtn.bindSpin(d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				Game.instance().platform().logEvent("my_ads", "video_reward", "pass_level");
				Game.instance().platform().showRewardVideo(new CompletionListener() {
					
					// The listener is read when the reward arrives, so setPassListener must be
					// called before that; with no listener set, the reward is dropped. A cancel
					// leaves the dialog open with both buttons usable.
					@Override
					public void onReward() {
						if (passListener != null)
							passListener.onAction();					
					}

					@Override
					public void onCancel() {
						
					}
				});
			}
		}));
		
		// Decorative image added with the yes button through I0, placed from the button's J, I, L
		// and x values and scaled to 0.8.
		c3.b_2 effect = new ImageActor(Assets.itemAtlas().h("win_item2"));
		effect.k0(1);
		effect.j(d3.a_2.q(-1, d3.a_2.r(10, 0.15f)));
		effect.m0(yesBtn.J() + (yesBtn.I() - effect.I()) / 2, 
				yesBtn.L() + (yesBtn.x() - effect.x()) / 2);
		effect.p0(0.8f);
		contentGroup.I0(yesBtn, effect);
	}
	
	public void setPassListener(ActionListener passListener) {
		this.passListener = passListener;
	}
}
