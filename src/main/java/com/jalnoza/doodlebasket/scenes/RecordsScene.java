/*
 * Shows a ten-row leaderboard whose rank, name and score cells are filled one message at a time
 * from the plugin. Buttons ask the plugin for the previous, next, top or own range, or leave the
 * screen. pluginMessage routes "setScore", "resetScore" and "resetScoreRank" into the three label
 * arrays, and indexRank remembers which row is drawn red so it can be restored. present draws
 * labels and buttons, then overlays a leaf animation: LeafStart on entry and LeafEnd on exit,
 * after which setScene switches to the scene number kept in newScene. Both animations share
 * timerLeaf and reset it to zero when they finish.
 */
package com.jalnoza.doodlebasket.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.jalnoza.doodlebasket.Data;
import com.jalnoza.doodlebasket.GameRenderer;
import com.jalnoza.doodlebasket.Resources;
import com.jalnoza.doodlebasket.Scene;
import com.jalnoza.doodlebasket.SoundManager;
import com.jalnoza.doodlebasket.buttons.Button;
import com.jalnoza.doodlebasket.interfaces.IButton;

import java.util.ArrayList;

public class RecordsScene extends Scene implements InputProcessor{
	/**
	 * Serves as both the row count of every label array and the value of indexRank meaning "no row
	 * highlighted".
	 */
	private final int N_LEVEL = 10;
	private GameRenderer gr; 
	private Resources res; 	
	private Data data;
	private SpriteBatch batch;
	InputMultiplexer inputMultiplexer;	
	private Label textName, textScore;
	
	private Label.LabelStyle styleN;
	private Label[] labelRank;
	private Label.LabelStyle styleP;
	private Label[] labelName;
	private Label.LabelStyle styleS;
	private Label[] labelScore;
	private Label.LabelStyle styleRed;
	private Button button, buttonProfile;
	private ArrayList<Button> arrButtons;
	/**
	 * indexColumn and indexLabel form the cursor for the next cell setScore writes; indexRank is
	 * the red row, or N_LEVEL when none.
	 */
	private int indexColumn = 0;
	private int indexLabel = 0;
	private int indexRank = N_LEVEL;
	/**
	 * Setting isLeafEnd starts the closing animation; every path that sets it also sets newScene,
	 * which LeafEnd passes to setScene once the animation ends.
	 */
	boolean isLeafEnd = false;
	float timerLeaf = 0f;
	int newScene = 1;
	
	public RecordsScene(GameRenderer gameRenderer){
		super(gameRenderer);	
		gr = gameRenderer;
		res = gr.getResources();		
		data = gr.getData();
		batch = new SpriteBatch();
		
		//INPUT
		inputMultiplexer = new InputMultiplexer();
		// This scene is added before the buttons, so it sees the back key first; keyDown returns
		// false, so events still reach the buttons after it.
		inputMultiplexer.addProcessor(this);	
		Gdx.input.setInputProcessor(inputMultiplexer);
		// Catching the back key routes it to keyDown instead of letting the platform close the
		// app.
		Gdx.input.setCatchBackKey(true);	
		
		// Static flag read by present; while it is true the opening leaf animation is drawn over
		// the screen.
		Data.isLeafStart = true;
		// Stops the game track at the current music index and starts track 0 looping, unless track
		// 0 is already playing, so it is not restarted.
		SoundManager.MusicFile.stop(SoundManager.MUSIC_FON_GAME[data.INDEX_MUSIC]);
		if(!SoundManager.MusicFile.isPlaying(0)){
			SoundManager.MusicFile.setLooping(0, true);
			SoundManager.MusicFile.play(0);
		}
		Label.LabelStyle styleT = new Label.LabelStyle(gr.getFont(0), new Color(0f, 0f, 0f, 1f));
		textName = new Label("", styleT);
		textName.setPosition(450, 475);
		textName.setAlignment(Align.center, Align.center);
		textName.setText(Resources.RECORDS_NAME);
		textScore = new Label("", styleT);
		textScore.setPosition(730, 475);
		textScore.setAlignment(Align.center, Align.center);
		textScore.setText(Resources.RECORDS_SCORES);
		
		styleN = new Label.LabelStyle(gr.getFont(2), new Color(0f, 0.2f, 0f, 1f));
		labelRank = new Label[N_LEVEL];
		for(int i = 0; i < labelRank.length; i++){
			labelRank[i] = new Label("", styleN);
			// Rows are 33 units apart starting at y 438, so row 9 sits at 438 - 297 = 141.
			labelRank[i].setPosition(230, 438-33*i);
			labelRank[i].setAlignment(Align.center, Align.center);
			labelRank[i].setText("");
		}		
		styleP = new Label.LabelStyle(gr.getFont(2), new Color(0.047f, 0.059f, 0.678f, 1f));
		labelName = new Label[N_LEVEL];
		for(int i = 0; i < labelName.length; i++){
			labelName[i] = new Label("", styleP);
			labelName[i].setPosition(300, 438-33*i);
			labelName[i].setAlignment(Align.left, Align.center);
			labelName[i].setText("");
		}	
		styleS = new Label.LabelStyle(gr.getFont(2), new Color(0.9f, 0f, 0f, 1f));
		labelScore = new Label[N_LEVEL];
		for(int i = 0; i < labelScore.length; i++){
			labelScore[i] = new Label("", styleS);
			labelScore[i].setPosition(730, 438-33*i);
			labelScore[i].setAlignment(Align.center, Align.center);
			labelScore[i].setText("");
		}
		// Same colour as styleS but a separate style object, used only to mark the highlighted row
		// in resetLabelRank.
		styleRed = new Label.LabelStyle(gr.getFont(2), new Color(0.9f, 0f, 0f, 1f));
		
		arrButtons = new ArrayList<Button>();	
	    button = new Button(res.texLeft_0, res.texLeft_1, 0, -1, 10, 231, 
				0, 0, 0, 0, 
				new IButton() {					
					@Override
					public void onTouthUp() {				
						// Restores the red row to its normal styles before asking for another
						// range, so the highlight does not stay on a row of the new page.
						if(indexRank < N_LEVEL){
							labelRank[indexRank].setStyle(styleN);
							labelName[indexRank].setStyle(styleP);
							indexRank = N_LEVEL;
						}
						gr.pluginResolver.PrevRange();						
					}					
					@Override
					public void onTouthMoved() {	}					
					@Override
					public void onTouthDown() {	}					
				
					@Override
					public void offState() {}				
				});
	    arrButtons.add(button);
	    inputMultiplexer.addProcessor(button);
	    
	    button = new Button(res.texRight_0, res.texRight_1, 0, -1, 864, 231, 
				0, 0, 0, 0, 
				new IButton() {					
					@Override
					public void onTouthUp() {				
						if(indexRank < N_LEVEL){
							labelRank[indexRank].setStyle(styleN);
							labelName[indexRank].setStyle(styleP);
							indexRank = N_LEVEL;
						}
						gr.pluginResolver.NextRange();						
					}					
					@Override
					public void onTouthMoved() {	}					
					@Override
					public void onTouthDown() {	}				
					
					@Override
					public void offState() {}				
				});
	    arrButtons.add(button);
	    inputMultiplexer.addProcessor(button);
	    
	    button = new Button(res.texTop_0, res.texTop_1, 0, -1, 350, 10, 
				0, 0, 0, 0, 
				new IButton() {					
					@Override
					public void onTouthUp() {				
						// resetLabel clears every cell and the highlight before the top range is
						// requested.
						resetLabel();
						gr.pluginResolver.TopRange();
					}					
					@Override
					public void onTouthMoved() {	}					
					@Override
					public void onTouthDown() {	}					
					
					@Override
					public void offState() {}				
				});
	    arrButtons.add(button);
	    inputMultiplexer.addProcessor(button);
	    
	    button = new Button(res.texMe_0, res.texMe_1, 0, -1, 530, 10, 
				0, 0, 0, 0, 
				new IButton() {					
					@Override
					public void onTouthUp() {				
						if(indexRank < N_LEVEL){
							labelRank[indexRank].setStyle(styleN);
							labelName[indexRank].setStyle(styleP);
							indexRank = N_LEVEL;
						}
						gr.pluginResolver.getRanking(0);	
					}					
					@Override
					public void onTouthMoved() {	}					
					@Override
					public void onTouthDown() {	}				
					
					@Override
					public void offState() {}				
				});
	    arrButtons.add(button);
	    inputMultiplexer.addProcessor(button);
	    
	    button = new Button(res.texBack_0, res.texBack_1, 0, -1, 	0, 510, 
				0, 0, 0, 0, 
				new IButton() {					
					@Override
					public void onTouthUp() {				
						// The scene does not switch here; LeafEnd switches to scene 4 (main) when
						// the closing animation finishes.
						gr.pluginResolver.exitScore();
						isLeafEnd = true;
						newScene = 4;					
					}					
					@Override
					public void onTouthMoved() {	}					
					@Override
					public void onTouthDown() {	}					
					
					@Override
					public void offState() {}				
				});
	    arrButtons.add(button);
	    inputMultiplexer.addProcessor(button);
	    
	    // Not added to arrButtons, so present draws it only while data.isScoreLoop is true. It is
	    // still in the multiplexer, so each callback checks isScoreLoop itself.
	    buttonProfile = new Button(res.texProfile_0, res.texProfile_1, -1, -1, 	780, 505, 
				0, 0, 0, 0, 
				new IButton() {					
					@Override
					public void onTouthUp() {				
						if(data.isScoreLoop){
							isLeafEnd = true;
							newScene = 5;
						}										
					}					
					@Override
					public void onTouthMoved() {	}					
					@Override
					public void onTouthDown() {	
						if(data.isScoreLoop){
							SoundManager.SoundFile.play(0);
						}
					}					
					
					@Override
					public void offState() {
						if(data.isScoreLoop){
							SoundManager.SoundFile.play(0);
						}
					}				
				});
	    inputMultiplexer.addProcessor(buttonProfile);
		
		gr.actionResolver.setVisibleAdvt(false); //hides banner
	}	
	@Override
	public void create() {		
		// Until the terms are accepted, only the terms screen is shown and no scores are
		// requested. Otherwise the score is fetched, along with the range around the player when
		// RANK is positive or the top range when it is not.
		if(!gr.pluginResolver.checkTOSStatus()){//TOS
			gr.pluginResolver.showTOS();
		}
		else{
			data.isScoreLoop = true;
			gr.pluginResolver.getScore();
			// RANK is filled by an earlier "getRank" plugin message; zero or less means no known
			// rank.
			if(data.RANK > 0){
				gr.pluginResolver.getRanking(0);	
			}
			else {
				gr.pluginResolver.TopRange();
			}
		}				
	}
	/**
	 * Clears all thirty cells, moves the cursor back to row 0, column 0, and removes any
	 * highlight, so the next "setScore" messages refill the table from the top.
	 */
	public void resetLabel(){
		for(int i = 0; i < labelRank.length; i++){
			labelRank[i].setText("");
		}
		for(int i = 0; i < labelName.length; i++){
			labelName[i].setText("");
		}
		for(int i = 0; i < labelScore.length; i++){
			labelScore[i].setText("");
		}
		indexLabel = 0;
		indexColumn = 0;
		if(indexRank < N_LEVEL){
			labelRank[indexRank].setStyle(styleN);
			labelName[indexRank].setStyle(styleP);
			indexRank = N_LEVEL;
		}
	}
	public void resetLabelRank(String rank){
		// The value must parse to a row index from 0 to N_LEVEL - 1. A non-numeric value throws
		// NumberFormatException, and an index outside that range throws when used on the arrays.
		indexRank = Integer.valueOf(rank);
		labelRank[indexRank].setStyle(styleRed);
		labelName[indexRank].setStyle(styleRed);
		// Only the text is cleared; the red style set above stays until a button press or
		// resetLabel restores it.
		for(int i = 0; i < labelRank.length; i++){
			labelRank[i].setText("");
		}
		for(int i = 0; i < labelName.length; i++){
			labelName[i].setText("");
		}
		for(int i = 0; i < labelScore.length; i++){
			labelScore[i].setText("");
		}
		indexLabel = 0;
		indexColumn = 0;
	}
	/**
	 * Each plugin "setScore" message fills one cell; indexColumn picks the column (0 rank, 1 name, 2
	 * score) and indexLabel the row.
	 */
	public void setScore(String score){		
		if(indexColumn == 0){
			labelRank[indexLabel].setText(score);
		}
		else if(indexColumn == 1){
			// Names longer than 21 characters are cut to their first 21 so they fit the column.
			if(score.length() > 21){
				score = score.substring(0, 21);
			}
			labelName[indexLabel].setText(score);
		}
		else if(indexColumn == 2){
			labelScore[indexLabel].setText(score);
		}
		// After the third cell of a row, the column returns to 0 and the row advances. For
		// example, column 2 of row 9 leads to row (9 + 1) % 10 = 0, so a thirty-first message
		// overwrites row 0.
		indexColumn++;
		if(indexColumn >= 3){
			indexColumn = 0;
			indexLabel = (++indexLabel)%(N_LEVEL);
		}
	}

	@Override
	public void update(float deltaTime) {
		
	}

	@Override
	public void present(float deltaTime) {
		// update is empty, so this call currently adds nothing to the frame.
		update(deltaTime);
		
		batch.setProjectionMatrix(gr.getCamera().combined);
		batch.begin();
		batch.draw(res.texBgRecords, 0, 0);
		// Centres the title horizontally: its left edge is half the leftover world width.
		batch.draw(res.texRecordsTitle, (GameRenderer.WORLD_WIDTH-res.texRecordsTitle.getWidth())/2, 510);
		textName.draw(batch, 1f);
		textScore.draw(batch, 1f);
		for(int j = 0; j < labelRank.length; j++){
			labelRank[j].draw(batch, 1f);
		}	
		for(int j = 0; j < labelName.length; j++){
			labelName[j].draw(batch, 1f);
		}	
		for(int j = 0; j < labelScore.length; j++){
			labelScore[j].draw(batch, 1f);
		}
		for(int j = 0; j < arrButtons.size(); j++){
			arrButtons.get(j).present(batch,deltaTime,gr.getCamera());
		}
		if(data.isScoreLoop){
			buttonProfile.present(batch,deltaTime,gr.getCamera());
		}
		// Overlays are drawn last so they cover the table and buttons.
		if(Data.isLeafStart){
			batch.draw(LeafStart(deltaTime), 0, 0);				
		}
		if(isLeafEnd){
			batch.draw(LeafEnd(deltaTime), 0, 0);				
		}
		batch.end();		
	}	
	/**
	 * Shows texFonBack for 0.55 s, then leaf frames 4 to 1 for 0.0625 s each. At 0.8 s it clears
	 * Data.isLeafStart and resets the shared timer.
	 */
	private Texture LeafStart(float deltaTime) {
		timerLeaf += deltaTime;

		if(timerLeaf >= 0 && timerLeaf < 0.55f){
			return res.texFonBack;
		}
		else if(timerLeaf >= 0.55f && timerLeaf < 0.6125f){
			return res.texLeaf_4;
		}
		else if( timerLeaf >= 0.6125f && timerLeaf < 0.675f){
			return res.texLeaf_3;
		}
		else if( timerLeaf >= 0.675f && timerLeaf < 0.7375f){
			return res.texLeaf_2;
		}
		else if( timerLeaf >= 0.7375f && timerLeaf < 0.8f){
			return res.texLeaf_1;
		}
		else if( timerLeaf >= 0.8f){
			Data.isLeafStart = false;
			timerLeaf = 0;
			return res.texLeaf_1;
		}
		return res.texLeaf_1;
	}
	/**
	 * Plays the frames in reverse: leaves 1 to 4 over 0.25 s, then texFonBack until 0.3 s. After
	 * that it stops the animation, resets the timer and switches scenes.
	 */
	private Texture LeafEnd(float deltaTime) {
		timerLeaf += deltaTime;

		if(timerLeaf >= 0 && timerLeaf < 0.0625){
			return res.texLeaf_1;
		}
		else if(timerLeaf >= 0.0625 && timerLeaf < 0.125){
			return res.texLeaf_2;
		}
		else if( timerLeaf >= 0.125 && timerLeaf < 0.1875){
			return res.texLeaf_3;
		}
		else if( timerLeaf >= 0.1875 && timerLeaf < 0.25){
			return res.texLeaf_4;
		}
		else if( timerLeaf >= 0.25 && timerLeaf < 0.3){
			return res.texFonBack;
		}
		else if( timerLeaf >= 0.3){
			isLeafEnd = false;
			timerLeaf = 0;
			setScene(newScene);
			return res.texFonBack;
		}
		return res.texFonBack;
	}
	
	@Override
	public void pause() {
		// Saves music position for track 0 so it can be restored after the app resumes.
		SoundManager.saveRestoringFile(0);
	}

	@Override
	public void resume() {
	    
	}

	@Override
	public void dispose() {

	}
	
	@Override
	public Scene setScene(int scene) {
		// Case 0 exits the application and returns null. An unknown number also returns null and
		// leaves the current scene in place.
		Scene newScene = null;
		switch (scene) {
		case 0:
			Gdx.app.exit();
			break;
		case 1:		
			newScene = new GameScene(gr);
			break;
		case 2:
			newScene = new RecordsScene(gr);
			break;
		case 3:
			newScene = new SettingsScene(gr);
			break;
		case 4:
			newScene = new MainScene(gr);
			break;
		case 5:
			newScene = new ProfileScene(gr);
			break;
		}
		if (newScene != null) {
			gr.setScene(newScene);
		}
		return newScene;
	}
	@Override
	public void getMessage(String message) {
		
	}
	@Override
	public boolean keyDown(int keycode) {
		// The hardware back key behaves exactly like the on-screen back button.
		if(keycode ==  Keys.BACK) {
			gr.pluginResolver.exitScore();
			isLeafEnd = true;
			newScene = 4;				
		}		
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}
	@Override
	public void setItem(int item) {
		
	}
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
	@Override
	public void restoreCompleted() {
		
	}
	@Override
	public void pluginMessage(String tag, String value) {
		// Tags are compared exactly; unknown tags are ignored.
		if(tag.equals("setScore")){
			setScore(value);
		}
		else if(tag.equals("resetScore")){
			resetLabel();
		}
		else if(tag.equals("resetScoreRank")){
			resetLabelRank(value);
		}
		else if(tag.equals("scoreLoopOk")){
			// The submit runs only when data.isScoreLoop changes from false to true, so a repeated
			// "true" message does not submit again.
			if(value.equals("true")) {
				if(!data.isScoreLoop){
					if(!data.isJ && (data.M - 153) == data.I && data.I > 0){
						gr.pluginResolver.submitScore(data.I, 0);						
					}
				}
				data.isScoreLoop = true;
			}
			else {
				// Any value other than "true" leaves the screen the same way the back button does.
				gr.pluginResolver.exitScore();
				isLeafEnd = true;
				newScene = 4;
			}			
		}
		else if(tag.equals("getRank")){
			// A non-numeric value throws NumberFormatException here; the stored rank is used by
			// create on the next visit.
			data.RANK = Integer.valueOf(value);
		}	
		
	}

}
